/*
 * Room queries on the Song table, implemented by SongDao_Impl: single-row lookups by file path or
 * itemId, plus whole-table read, bulk insert and clear.
 */
package com.karaoke.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.altevo.freeofflinekaraoke.data.model.Song;

import java.util.List;

/**
 * The songs of the player (table Song): the playback queue, in the order of the row id.
 */
@Dao
public interface SongDao {
    @Query("SELECT * FROM Song WHERE data = ?")
    Song findByPath(String path);

    @Query("SELECT * FROM Song WHERE itemId = ?")
    Song findById(String itemId);

    @Query("SELECT * FROM Song ORDER BY id")
    List<Song> getAll();

    /**
     * With no conflict strategy, a duplicate key aborts the insert.
     */
    @Insert
    void insertAll(List<Song> songs);

    @Query("DELETE FROM Song")
    void deleteAll();
}
