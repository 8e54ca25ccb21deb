/*
 * A single-method listener that receives a list of Midi entries.
 */
package app.media.loader.callback.song;

import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi;

import java.util.List;

public interface SongListCallback {
    void onSongsLoaded(List<Midi> songs);
}
