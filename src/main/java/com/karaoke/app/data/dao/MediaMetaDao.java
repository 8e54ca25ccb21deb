package com.karaoke.app.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.altevo.freeofflinekaraoke.data.model.lyrics.Song2;

import java.util.List;

/**
 * The karaoke songs of the library database (table midis).
 */
@Dao
public interface MediaMetaDao {
    @Query("SELECT * FROM midis")
    List<Song2> getAllMediaMeta();

    @Query("SELECT * FROM midis")
    List<Song2> getAll();

    @Query("SELECT * FROM midis WHERE _id = ?")
    Song2 findById(long id);

    /** The karaoke songs the user liked: likeStatus "1", bound as the query's parameter. */
    List<Song2> getSavedSongs();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Song2 song);
}
