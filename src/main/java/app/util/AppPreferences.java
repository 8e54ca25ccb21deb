/*
 * Wraps the default SharedPreferences behind one shared instance: getInstance() keeps a single
 * object bound to the application context, every setter goes through put(), which picks the editor
 * method by the value's runtime type, and every getter supplies its own default for a key never
 * written. Each key must be read with the type it was written with, or SharedPreferences throws
 * ClassCastException.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gosu.karaoke.download.free.offline.music.R;

/**
 * The app's settings and saved state, in the application's default shared preferences.
 */
public class AppPreferences {
    /**
     * Replaced when getInstance() sees a different application context; guarded by getInstance()'s
     * synchronized.
     */
    private static AppPreferences instance;

    private final Context context;

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized AppPreferences getInstance(Context context) {
        // Holding the application context rather than the caller's activity means the static field
        // keeps no activity alive.
        Context application = context.getApplicationContext();
        // Compared by identity: the same application context always gets the same object back.
        if (instance == null || instance.context != application) {
            instance = new AppPreferences(application);
        }
        return instance;
    }

    /**
     * The boxed argument chooses the branch: a boolean arrives as Boolean and goes to putBoolean,
     * an int as Integer to putInt.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything else is cast to String, so a Long or Float throws ClassCastException; a
            // null passes the cast, and putString with null removes the key, after which the
            // getter returns its default.
            editor.putString(key, (String) value);
        }
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // getter called right after sees the new value.
        editor.apply();
    }

    // First run, rating and policy

    public boolean isFirstRunDone() {
        return preferences.getBoolean("first_run_done", false);
    }

    public void setFirstRunDone(boolean done) {
        put("first_run_done", done);
    }

    public void setLaunchCount(int count) {
        put("launch_count", count);
    }

    public void setRatingShown(boolean shown) {
        put("rating_shown", shown);
    }

    public void setShownCount(int count) {
        put("shown_count", count);
    }

    public boolean isPolicyAccepted() {
        return preferences.getBoolean("policy_accepted", false);
    }

    public void setPolicyAccepted(boolean accepted) {
        put("policy_accepted", accepted);
    }

    // Karaoke library

    /** The library server's base URL, ending in a slash. */
    public String getServerUrl() {
        // The default comes from the server_url string resource and holds until setServerUrl
        // writes a value; AppConstants.LIBRARY_URL appends library.zip to it.
        return preferences.getString("server_url", context.getString(R.string.server_url));
    }

    public void setServerUrl(String url) {
        put("server_url", url);
    }

    public boolean isLibraryLoaded() {
        return preferences.getBoolean("library_loaded", false);
    }

    public void setLibraryLoaded(boolean loaded) {
        put("library_loaded", loaded);
    }

    /** The app version the imported library was imported at. */
    public int getLibraryVersion() {
        // 0 when no library has been imported.
        return preferences.getInt("library_version", 0);
    }

    public void setLibraryVersion(int version) {
        put("library_version", version);
    }

    /** The library JSON last fetched from the server; null before the first fetch. */
    public String getLibraryJson() {
        return preferences.getString("library_json", null);
    }

    public void setLibraryJson(String json) {
        put("library_json", json);
    }

    public int getLibraryTab() {
        return preferences.getInt("library_tab", 0);
    }

    public void setLibraryTab(int tab) {
        put("library_tab", tab);
    }

    // Playback

    /** The id of the current song of the player, "" when there is none. */
    public String getCurrentSongId() {
        return preferences.getString("current_song_id", "");
    }

    public void setCurrentSongId(String id) {
        put("current_song_id", id);
    }

    /** The playback position in the current song, in milliseconds. */
    public int getCurrentPosition() {
        // An int of milliseconds reaches at most 2147483647, about 24.8 days.
        return preferences.getInt("current_position", 0);
    }

    public void setCurrentPosition(int position) {
        put("current_position", position);
    }

    /** The index of the current song in the queue, -1 when none is saved. */
    public int getPlaybackIndex() {
        // -1 marks no saved index, since 0 is a valid first index.
        return preferences.getInt("playback_index", -1);
    }

    public void setPlaybackIndex(int index) {
        put("playback_index", index);
    }

    /** The path of the current song's file, "" when there is none. */
    public String getRingtonePath() {
        return preferences.getString("ringtone_path", "");
    }

    public void setRingtonePath(String path) {
        put("ringtone_path", path);
    }

    public boolean isShuffle() {
        return preferences.getBoolean("shuffle", false);
    }

    public void setShuffle(boolean shuffle) {
        put("shuffle", shuffle);
    }

    /** PlaybackStateCompat's repeat mode: 0 off, 1 repeat one, 2 repeat all. */
    public int getRepeatMode() {
        return preferences.getInt("repeat_mode", 0);
    }

    public void setRepeatMode(int mode) {
        put("repeat_mode", mode);
    }

    // Sleep timer

    /** When the sleep timer was set, in seconds since the epoch. */
    public int getTimerStartTime() {
        // Int seconds, unlike the milliseconds of getCurrentPosition; a value from
        // System.currentTimeMillis() must be divided by 1000 first.
        return preferences.getInt("timer_start_time", 0);
    }

    public void setTimerStartTime(int time) {
        put("timer_start_time", time);
    }

    public int getTimerMinutes() {
        // 0 when no timer has been set.
        return preferences.getInt("timer_minutes", 0);
    }

    public void setTimerMinutes(int minutes) {
        put("timer_minutes", minutes);
    }

    public void setTimerActive(boolean active) {
        put("timer_active", active);
    }
}
