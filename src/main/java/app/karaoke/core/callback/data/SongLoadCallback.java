/*
 * SongViewModel's lookups by id or by path deliver through it on the main thread.
 */
package app.karaoke.core.callback.data;

import com.altevo.freeofflinekaraoke.data.model.Song;

/**
 * Receives a looked-up song, or null when there is none.
 */
public interface SongLoadCallback {
    void onSongLoaded(Song song);
}
