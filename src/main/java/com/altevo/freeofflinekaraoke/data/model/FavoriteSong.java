/*
 * Room entity for favourites that copies a Song field for field through a Parcel, so it carries
 * exactly the data of Song's parcel format. The unique index on data and itemId allows at most one
 * row per path and item id.
 */
package com.altevo.freeofflinekaraoke.data.model;

import android.os.Parcel;

import androidx.room.Entity;
import androidx.room.Index;

/**
 * A song the user liked in the player: the same columns as Song, one row per (data, itemId).
 */
@Entity(tableName = "FavoriteSong", indices = {@Index(value = {"data", "itemId"}, unique = true)})
public class FavoriteSong extends Song {

    public FavoriteSong() {
    }

    private FavoriteSong(Parcel in) {
        super(in);
    }

    /** A favourite row for the song, with a row id of its own. */
    public static FavoriteSong of(Song song) {
        // Writing and reading back in one Parcel relies on Song's constructor reading fields in
        // the order writeToParcel writes them.
        Parcel parcel = Parcel.obtain();
        song.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FavoriteSong favorite = new FavoriteSong(parcel);
        parcel.recycle();
        // Resetting to 0 lets Room's autoGenerate assign a new key on insert instead of reusing
        // the source row's.
        favorite.setRowId(0);
        return favorite;
    }
}
