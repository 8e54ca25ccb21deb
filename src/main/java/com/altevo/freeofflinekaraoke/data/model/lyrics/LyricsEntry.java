package com.altevo.freeofflinekaraoke.data.model.lyrics;

import com.altevo.freeofflinekaraoke.ui.widget.lyrics.model.LyricLine;

import java.util.List;

/**
 * Pairs one Midi with its lyric lines. Both references are stored as given, with no copy and no
 * null check.
 */
public class LyricsEntry {

    public final Midi track;
    public final List<LyricLine> lines;

    private LyricsEntry(Midi track,
                        List<LyricLine> lines) {
        this.track = track;
        this.lines = lines;
    }

    public static LyricsEntry create(Midi track,
                                     List<LyricLine> lines) {
        return new LyricsEntry(track, lines);
    }
}
