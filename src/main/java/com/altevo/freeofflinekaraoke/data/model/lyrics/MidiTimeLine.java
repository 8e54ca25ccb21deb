/*
 * Immutable pair that hands a Midi and its TimeLine over together; either may be null, so check
 * both before use.
 */
package com.altevo.freeofflinekaraoke.data.model.lyrics;

import com.altevo.freeofflinekaraoke.data.model.karaoke.TimeLine;

/**
 * A karaoke song with its lyric timing, either of which may be missing.
 */
public class MidiTimeLine {
    private final Midi song;
    private final TimeLine midiData;

    public MidiTimeLine(Midi song, TimeLine midiData) {
        this.song = song;
        this.midiData = midiData;
    }

    public Midi getSong() {
        return song;
    }

    public TimeLine getMidiData() {
        return midiData;
    }
}
