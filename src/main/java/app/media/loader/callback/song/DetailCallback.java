/*
 * KaraokeViewModel.setup receives the lyric timeline through this and publishes it.
 */
package app.media.loader.callback.song;

import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsEntry;

public interface DetailCallback {
    void onDetailLoaded(LyricsEntry detail);
}
