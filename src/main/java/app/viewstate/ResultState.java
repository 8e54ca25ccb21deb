/*
 * View state exposing just a status; with a private constructor, idle() is the only way to build
 * one.
 */
package app.viewstate;

import com.altevo.freeofflinekaraoke.data.model.Playlist;

import java.util.List;

public class ResultState {
    public final Status status;
    private ResultState(Status status, List<Playlist> items){
        this.status = status;
    }

    public static ResultState idle(){
        return new ResultState(Status.IDLE, null);
    }

}
