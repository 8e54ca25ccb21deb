/*
 * Bundles song, artist and album lists into one search result; of() forwards to the private
 * constructor, which keeps the given list references as they are, so null stays null.
 */
package app.viewstate;

import com.altevo.freeofflinekaraoke.data.model.Album;
import com.altevo.freeofflinekaraoke.data.model.Artist;
import com.altevo.freeofflinekaraoke.data.model.Song;

import java.util.List;

public class SearchResult {
    public final List<Song> songs;
    public final List<Artist> artists;
    public final List<Album> albums;

    private SearchResult(List<Song> songs, List<Artist> artists, List<Album> albums) {
        this.songs = songs;
        this.artists = artists;
        this.albums = albums;
    }

    public static SearchResult of(List<Song> songs, List<Artist> artists, List<Album> albums) {
        return new SearchResult(songs, artists, albums);
    }
}
