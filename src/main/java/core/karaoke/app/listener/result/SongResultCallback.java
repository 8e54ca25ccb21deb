/*
 * Receives a finished list of Song results in a single call.
 */
package core.karaoke.app.listener.result;

import com.altevo.freeofflinekaraoke.data.model.Song;

import java.util.List;

public interface SongResultCallback {
    void onResults(List<Song> results);
}
