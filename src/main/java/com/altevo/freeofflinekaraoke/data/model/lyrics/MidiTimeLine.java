package com.altevo.freeofflinekaraoke.data.model.lyrics;

import com.altevo.freeofflinekaraoke.data.model.karaoke.TimeLine;

/**
 * A karaoke song with its lyric timing, either of which may be missing.
 */
public class MidiTimeLine {
    private final Song2 song;
    private final TimeLine midiData;

    public MidiTimeLine(Song2 song, TimeLine midiData) {
        this.song = song;
        this.midiData = midiData;
    }

    public Song2 getSong() {
        return song;
    }

    public TimeLine getMidiData() {
        return midiData;
    }
}
