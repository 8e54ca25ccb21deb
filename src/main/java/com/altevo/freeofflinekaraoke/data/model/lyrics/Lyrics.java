/*
 * Immutable pairing of a Song with lyric text, built only through create; neither value is checked
 * for null.
 */
package com.altevo.freeofflinekaraoke.data.model.lyrics;

import com.altevo.freeofflinekaraoke.data.model.Song;

/**
 * The lyrics of a song of the player, as text.
 */
public class Lyrics {
    public final Song song;
    public final String content;

    private Lyrics(Song song, String content) {
        this.song = song;
        this.content = content;
    }

    public static Lyrics create(Song song, String content) {
        return new Lyrics(song, content);
    }
}
