package com.karaoke.app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.altevo.freeofflinekaraoke.data.model.Song;

/**
 * The songs of the player (table Song).
 */
@Dao
public interface SongDao {
    @Query("SELECT * FROM Song WHERE data = ?")
    Song findByPath(String path);

    @Query("SELECT * FROM Song WHERE itemId = ?")
    Song findById(String itemId);
}
