/*
 * Room queries on FavoriteSong rows, looked up and deleted by their text itemId;
 * FavoriteSongDao_Impl runs them against the database.
 */
package com.karaoke.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altevo.freeofflinekaraoke.data.model.FavoriteSong;

import java.util.List;

/**
 * The songs the user liked in the player (table FavoriteSong).
 */
@Dao
public interface FavoriteSongDao {
    /**
     * A row with a conflicting key is overwritten, and the row id is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FavoriteSong song);

    @Query("DELETE FROM FavoriteSong WHERE itemId = ?")
    int deleteById(String itemId);

    @Query("SELECT * FROM FavoriteSong WHERE itemId = ?")
    FavoriteSong findById(String itemId);

    @Query("SELECT * FROM FavoriteSong")
    List<FavoriteSong> getAll();
}
