/*
 * Callbacks for one library load: its start, progress text with a value or an indeterminate flag,
 * then success or failure.
 */
package core.karaoke.app.listener;

/**
 * Follows the loading of the karaoke library.
 */
public interface LoadListener {
    void onLoadStarted();

    void onProgress(String message, int progress, boolean isIndeterminate);

    void onSuccess();

    void onFailed();
}
