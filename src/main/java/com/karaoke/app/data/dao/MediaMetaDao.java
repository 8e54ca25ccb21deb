/*
 * Room queries on the midis table, each row mapped to a Midi; MidiDao_Impl implements them, and
 * insert replaces a row with the same key.
 */
package com.karaoke.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi;

import java.util.List;

/**
 * The karaoke songs of the library database (table midis).
 */
@Dao
public interface MediaMetaDao {
    /**
     * Same query as getAll: both return every row.
     */
    @Query("SELECT * FROM midis")
    List<Midi> getAllMediaMeta();

    @Query("SELECT * FROM midis")
    List<Midi> getAll();

    @Query("SELECT * FROM midis WHERE _id = ?")
    Midi findById(long id);

    /** The karaoke songs the user liked: likeStatus "1", bound as the query's parameter. */
    List<Midi> getSavedSongs();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Midi song);
}
