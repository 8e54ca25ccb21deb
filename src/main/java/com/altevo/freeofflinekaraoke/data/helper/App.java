/*
 * Process-wide Application that records itself in a static field on creation, so code without a
 * Context can reach the shared song lists and the promo entries parsed from the library JSON in
 * AppPreferences. Both lists are handed out as the same mutable instances, so every caller sees
 * the changes of the others. The permission methods grant at once: requestPermission runs the
 * action and checkPermission reports true.
 */
package com.altevo.freeofflinekaraoke.data.helper;

import android.app.Application;

import com.altevo.freeofflinekaraoke.data.model.Song;
import com.altevo.freeofflinekaraoke.data.model.lyrics.DudeModel;
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.util.AppPreferences;
import sdk.core.permission.callback.PermissionResultCallback;

/**
 * The application: holds the karaoke songs of the library and the songs of the music tab.
 */
public class App extends Application {
    /**
     * Null until onCreate runs; getInstance returns it as it is.
     */
    private static App instance;

    /**
     * Returned directly, not copied; changes made by any caller are seen by all.
     */
    private final List<Midi> songList = new ArrayList<>();

    private final List<Song> songs = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    /** The karaoke songs of the imported library. */
    public List<Midi> getAllSongs() {
        return songList;
    }

    /** The songs the music tab shows. */
    public List<Song> getSongs() {
        return songs;
    }

    /** The promo entries of the stored library JSON; null while no library JSON is stored. */
    public List<DudeModel> getDudeModels() {
        String json = AppPreferences.getInstance(this).getLibraryJson();
        if (json == null) {
            return null;
        }
        // parseString throws Gson's JsonSyntaxException on malformed JSON; nothing here catches
        // it.
        JsonElement library = JsonParser.parseString(json);
        if (!library.isJsonObject()) {
            return null;
        }
        // A missing promos key gives a null element, for which Gson returns null, so callers must
        // handle null either way.
        return new Gson().fromJson(library.getAsJsonObject().get("promos"),
                new TypeToken<List<DudeModel>>() {
                }.getType());
    }

    public int getScreenWidthDp() {
        return getResources().getConfiguration().screenWidthDp;
    }

    public void requestPermission(Runnable action) {
        action.run();
    }

    public void checkPermission(PermissionResultCallback callback) {
        callback.onResult(true);
    }
}
