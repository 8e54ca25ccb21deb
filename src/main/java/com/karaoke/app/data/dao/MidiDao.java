/*
 * One lookup: the TimeLine row of table h whose _id is songId; TimeLineDao_Impl implements it.
 */
package com.karaoke.app.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.altevo.freeofflinekaraoke.data.model.karaoke.TimeLine;

/**
 * The lyric timings of the library database (table h), keyed by the karaoke song's id.
 */
@Dao
public interface MidiDao {
    @Query("SELECT * FROM h WHERE _id = ?")
    TimeLine findBySongId(long songId);
}
