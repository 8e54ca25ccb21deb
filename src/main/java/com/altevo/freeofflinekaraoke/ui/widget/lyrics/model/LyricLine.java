/*
 * Plain holder of one lyric line's text and start time, with no checks; until set, text is null
 * and time is 0.
 */
package com.altevo.freeofflinekaraoke.ui.widget.lyrics.model;

/**
 * One lyric line and its start time, in fifths of a second.
 */
public class LyricLine {
    private String text;
    private int time;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
