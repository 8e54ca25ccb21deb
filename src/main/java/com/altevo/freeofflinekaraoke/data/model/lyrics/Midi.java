/*
 * Room entity for one row of the midis table, with public fields mapped to columns; fields whose
 * column name differs use ColumnInfo.
 */
package com.altevo.freeofflinekaraoke.data.model.lyrics;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A karaoke song of the library database (table midis). Its backing track is the file fileName
 * in the data directory; its lyric lines are lyrics, one per line.
 */
@Entity(tableName = "midis")
public class Midi {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public Long id;
    /**
     * Text fields with a default store empty text rather than null in new rows; artist, genre and
     * the other fields without one start null.
     */
    public String title = "";
    public String artist;
    public String lyrics = "";
    @ColumnInfo(name = "lyrics_preview")
    public String lyricsPreview = "";
    @ColumnInfo(name = "distinct_lyrics")
    public String distinctLyrics = "";
    public String genre;
    /**
     * "1" when the user liked the song on the singing screen, else "0". The like is kept in the
     * row itself, in the column submitted_by_fk, which the library leaves empty.
     */
    @ColumnInfo(name = "submitted_by_fk")
    public String likeStatus = "0";
    @ColumnInfo(name = "date_added")
    public String dateAdded;
    public String album;
    public String description;
    @ColumnInfo(name = "is_approved")
    public String approved;
    public String composer;
    public String createdBy;
    public String sourceUrl;
    public String fileName = "";
    public String duration = "";
    /**
     * Integer rather than int, so a missing view count stays null.
     */
    public Integer views;
    public String language;

    /**
     * Returns title, for code that asks for a name.
     */
    public String getName() {
        return title;
    }
}
