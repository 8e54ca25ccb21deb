/*
 * One method, with no arguments and no result, asks the screen to navigate.
 */
package com.karaoke.app.callback;

/**
 * A screen told that the song it shows is gone, so it moves on.
 */
public interface DeleteCallback {
    void onNavigationRequested();
}
