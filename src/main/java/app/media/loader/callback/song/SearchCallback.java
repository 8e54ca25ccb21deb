/*
 * A single-method listener that receives one LyricsBundle through onResultReady.
 */
package app.media.loader.callback.song;

import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsBundle;

public interface SearchCallback {
    void onResultReady(LyricsBundle result);
}
