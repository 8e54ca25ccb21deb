/*
 * Pairs a Status with a song list for a list screen; create supplies both, while idle, withStatus
 * and error fix the list to null.
 */
package app.viewstate;

import com.altevo.freeofflinekaraoke.data.model.Song;

import java.util.List;

public class SongsState {
    public final List<Song> songs;
    public final Status status;
    private SongsState(Status status, List<Song> items, int currentItems, int totalItems){
        this.songs = items;
        this.status = status;
    }

    public static SongsState idle(){
        // songs is null, not empty, in these states, so readers must check it before iterating.
        return new SongsState(Status.IDLE, null,1,1);
    }
    public static SongsState withStatus(Status status){
        return new SongsState(status, null,1,1);
    }
    public static SongsState error(){
        return new SongsState(Status.ERROR, null,1,1);
    }

    public static SongsState create(Status status ,List<Song> songs, int currentPage, int totalPages) {
        return new SongsState(status,songs, currentPage,totalPages);
    }
}
