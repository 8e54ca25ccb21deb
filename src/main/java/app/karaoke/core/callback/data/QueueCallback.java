/*
 * SongViewModel's queue methods run it on the main thread after writing.
 */
package app.karaoke.core.callback.data;

/**
 * Told when the playback queue has been changed.
 */
public interface QueueCallback {
    void onQueueUpdated();
}
