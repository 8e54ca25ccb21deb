// Stand-in for the action callback of the maker's in-house SDK: told when a step the screen waits
// for (such as an ad before navigating) is over.
package sdk.base.action.callback;

public interface ActionCallback {
    void onDone(boolean accepted);
}
