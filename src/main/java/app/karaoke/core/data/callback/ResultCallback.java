/*
 * SongViewModel passes whether a favourite row was inserted or deleted.
 */
package app.karaoke.core.data.callback;

/**
 * Receives whether an operation succeeded.
 */
public interface ResultCallback {
    void onResult(boolean status);
}
