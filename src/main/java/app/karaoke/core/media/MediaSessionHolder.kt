/*
 * Manages the lifetime of the browser connection. connect creates and connects a browser only when
 * none exists. The connection callback then builds the controller from the browser's session
 * token, and disconnect unregisters the callback and drops both objects. Subclasses override
 * onConnected to use the controller, and subscribe reloads the root's children only while
 * connected.
 */
package app.karaoke.core.media

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaControllerCompat
import androidx.media.MediaBrowserServiceCompat

/**
 * Holds one MediaBrowserCompat connection to a MediaBrowserServiceCompat. Once connected it makes
 * a MediaControllerCompat, registers the controller callback on it and calls onConnected.
 * Until then mediaController and transportControls are null.
 */
open class MediaSessionHolder(private val context: Context,
                              private val serviceClass: Class<out MediaBrowserServiceCompat>) {

    private var mediaBrowser: MediaBrowserCompat? = null
    private var controllerCallback: MediaControllerCompat.Callback? = null

    var mediaController: MediaControllerCompat? = null
        private set

    val transportControls: MediaControllerCompat.TransportControls?
        get() = mediaController?.transportControls

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // Returns early if disconnect has already cleared the browser before this callback
            // arrives.
            val browser = mediaBrowser ?: return
            val controller = MediaControllerCompat(context, browser.sessionToken)
            mediaController = controller
            controllerCallback?.let { callback ->
                controller.registerCallback(callback)
                // The current state is handed on at once, as later changes will be.
                controller.metadata?.let { callback.onMetadataChanged(it) }
                controller.playbackState?.let { callback.onPlaybackStateChanged(it) }
            }
            onConnected(controller)
        }
    }

    /**
     * Only takes effect if set before the connection completes, because onConnected registers
     * whatever callback is stored at that moment.
     */
    fun setControllerCallback(callback: MediaControllerCompat.Callback) {
        controllerCallback = callback
    }

    fun connect() {
        // A second connect while a browser exists does nothing. After disconnect, a fresh browser
        // is built.
        if (mediaBrowser == null) {
            mediaBrowser = MediaBrowserCompat(context, ComponentName(context, serviceClass), connectionCallback, null)
            mediaBrowser!!.connect()
        }
    }

    fun disconnect() {
        // The callback is unregistered before the controller reference is dropped, because
        // afterwards there is no controller to unregister it from.
        controllerCallback?.let { mediaController?.unregisterCallback(it) }
        mediaController = null
        mediaBrowser?.disconnect()
        mediaBrowser = null
    }

    /**
     * (Re)subscribes to the service's root, so the service loads its children again and the
     * callback's onChildrenLoaded runs with them. Does nothing while not connected.
     */
    fun subscribe(callback: MediaBrowserCompat.SubscriptionCallback) {
        val browser = mediaBrowser ?: return
        if (!browser.isConnected) return
        browser.unsubscribe(browser.root)
        browser.subscribe(browser.root, callback)
    }

    /**
     * Runs after the controller callback has been registered and given the current metadata and
     * playback state.
     */
    open fun onConnected(mediaController: MediaControllerCompat) {}
}
