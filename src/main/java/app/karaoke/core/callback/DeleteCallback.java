/*
 * SongViewModel.setQueue runs it on the main thread once the queue is written.
 */
package app.karaoke.core.callback;

/**
 * Told when a change (queue set, songs deleted, song saved) has been carried out.
 */
public interface DeleteCallback {
    void onComplete();
}
