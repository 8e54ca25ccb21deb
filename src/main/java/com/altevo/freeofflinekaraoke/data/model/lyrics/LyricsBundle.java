package com.altevo.freeofflinekaraoke.data.model.lyrics;

import java.util.List;

/**
 * Groups the matching songs with the matching singers and song titles. The lists are kept as
 * passed in, so later changes to them show through here.
 */
public class LyricsBundle {

    public final List<Midi> songs;
    public final List<Category> singers;
    public final List<Category> titles;

    private LyricsBundle(List<Midi> songs,
                         List<Category> singers,
                         List<Category> titles) {
        this.songs = songs;
        this.singers = singers;
        this.titles = titles;
    }

    public static LyricsBundle create(List<Midi> songs,
                                      List<Category> singers,
                                      List<Category> titles) {
        return new LyricsBundle(songs, singers, titles);
    }
}
