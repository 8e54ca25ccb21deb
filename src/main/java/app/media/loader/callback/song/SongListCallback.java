package app.media.loader.callback.song;

import com.altevo.freeofflinekaraoke.data.model.lyrics.Song2;

import java.util.List;

public interface SongListCallback {
    void onSongsLoaded(List<Song2> songs);
}
