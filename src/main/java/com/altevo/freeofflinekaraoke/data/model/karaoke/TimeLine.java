/*
 * Room entity pairing a karaoke song's id with one text field of timings; it holds no logic.
 */
package com.altevo.freeofflinekaraoke.data.model.karaoke;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The lyric timing of the karaoke song with the same id (table h): value holds the start time of
 * each lyric line, comma-separated, in fifths of a second.
 */
@Entity(tableName = "h")
public class TimeLine {
    /**
     * A nullable Long, so a new row with id null gets its key from Room's autoGenerate.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;
    public String value = "";
}
