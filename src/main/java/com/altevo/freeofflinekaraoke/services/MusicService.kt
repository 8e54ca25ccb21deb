package com.altevo.freeofflinekaraoke.services

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import androidx.media.MediaBrowserServiceCompat

/**
 * The playback service the song screens connect to. This shell holds the media session and
 * answers the browser with an empty queue; playback, the queue and the custom actions
 * (ACTION_ITEM_CLICK, ACTION_INIT_QUEUE, ...) are issue 5.
 */
class MusicService : MediaBrowserServiceCompat() {

    private var mediaSession: MediaSessionCompat? = null

    override fun onCreate() {
        super.onCreate()
        mediaSession = MediaSessionCompat(this, "MusicService")
        sessionToken = mediaSession!!.sessionToken
    }

    override fun onDestroy() {
        mediaSession?.release()
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        return BrowserRoot(ROOT_ID, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(ArrayList())
    }

    companion object {
        private const val ROOT_ID = "root"
    }
}
