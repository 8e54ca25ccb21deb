/*
 * Session callbacks, player listeners and receivers all run on the main thread and share the
 * fields below; the worker thread only touches the Room database and downloads, handing results
 * back through handler. A play goes through start, which selects the song and calls prepareAsync,
 * then onPrepared, which seeks, starts and reports; completion picks the next index or stops.
 * Every state change goes through setState, which publishes the position and rebuilds the
 * notification, entering or leaving the foreground. The saved position is written on pause, seek,
 * select and destroy, so a later INIT_QUEUE or play can resume there.
 */
package com.altevo.freeofflinekaraoke.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import app.ringtone.SetRingtoneTask
import app.util.AppConstants
import app.util.AppPreferences
import app.util.KeyboardUtils
import com.altevo.freeofflinekaraoke.data.model.DownloadModel
import com.altevo.freeofflinekaraoke.data.model.Song
import com.altevo.freeofflinekaraoke.data.room.SongRoomDb
import com.altevo.freeofflinekaraoke.ui.activity.MusicPlayerActivity
import com.gosu.karaoke.download.free.offline.music.R
import widget.toast.styled.StyledToast
import java.io.File
import java.util.Random
import java.util.concurrent.Executors

/**
 * The playback service the song screens connect to. Its media session plays the queue, the rows of
 * SongRoomDb's table Song, with one MediaPlayer; the queue is read again on every subscription.
 * The current song's id, path, queue index and position are kept in AppPreferences, and shuffle
 * and repeat are read from there. Custom actions (ACTION_*): ITEM_CLICK plays the queue's song at
 * "INDEX"; INIT_QUEUE shows the saved current song, paused at the saved position; REMOVE_QUEUE
 * takes the songs with the ids in "ITEM_ID" out of the queue; START_DOWNLOAD downloads the
 * DownloadModel in "KEY_DOWNLOAD_MODEL" into SONG_DIRECTORY and, for an index 0-2, sets it as
 * ringtone, alarm or notification; GET_MEDIASESSIONID is answered by the broadcast of the same
 * action with the player's audio session id under "ID". The sleep timer's
 * PlayCountReporter.pauseAction broadcast pauses. Each song that starts is reported to the library
 * server.
 */
class MusicService : MediaBrowserServiceCompat(), MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener {

    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var player: MediaPlayer
    private lateinit var preferences: AppPreferences
    /**
     * Opened on first use, normally by the worker task onCreate's loadQueue starts.
     */
    private val db by lazy { SongRoomDb.getDatabase(this)!! }
    /** Queue reads and writes, in the order they are asked for; their results come back on the main thread. */
    private val worker = Executors.newSingleThreadExecutor()
    /**
     * Posts worker results back to the main thread, so queue and index change only there.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val random = Random()
    /**
     * Replaced whole by each load, never changed in place, so an old reference keeps its old
     * contents.
     */
    private var queue: List<Song> = ArrayList()
    /**
     * -1 means no song is current; set from the saved index once the queue loads.
     */
    private var index = -1
    /**
     * Embedded picture of the selected song, shared by the session metadata and the notification's
     * large icon.
     */
    private var art: Bitmap? = null
    /** The song the player was given, whether it is prepared, and where it starts once it is. */
    private var loaded: Song? = null
    private var prepared = false
    /**
     * Applied in onPrepared; seeks that arrive while preparing land here.
     */
    private var startPosition = 0
    /**
     * The last state published, republished with a fresh position after seeks.
     */
    private var state = PlaybackStateCompat.STATE_NONE

    private val pauseReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = pause()
    }

    private val callback = object : MediaSessionCompat.Callback() {
        // Runs after the queue reads asked for so far, so a play right after the start finds the queue.
        override fun onPlay() {
            worker.execute { handler.post { play() } }
        }

        override fun onPause() = pause()

        // At the end of the queue without repeat or shuffle nextIndex is -1, which start ignores,
        // so the button does nothing.
        override fun onSkipToNext() = start(nextIndex(), 0)

        // Example: at index 0 of five songs, repeat all goes to 4; otherwise the first song
        // restarts from 0.
        override fun onSkipToPrevious() = start(
            if (index > 0) index - 1 else if (preferences.repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL) queue.size - 1 else 0, 0)

        override fun onSeekTo(position: Long) {
            // Saved even when nothing is prepared, so play can resume there when this is the saved
            // current song.
            preferences.currentPosition = position.toInt()
            if (prepared) player.seekTo(position.toInt()) else startPosition = position.toInt()
            setState(state)
        }

        override fun onCustomAction(action: String, extras: Bundle?) {
            when (action) {
                // A missing INDEX reads as 0; an index outside the queue is dropped by start.
                ACTION_ITEM_CLICK -> start(extras!!.getInt("INDEX"), 0)
                // Only on a cold start: a loaded song is never replaced, and the player stays
                // unprepared until play.
                ACTION_INIT_QUEUE -> if (preferences.playbackIndex in queue.indices && loaded == null) {
                    select(preferences.playbackIndex, preferences.currentPosition)
                    setState(PlaybackStateCompat.STATE_PAUSED)
                }
                ACTION_REMOVE_QUEUE -> {
                    val ids = extras!!.getStringArrayList("ITEM_ID")!!
                    // Every queue row whose id is listed goes, duplicates included; setQueue then
                    // settles the current song.
                    writeQueue { it.filter { song -> song.id !in ids } }
                }
                ACTION_START_DOWNLOAD -> download(extras!!.getSerializable("KEY_DOWNLOAD_MODEL") as DownloadModel)
                // Answered by broadcast, since custom actions here return no result.
                ACTION_GET_MEDIASESSIONID -> sendBroadcast(Intent(ACTION_GET_MEDIASESSIONID).putExtra("ID", player.audioSessionId))
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        preferences = AppPreferences.getInstance(this)
        player = MediaPlayer()
        player.setOnPreparedListener(this)
        player.setOnCompletionListener(this)
        player.setOnErrorListener(this)
        // Republishes the same state so clients read the position the seek reached.
        player.setOnSeekCompleteListener { setState(state) }
        mediaSession = MediaSessionCompat(this, "MusicService")
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        mediaSession.setCallback(callback)
        // Browser clients reach the session through this token.
        sessionToken = mediaSession.sessionToken
        registerReceiver(pauseReceiver, IntentFilter(PlayCountReporter.pauseAction))
        // From Android O, notifications need their channel before they can be posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
        // The saved queue and current song, so that play resumes them.
        loadQueue {
            queue = it
            // Only a saved index that fits the loaded queue becomes current; nothing is shown or
            // prepared yet.
            index = if (preferences.playbackIndex in it.indices) preferences.playbackIndex else -1
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Delivers the notification's media-button intents to the session callback.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // Read before release, after which the player can no longer report a position.
        if (prepared) preferences.currentPosition = player.currentPosition
        unregisterReceiver(pauseReceiver)
        player.release()
        mediaSession.release()
        worker.shutdown()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot? {
        // Every client gets the one root; onLoadChildren ignores parentId.
        return BrowserRoot(ROOT_ID, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<List<MediaBrowserCompat.MediaItem>>) {
        // Detached because the songs arrive later from the worker.
        result.detach()
        loadQueue { songs ->
            setQueue(songs)
            result.sendResult(songs.map {
                MediaBrowserCompat.MediaItem(MediaDescriptionCompat.Builder().setMediaId(it.id).setTitle(it.title)
                    .setSubtitle(it.artist).build(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
            })
        }
    }

    private fun loadQueue(then: (List<Song>) -> Unit) {
        worker.execute {
            val songs = db.getPlaylistDao().getAll()
            handler.post { then(songs) }
        }
    }

    /** Stores what change makes of the queue as the queue, in its order, and takes it in. */
    private fun writeQueue(change: (List<Song>) -> List<Song>) {
        // Both tasks run in order on the single worker thread, so the read sees the write.
        worker.execute { db.writeQueue(change) }
        loadQueue { setQueue(it) }
    }

    /**
     * Takes in a new queue; the current song stays current where it has moved to. When it has left
     * the queue, it stops and the song now in its place becomes current.
     */
    private fun setQueue(songs: List<Song>) {
        val old = index
        // With index -1, current is null and the new queue also gives null at -1, so the early
        // return keeps nothing selected.
        val current = queue.getOrNull(index)?.id
        queue = songs
        if (queue.getOrNull(index)?.id == current) return
        // Example: queue a, b, c with b current at 1 becomes b, c; b is found at 0, saved, and
        // playback goes on untouched.
        index = queue.indexOfFirst { it.id == current }
        preferences.playbackIndex = index
        if (index >= 0) return
        // Had b been removed instead (a, c), index is -1: the player stops and select(min(1, 1),
        // 0) makes c current, stopped at 0; an empty queue leaves index -1 and the notification is
        // removed.
        stop()
        if (queue.isNotEmpty()) select(minOf(old, queue.size - 1), 0)
        setState(PlaybackStateCompat.STATE_STOPPED)
    }

    /** The song after the current one: in shuffle another one at random, else the next, after the last the first with repeat all, else none (-1). */
    private fun nextIndex(): Int = when {
        // Example: five songs, index 2, nextInt(4) gives r from 0 to 3, so (3 + r) % 5 is 3, 4, 0
        // or 1, never the current song. Shuffle ignores the repeat mode and always finds a song.
        preferences.isShuffle && queue.size > 1 -> (index + 1 + random.nextInt(queue.size - 1)) % queue.size
        index + 1 < queue.size -> index + 1
        preferences.repeatMode == PlaybackStateCompat.REPEAT_MODE_ALL -> 0
        else -> -1
    }

    /** Plays the current song: on from where it is, or the first of the queue when none is current. */
    private fun play() {
        // With no current song the first is taken; an empty queue does nothing.
        val song = queue.getOrNull(index.coerceAtLeast(0)) ?: return
        // Same song already prepared: resume in place instead of preparing again.
        if (loaded?.id == song.id && prepared) {
            player.start()
            setState(PlaybackStateCompat.STATE_PLAYING)
        } else {
            // The saved position applies only to the saved current song; any other starts at 0.
            start(index.coerceAtLeast(0), if (song.id == preferences.currentSongId) preferences.currentPosition else 0)
        }
    }

    private fun pause() {
        // Not prepared means preparing or empty: stop drops any pending preparation, so the next
        // play prepares again from the saved position.
        if (prepared) {
            if (player.isPlaying) player.pause()
            preferences.currentPosition = player.currentPosition
        } else {
            stop()
        }
        setState(PlaybackStateCompat.STATE_PAUSED)
    }

    /** Makes the queue's song at newIndex current, at position: saved in the preferences and shown. */
    private fun select(newIndex: Int, position: Int) {
        index = newIndex
        // Callers pass an index inside the queue; an outside one throws here.
        val song = queue[index]
        preferences.playbackIndex = index
        preferences.currentSongId = song.id
        // The ringtone path follows the selected song's file.
        preferences.ringtonePath = song.path
        preferences.currentPosition = position
        // The picture in the file's tag; a remote song, or a file that cannot be read, has none.
        val retriever = MediaMetadataRetriever()
        // Decoding runs here on the main thread; setDataSource throws a RuntimeException for a
        // path it cannot open, which leaves art null.
        art = try {
            retriever.setDataSource(song.path)
            retriever.embeddedPicture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        } catch (e: RuntimeException) {
            null
        }
        retriever.release()
        // The stored duration is shown until onPrepared reads the file's own.
        setMetadata(song.duration)
    }

    private fun setMetadata(duration: Long) {
        val song = queue[index]
        mediaSession.setMetadata(MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, song.id)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, song.artist)
            .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, art)
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
            .putLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER, song.trackNumber.toLong())
            .build())
    }

    /** Plays the queue's song at newIndex from position; an index outside the queue does nothing. */
    private fun start(newIndex: Int, position: Int) {
        if (newIndex !in queue.indices) return
        select(newIndex, position)
        // Remembered before preparing so onPrepared and play know which song the player holds.
        loaded = queue[index]
        prepared = false
        startPosition = position
        // Active from the first start, so media buttons reach this session.
        mediaSession.isActive = true
        try {
            // reset returns the player to idle from any state, which setDataSource requires.
            player.reset()
            player.setDataSource(loaded!!.path)
            player.prepareAsync()
            setState(PlaybackStateCompat.STATE_BUFFERING)
        } catch (e: Exception) {
            loaded = null
            setState(PlaybackStateCompat.STATE_ERROR)
        }
    }

    override fun onPrepared(mp: MediaPlayer) {
        prepared = true
        // Position 0 needs no seek.
        if (startPosition > 0) player.seekTo(startPosition)
        // Example: a row saying 200000 ms for a file of 201500 ms republishes the metadata with
        // 201500.
        if (player.duration.toLong() != loaded!!.duration) setMetadata(player.duration.toLong())
        player.start()
        // Reported once per start, here, and not again on resume.
        PlayCountReporter.reportPlay(this, loaded!!.id, null)
        setState(PlaybackStateCompat.STATE_PLAYING)
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Repeat one replays the same index; otherwise nextIndex, which is -1 at the end without
        // repeat or shuffle.
        val next = if (preferences.repeatMode == PlaybackStateCompat.REPEAT_MODE_ONE) index else nextIndex()
        if (next >= 0) {
            start(next, 0)
        } else {
            stop()
            // The next play then begins the song from its start.
            preferences.currentPosition = 0
            setState(PlaybackStateCompat.STATE_STOPPED)
        }
    }

    /** Empties the player; the current song stays current. */
    private fun stop() {
        player.reset()
        loaded = null
        prepared = false
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        loaded = null
        prepared = false
        setState(PlaybackStateCompat.STATE_ERROR)
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true
    }

    /** Publishes the state at the player's position (the saved one while nothing is prepared), and the notification. */
    private fun setState(newState: Int) {
        state = newState
        // While nothing is prepared the saved position is shown, as after INIT_QUEUE.
        val position = if (prepared) player.currentPosition else preferences.currentPosition
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder().setActions(ACTIONS)
            .setState(state, position.toLong(), 1f).build())
        showNotification()
    }

    /** The media notification of the current song; the service stays in the foreground while it plays. */
    private fun showNotification() {
        // With no current song the notification goes together with the foreground.
        val song = queue.getOrNull(index) ?: return stopForeground(true)
        // Buffering counts as playing, so the service is in the foreground before preparation
        // ends.
        val playing = state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.play)
            .setLargeIcon(art)
            .setContentTitle(song.title)
            .setContentText(song.artist)
            .setContentIntent(PendingIntent.getActivity(this, 0, Intent(this, MusicPlayerActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(android.R.drawable.ic_media_previous, getString(R.string.action_previous),
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS))
            .addAction(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                getString(if (playing) R.string.action_pause else R.string.action_play),
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_PLAY_PAUSE))
            .addAction(android.R.drawable.ic_media_next, getString(R.string.action_next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(this, PlaybackStateCompat.ACTION_SKIP_TO_NEXT))
            .setStyle(MediaStyle().setMediaSession(mediaSession.sessionToken).setShowActionsInCompactView(0, 1, 2))
            .build()
        if (playing) {
            // Starting itself keeps the service running after clients unbind; startForeground
            // follows at once.
            ContextCompat.startForegroundService(this, Intent(this, MusicService::class.java))
            startForeground(NOTIFICATION_ID, notification)
        } else {
            // Leaves the foreground but keeps the notification, then posts the updated one.
            stopForeground(false)
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification)
        }
    }

    /** Downloads the song into SONG_DIRECTORY, then sets it as ringtone (0), alarm (1) or notification (2). */
    private fun download(model: DownloadModel) {
        // Example: title Song with a path ending in .mp3 gives Song.mp3 in SONG_DIRECTORY.
        val file = File(AppConstants.SONG_DIRECTORY, model.title + "." + MimeTypeMap.getFileExtensionFromUrl(model.path))
        worker.execute {
            // Runs on the queue's worker, so queue reads and writes wait until the download
            // finishes.
            val done = KeyboardUtils.downloadFile(this, file, model.path)
            handler.post {
                if (!done) {
                    // Posted to the main thread, where the toast and the scan are started.
                    StyledToast.error(this, R.string.failed, Toast.LENGTH_SHORT).show()
                } else {
                    // Adds the file to the media store so the device's music lists show it.
                    MediaScannerConnection.scanFile(this, arrayOf(file.path), null, null)
                    // Index -1 or anything outside 0 to 2 stops after the download.
                    if (model.index in 0..2) {
                        val song = Song().apply { title = model.title; path = file.path; isOffline = true }
                        SetRingtoneTask(this, song, file, model.index, null).execute()
                    }
                }
            }
        }
    }

    companion object {
        private const val ROOT_ID = "root"
        private const val CHANNEL_ID = "playback"
        private const val NOTIFICATION_ID = 1
        /**
         * The transport controls clients may send; no other standard actions are offered.
         */
        private const val ACTIONS = PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
            PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
            PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SEEK_TO
        /**
         * Clients send and receive these exact strings, so a change must reach both sides.
         */
        const val ACTION_ITEM_CLICK = "com.altevo.freeofflinekaraoke.services.ACTION_ITEM_CLICK"
        const val ACTION_INIT_QUEUE = "com.altevo.freeofflinekaraoke.services.ACTION_INIT_QUEUE"
        const val ACTION_REMOVE_QUEUE = "com.altevo.freeofflinekaraoke.services.ACTION_REMOVE_QUEUE"
        const val ACTION_START_DOWNLOAD = "com.altevo.freeofflinekaraoke.services.ACTION_START_DOWNLOAD"
        const val ACTION_GET_MEDIASESSIONID = "com.altevo.freeofflinekaraoke.services.ACTION_GET_MEDIASESSIONID"
    }
}
