/*
 * View-state object obtainable only through idle(), since its constructor is private.
 */
package app.viewstate;

import java.util.List;

public class EmptyState {
    private EmptyState(Status status, List<String> items){
    }

    public static EmptyState idle(){
        return new EmptyState(Status.IDLE, null);
    }
}
