/*
 * Keeps one MediaLibraryLoader for the whole life of the view model. Each load call first points
 * the loader at the given listener and then starts the remote fetch.
 */
package core.karaoke.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.media.loader.MediaLibraryLoader
import core.karaoke.app.listener.LoadListener

/**
 * Loads the karaoke library for the splash screen.
 */
class SplashViewModel(application: Application) : AndroidViewModel(application) {
    private val loader = MediaLibraryLoader(application)

    fun load(listener: LoadListener) {
        // The listener is set before the fetch starts. A second load replaces the first listener.
        loader.listener = listener
        loader.fetchRemoteLibrary()
    }
}
