package com.altevo.freeofflinekaraoke.data.model.lyrics;

import java.util.List;

/**
 * Groups Midi items with two Category lists. The lists are kept as passed in, so later changes to
 * them show through here.
 */
public class LyricsBundle {

    public final List<Midi> lines;
    public final List<Category> words;
    public final List<Category> extraWords;

    private LyricsBundle(List<Midi> lines,
                         List<Category> words,
                         List<Category> extraWords) {
        this.lines = lines;
        this.words = words;
        this.extraWords = extraWords;
    }

    public static LyricsBundle create(List<Midi> lines,
                                      List<Category> words,
                                      List<Category> extraWords) {
        return new LyricsBundle(lines, words, extraWords);
    }
}
