/*
 * Connects screens to the music service through a media browser connection and provides shared
 * song actions: playing and queueing lists, popup menus, deletion, favorites, sharing, lyrics and
 * ringtone setting. onCreate builds the connection helper, view model, preferences and dialogs.
 * onStart and onStop connect and disconnect, and ControllerCallback forwards metadata and playback
 * changes to hooks that subclasses implement. Queue changes go through the view model first; a
 * subscription then waits for onChildrenLoaded before play() or a custom action is sent, so the
 * command acts on the reloaded queue. Ringtone requests keep their song, index and download flag
 * in fields, so the flow can resume after the storage permission prompt or the write-settings
 * screen returns.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProviders

import app.karaoke.core.callback.DeleteCallback
import app.karaoke.core.data.callback.ResultCallback
import app.karaoke.core.callback.data.QueueCallback
import app.karaoke.core.callback.data.SongLoadCallback
import app.ui.listener.OnItemClickListener
import app.karaoke.core.media.MediaSessionHolder
import app.karaoke.core.ui.adapter.RingtoneOptionsAdapter
import app.dialog.DeleteSongsDialog
import app.dialog.LoadingDialog
import app.dialog.LyricsDialog
import app.dialog.SleepTimerDialog
import app.dialog.SongDetailDialog
import app.ui.container.ContainerFragment
import app.ringtone.SetRingtoneTask
import app.util.AppConstants
import app.util.AppPreferences
import app.util.DurationFormatter
import app.util.KeyboardUtils
import app.karaoke.core.viewmodel.SongViewModel

import com.bumptech.glide.Glide
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.helper.image.SongImageRequest
import com.altevo.freeofflinekaraoke.data.model.Album
import com.altevo.freeofflinekaraoke.data.model.DownloadModel
import com.altevo.freeofflinekaraoke.data.model.RingtoneOption
import com.altevo.freeofflinekaraoke.data.model.Song
import com.altevo.freeofflinekaraoke.data.model.lyrics.Lyrics
import com.altevo.freeofflinekaraoke.services.MusicService
import com.makeramen.roundedimageview.RoundedImageView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ListHolder

import widget.toast.styled.StyledToast

import smarttools.bananaone.ui.screen.BaseScreenActivity

import sdk.core.permission.callback.PermissionResultCallback
import toolkit.base.share.core.sharer.FileSharer
import toolkit.base.share.core.type.ShareContentType
import sdk.base.util.NetworkUtils
import toolkit.base.util.RandomUtils

import java.io.File
import java.util.ArrayList

/**
 * Subclasses must implement onControllerConnected, onMetadataUpdated, onPlaybackStateUpdated,
 * openArtist and openAlbum; the other hooks are empty by default. Most methods dereference
 * mediaBrowserHelper, viewModel and settingsHelper with !!, so they can only be used after
 * onCreate has run.
 */
abstract class BaseSongActivity : BaseScreenActivity() {

    /**
     * Created in onCreate as a MediaBrowserConnection and exposed as a public JVM field.
     */
    @JvmField var mediaBrowserHelper: MediaSessionHolder? = null
    @JvmField protected var settingsHelper: AppPreferences? = null
    /**
     * Written by ControllerCallback and true only for STATE_PLAYING, so buffering, paused and
     * stopped states all read as false.
     */
    var isPlaying: Boolean = false
        protected set
    /**
     * Created in onCreate with the holo light theme and shared by every ringtone task started from
     * this activity.
     */
    protected var progressDialog: ProgressDialog? = null
        private set
    /**
     * Obtained through ViewModelProviders for this activity, so every caller that asks for it from
     * the same activity gets the same instance.
     */
    var viewModel: SongViewModel? = null
        private set
    private var loadingFragment: LoadingDialog? = null
    /**
     * Request code for the system write-settings screen; onActivityResult matches it to resume a
     * pending ringtone request.
     */
    private val writeSettingsRequestCode = 23234
    lateinit var searchString: String
    /**
     * Used both for the runtime request (code 10101) and for the check in hasStoragePermission, so
     * the request and the check always cover the same permissions.
     */
    protected var storagePermissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        private set

    /**
     * Saved by setAsRingtone and read back through selectedIndex when loadRingtoneSong handles the
     * song at the stored path; stays -1 until it is first set.
     */
    private var itemIndex: Int = -1
    /**
     * Assigned when the service connection completes; onConnected reads its playback state to
     * decide whether the queue needs initializing.
     */
    protected var mediaControllerCompat: MediaControllerCompat? = null
    private var ringtoneTask: SetRingtoneTask? = null

    /**
     * Resolved from the theme's colorAccent in onCreate; it is 0 before that.
     */
    var accentColor: Int = 0
        private set
    /**
     * Remembered by setAsRingtone so that onRequestPermissionsResult can pick the download path or
     * the ringtone path after the user answers.
     */
    private var pendingDownload: Boolean = false
    private var pendingSong: Song? = null
    /**
     * Bottom sheet built in showRingtoneDialog; its item listener dismisses it through this field
     * after an option is picked.
     */
    private var dialog: DialogPlus? = null

    protected val selectedIndex: Int
        get() = itemIndex

    // Receives the media session id sent back by the music service
    private val mediaSessionReceiver = object : BroadcastReceiver() {
        // This is the reply path for requestMediaSessionId: the service broadcasts the session id
        // under the "ID" key, and the id goes to KeyboardUtils.openEqualizer. Bundle.getInt yields
        // 0 when the key is absent.
        override fun onReceive(context: Context, intent: Intent) {
            val bundle = intent.extras!!
            val mediaSessionId = bundle.getInt("ID")
            KeyboardUtils.openEqualizer(this@BaseSongActivity, mediaSessionId)
        }
    }


    /**
     * The order matters here. The connection helper must exist before the controller callback is
     * attached. The view model and preferences must be ready before onStart connects and
     * onConnected reads the saved playback index.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        searchString = ""
        // Helper for the MediaBrowserService connection
        mediaBrowserHelper = MediaBrowserConnection(this)

        // Get settings helper
        this.settingsHelper = AppPreferences.getInstance(this)

        // Get fragment view model
        viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)

        // Progress dialog
        progressDialog = ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT).apply {
            // Indeterminate and not cancelable, so the dialog stays up until the ringtone task
            // listener dismisses it.
            setCancelable(false)
            isIndeterminate = true
        }

        // Lets ControllerCallback receive metadata and playback-state changes once a controller
        // exists.
        mediaBrowserHelper!!.setControllerCallback(ControllerCallback())

        // resolveAttribute with resolveRefs set to true follows attribute references, so
        // typedValue.data ends up holding the final color value.
        val typedValue = TypedValue()
        val theme = this.context.theme
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
        accentColor = typedValue.data

        // One loading dialog instance is reused by every LyricsTask for its show and dismiss pair.
        loadingFragment = LoadingDialog.newInstance()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Start connection to the media service
        mediaBrowserHelper!!.connect()
    }

    override fun onStop() {
        super.onStop()
        // Stop connection to the media service
        mediaBrowserHelper!!.disconnect()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so session-id replies are handled only while
        // the activity is in the foreground.
        unregisterReceiver(mediaSessionReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Register mediaSessionReceiver
        val filter = IntentFilter("com.altevo.freeofflinekaraoke.services.ACTION_GET_MEDIASESSIONID")
        // Registered on every resume and unregistered on every pause, which keeps registrations
        // balanced.
        registerReceiver(mediaSessionReceiver, filter)
    }

    /**
     * Like the other show methods below, this delegates to the fragment in content_main and does
     * nothing when that fragment is not a ContainerFragment.
     */
    fun showSongsByTitle(name: String, type: Int) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.showSongsByTitle(name, type)
        }
    }

    open fun showFavorites() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.showFavorites()
        }
    }

    open fun showPlaylist(id: Int, name: String?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.showPlaylist(id, name)
        }
    }

    open fun showArtistAlbum(artist: String?, album: String?) {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.showArtistAlbum(artist, album)
        }
    }

    fun showDownloads() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.showDownloads()
        }
    }

    fun showLibrary() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_main)
        if (fragment is ContainerFragment) {
            fragment.showLibrary()
        }
    }

    fun playSongs(songList: List<Song>) {
        // The command waits for onChildrenLoaded so it goes out after the service has reloaded the
        // queue. play() is sent only when playbackState is null or reports neither STATE_PLAYING nor
        // STATE_BUFFERING, so adding songs does not interrupt active playback.
        viewModel!!.prepareSongs(songList, object : QueueCallback {
            override fun onQueueUpdated() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        if (mediaBrowserHelper!!.mediaController!!.playbackState == null || mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_PLAYING && mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_BUFFERING) {
                            mediaBrowserHelper!!.transportControls!!.play()
                        }
                    }
                })
            }
        })
    }

    /**
     * Turns shuffle on, replaces the queue and, once the service has reloaded it, starts the item
     * at a random index. onPlaylistChanged runs before the queue is set and again after the click
     * is sent, so observers refresh both times.
     */
    fun playRandomSongs(songList: List<Song>) {

        if (!songList.isEmpty()) {
            // Get random index
            val randomIndex = RandomUtils.randomInRange(0, songList.size - 1)
            settingsHelper!!.isShuffle = true
            onPlaylistChanged()
            viewModel!!.setQueue(songList, object : DeleteCallback {
                override fun onComplete() {
                    mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                            super.onChildrenLoaded(parentId, children)
                            val bundle = Bundle()
                            bundle.putInt("INDEX", randomIndex)
                            // ACTION_ITEM_CLICK with an INDEX extra is the same message that
                            // sendItemClick builds.
                            mediaBrowserHelper!!.transportControls!!.sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_ITEM_CLICK", bundle)
                            onPlaylistChanged()
                        }
                    })
                }
            })
        } else {
            // An empty list leaves the shuffle setting and the queue untouched.
            StyledToast.warning(context, R.string.empty_list, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Replaces the queue with songList and then asks the service to play the item at index; an
     * empty list only shows a warning toast.
     */
    fun playSongListAt(index: Int, songList: List<Song>) {
        if (!songList.isEmpty()) {
            viewModel!!.setQueue(songList, object : DeleteCallback {
                override fun onComplete() {
                    mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                        override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                            super.onChildrenLoaded(parentId, children)
                            val bundle = Bundle()
                            bundle.putInt("INDEX", index)
                            mediaBrowserHelper!!.transportControls!!.sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_ITEM_CLICK", bundle)
                        }
                    })
                }
            })
        } else {
            StyledToast.warning(context, R.string.empty_list, Toast.LENGTH_SHORT).show()
        }
    }

    fun enqueueSongs(songList: List<Song>) {
        // Same rule as playSongs: play() is only sent when nothing is playing or buffering.
        viewModel!!.enqueueSongs(songList, object : QueueCallback {
            override fun onQueueUpdated() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        if (mediaBrowserHelper!!.mediaController!!.playbackState == null || mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_PLAYING && mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_BUFFERING) {
                            mediaBrowserHelper!!.transportControls!!.play()
                        }
                    }
                })
            }
        })
    }

    /**
     * Runs SetRingtoneTask on the shared thread pool. mode is the option position chosen in the
     * ringtone dialog. The progress dialog is shown on start and dismissed on both success and
     * failure.
     */
    private fun startRingtoneTask(ringtone: Song, destPath: File, mode: Int) {
        ringtoneTask = SetRingtoneTask(this.context,
                ringtone,
                destPath,
                mode,
                object : SetRingtoneTask.TaskListener {
                    override fun start() {
                        // The guard avoids calling show on the shared dialog while it is already
                        // visible.
                        if (!progressDialog!!.isShowing) {
                            progressDialog!!.show()
                        }
                        progressDialog!!.setMessage(getString(R.string.loading))
                    }

                    override fun onSuccess() {
                        progressDialog!!.dismiss()
                    }

                    override fun onFailure() {
                        progressDialog!!.dismiss()
                    }
                })
        @Suppress("DEPRECATION")
        ringtoneTask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Makes sure the song directory exists, then branches on song.isOffline. A song that is not
     * offline goes to the service as a download request. An offline song either gets a warning
     * (download mode) or is set as a ringtone straight from its own file.
     */
    private fun processSong(song: Song, index: Int, downloadMode: Boolean) {
        val destPath = File(AppConstants.SONG_DIRECTORY)
        if (!destPath.exists()) {
            destPath.mkdirs()
        }
        // If  it is not an existing ringtone
        if (!song.isOffline) {
            // Without a helper or transport controls, the download request is dropped without any
            // message.
            if (mediaBrowserHelper != null && mediaBrowserHelper!!.transportControls != null) {
                val extras = Bundle()
                extras.putSerializable("KEY_DOWNLOAD_MODEL",
                        DownloadModel(song.path,
                                song.title!!,
                                if (downloadMode) -1 else index))
                mediaBrowserHelper!!.transportControls!!.sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_START_DOWNLOAD", extras)
            }
        } else {
            if (downloadMode) {
                StyledToast.warning(context, R.string.ringtone_is_existing, Toast.LENGTH_SHORT).show()
            } else {
                // Here index is the ringtone option position, and it becomes the task's mode.
                startRingtoneTask(song, File(song.path), index)
            }
        }
    }

    /**
     * Resolves the song stored under getRingtonePath and runs the non-download ringtone path with
     * the index saved by setAsRingtone. An empty path and a song that cannot be found both show
     * the same warning.
     */
    private fun loadRingtoneSong() {
        if (settingsHelper!!.getRingtonePath()!!.isNotEmpty()) {
            viewModel!!.loadSongByPath(settingsHelper!!.getRingtonePath(), object : SongLoadCallback {
                override fun onSongLoaded(song: Song?) {
                    if (song != null) {
                        processSong(song, selectedIndex, false)
                    } else {
                        StyledToast.warning(context, R.string.this_ringtone_file_does_not_exist, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        } else {
            StyledToast.warning(context, R.string.this_ringtone_file_does_not_exist, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Entry point for both downloading and setting a ringtone. The arguments are saved first so
     * the flow can resume after a permission prompt. Downloads skip the write-settings check.
     * Ringtone setting requires it and, when song is null, falls back to the song at the stored
     * path.
     */
    fun setAsRingtone(song: Song?, downloadIndex: Int, downloadFlag: Boolean) {
        itemIndex = downloadIndex
        pendingDownload = downloadFlag
        pendingSong = song
        if (hasStoragePermission()) {
            if (downloadFlag) {
                if (song != null) {
                    processSong(song, -1, true)
                }
            } else {
                // Check if requires rw settings request
                if (!KeyboardUtils.canWriteSettings(this)) {
                    // The flow continues in onActivityResult once the user returns from the
                    // settings screen.
                    requestWriteSettings()
                } else if (song != null) {
                    showRingtoneDialog(song)
                } else {
                    loadRingtoneSong()
                }
            }
        } else {
            requestStoragePermission()
        }
    }

    protected fun requestWriteSettings() {
        // Below API 23, or when writing is already allowed, nothing is launched and the pending
        // request is not resumed from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.packageName))
            startActivityForResult(intent, writeSettingsRequestCode)
        }
    }

    fun requestStoragePermission() {
        // 10101 is the code that onRequestPermissionsResult matches to resume the saved ringtone
        // request.
        ActivityCompat.requestPermissions(this, storagePermissions, 10101)
    }

    fun hasStoragePermission(): Boolean {
        return NetworkUtils.hasPermissions(this.context, *storagePermissions)
    }

    protected abstract fun onControllerConnected()

    abstract fun onMetadataUpdated(metadata: MediaMetadataCompat)

    abstract fun onPlaybackStateUpdated(state: PlaybackStateCompat)

    protected fun onTrackNumberChanged(trackNumber: Long) {}

    protected open fun onPlaybackUpdated() {}

    protected open fun onFavoriteChanged() {}

    protected open fun onSongDeleted() {}

    protected open fun onPlaylistChanged() {}

    /**
     * Pauses playback first when a helper exists. The permission callback then opens
     * EditRingtoneActivity with the path under the "data" extra.
     */
    fun openRingtoneMaker(path: String?) {
        if (mediaBrowserHelper != null) {
            mediaBrowserHelper!!.transportControls!!.pause()
        }
        checkPermission(object : PermissionResultCallback {
            override fun onResult(granted: Boolean) {
                val intent = Intent(context, EditRingtoneActivity::class.java)
                intent.putExtra("was_get_content_intent", false)
                intent.putExtra("data", path)
                startActivity(intent)
            }
        })

    }

    /**
     * Both playNextSong and addToQueue change the queue through the view model, wait for the
     * reloaded children, and start playback only when nothing is playing or buffering.
     */
    fun playNextSong(song: Song?) {
        viewModel!!.playNextSong(song, object : QueueCallback {
            override fun onQueueUpdated() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        if (mediaBrowserHelper!!.mediaController!!.playbackState == null || mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_PLAYING && mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_BUFFERING) {
                            mediaBrowserHelper!!.transportControls!!.play()
                        }
                    }
                })
            }
        })
    }

    fun addToQueue(song: Song?) {
        viewModel!!.addToQueue(song, object : QueueCallback {
            override fun onQueueUpdated() {
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                    override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                        super.onChildrenLoaded(parentId, children)
                        if (mediaBrowserHelper!!.mediaController!!.playbackState == null || mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_PLAYING && mediaBrowserHelper!!.mediaController!!.playbackState.state != PlaybackStateCompat.STATE_BUFFERING) {
                            mediaBrowserHelper!!.transportControls!!.play()
                        }
                    }
                })
            }
        })
    }

    /**
     * Shares the song found at getRingtonePath; nothing happens when no song is found for that
     * path.
     */
    open fun shareCurrentSong() {
        viewModel!!.loadSongByPath(settingsHelper!!.getRingtonePath(), object : SongLoadCallback {
            override fun onSongLoaded(song: Song?) {
                if (song != null) {
                    shareSong(song)
                }
            }
        })
    }

    open fun shareSong(song: Song) {
        FileSharer.with(context).share(ShareContentType.AUDIO, song.path)
    }

    /**
     * Builds the player overflow menu for the song at getRingtonePath. An empty path does nothing,
     * and a path with no matching song shows a file error toast.
     */
    open fun showMorePlay(view: View?) {
        if (settingsHelper!!.getRingtonePath()!!.isNotEmpty()) {
            viewModel!!.loadSongByPath(settingsHelper!!.getRingtonePath(), object : SongLoadCallback {
                override fun onSongLoaded(song: Song?) {
                    if (song != null) {
                        val wrapper = ContextThemeWrapper(context, R.style.PopupMenuTheme)
                        val popup = PopupMenu(wrapper, view!!)
                        // Choose the menu by song source
                        if (song.isOffline) {
                            popup.inflate(R.menu.menu_player)
                        } else {
                            popup.inflate(R.menu.menu_player_live)
                            // Share is visible only for songs that are not offline and that have a
                            // non-empty URL.
                            if (song.url.isEmpty()) {
                                val shareItem = popup.menu.findItem(R.id.action_share)
                                shareItem.setVisible(false)
                            } else {
                                val shareItem = popup.menu.findItem(R.id.action_share)
                                shareItem.setVisible(true)
                            }
                        }
                        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                            override fun onMenuItemClick(item: MenuItem): Boolean {
                                when (item.itemId) {
                                    // Passing -1 with the flag set to true sends setAsRingtone
                                    // down its download path.
                                    R.id.action_download -> setAsRingtone(song, -1, true)
                                    R.id.action_equalizer -> requestMediaSessionId()
                                    R.id.action_sleep_timer -> {
                                        val timerDialog = SleepTimerDialog(context)
                                        timerDialog.show()
                                    }
                                    R.id.action_ringtone_maker -> openRingtoneMaker(song.path)
                                    R.id.action_details -> showCurrentSongDetails()
                                    R.id.action_share -> shareCurrentSong()

                                    R.id.action_lyric -> {
                                        // The song is looked up again when this item is tapped, so
                                        // lyrics follow whatever song is current at that moment;
                                        // only offline songs get the lyrics dialog.
                                        viewModel!!.loadSongByPath(settingsHelper!!.getRingtonePath(), object : SongLoadCallback {
                                            override fun onSongLoaded(song: Song?) {
                                                if (song != null && song.isOffline) {
                                                    showLyrics(song)
                                                } else {
                                                    StyledToast.warning(context, R.string.failed_to_load_lyric, Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        })
                                    }
                                }
                                // Returning false reports the click as not consumed.
                                return false
                            }
                        })
                        // Show menu
                        popup.show()
                    } else {
                        StyledToast.warning(context, R.string.file_error, Toast.LENGTH_SHORT).show()
                    }

                }
            })
        }
    }

    /**
     * Chooses the menu the same way as showSongMenu, but the favorite-song menus also offer
     * removal from favorites.
     */
    open fun showSongPopupMenu(view: View?, song: Song) {
        val wrapper = ContextThemeWrapper(this, R.style.PopupMenuTheme)
        val popup = PopupMenu(wrapper, view!!)
        if (song.isOffline) {
            popup.inflate(R.menu.menu_item_favorite_song)
        } else {
            popup.inflate(R.menu.menu_item_favorite_song_live)
            if (song.url.isEmpty()) {
                val shareItem = popup.menu.findItem(R.id.action_share)
                shareItem.setVisible(false)
            } else {
                val shareItem = popup.menu.findItem(R.id.action_share)
                shareItem.setVisible(true)
            }
        }
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_play_next -> playNextSong(song)
                    R.id.action_add_to_current_playing -> addToQueue(song)
                    R.id.action_set_as_ringtone -> setAsRingtone(song, -1, false)
                    R.id.action_delete_from_device -> deleteSong(song)
                    R.id.action_share -> shareSong(song)
                    R.id.action_remove_from_favorite -> removeFromFavorite(song)
                    R.id.action_go_to_album -> openAlbum(song.albumId, -1)
                    R.id.action_go_to_artist -> openArtist(song.artistId)
                    R.id.action_ringtone_maker -> openRingtoneMaker(song.path)
                    R.id.action_details -> showSongDetails(song)
                }

                return false
            }
        })
        // Show menu
        popup.show()
    }

    /**
     * Offline songs get the plain menu. Other songs get the live menu, where share appears only
     * when the song has a non-empty URL.
     */
    open fun showSongMenu(view: View?, song: Song) {
        val wrapper = ContextThemeWrapper(this, R.style.PopupMenuTheme)
        val popup = PopupMenu(wrapper, view!!)
        if (song.isOffline) {
            popup.inflate(R.menu.menu_item_song)
        } else {
            popup.inflate(R.menu.menu_item_song_live)
            if (song.url.isEmpty()) {
                val shareItem = popup.menu.findItem(R.id.action_share)
                shareItem.setVisible(false)
            } else {
                val shareItem = popup.menu.findItem(R.id.action_share)
                shareItem.setVisible(true)
            }
        }
        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_play_next -> playNextSong(song)
                    R.id.action_ringtone_maker -> openRingtoneMaker(song.path)

                    R.id.action_add_to_current_playing -> addToQueue(song)
                    R.id.action_set_as_ringtone -> setAsRingtone(song, -1, false)
                    R.id.action_delete_from_device -> deleteSong(song)
                    R.id.action_go_to_album -> openAlbum(song.albumId, -1)
                    R.id.action_go_to_artist -> openArtist(song.artistId)
                    R.id.action_details -> showSongDetails(song)
                    R.id.action_share -> shareSong(song)
                }
                return false
            }
        })
        // Show menu
        popup.show()
    }

    abstract fun openArtist(id: Int)

    abstract fun openAlbum(id: Int, index: Int)

    open fun showSongDetails(song: Song?) {
        // The !! requires a non-null song even though the parameter is nullable.
        SongDetailDialog.newInstance(song!!).show(supportFragmentManager, "Show_Detail_song")
    }

    open fun showCurrentSongDetails() {
        // Uses the same lookup as shareCurrentSong; no dialog is shown when the path does not
        // resolve to a song.
        viewModel!!.loadSongByPath(settingsHelper!!.getRingtonePath(), object : SongLoadCallback {
            override fun onSongLoaded(song: Song?) {
                if (song != null) {
                    SongDetailDialog.newInstance(song).show(supportFragmentManager, "Show_Detail_song")
                }
            }
        })

    }

    fun requestMediaSessionId() {
        if (mediaBrowserHelper != null) {
            // The answer arrives later through mediaSessionReceiver, which catches it only while
            // it is registered between onResume and onPause.
            mediaBrowserHelper!!.transportControls!!.sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_GET_MEDIASESSIONID", null)
        }
    }

    fun sendRemoveQueue(idList: ArrayList<String>?) {
        val bundle = Bundle()
        // The service reads the ids to drop from its queue under the ITEM_ID key.
        bundle.putStringArrayList("ITEM_ID", idList)
        mediaBrowserHelper!!.transportControls!!.sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_REMOVE_QUEUE", bundle)
    }

    fun sendItemClick(index: Int) {
        val bundle = Bundle()
        bundle.putInt("INDEX", index)
        mediaBrowserHelper!!.transportControls!!.sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_ITEM_CLICK", bundle)
    }

    // Delete a album
    open fun deleteAlbumSongs(album: Album) {
        val songList = ArrayList<Song>()
        val songs = album.songs
        // A null or empty album song list gives an empty list to the dialog.
        if (songs != null && !songs.isEmpty()) {
            songList.addAll(songs)
        }
        val deleteSongDialog = DeleteSongsDialog.newInstanceForSongs(songList)
        deleteSongDialog.setCallback(object : DeleteCallback {
            override fun onComplete() {
                onSongDeleted()
            }
        })
        deleteSongDialog.show(supportFragmentManager, "Delete_list_song")
    }

    // Delete a song
    open fun deleteSong(song: Song) {
        val deleteSongDialog = DeleteSongsDialog.newInstance(song)
        deleteSongDialog.setCallback(object : DeleteCallback {
            override fun onComplete() {
                // After deletion, the subclass is notified and the song's id is sent to the
                // service so it is removed from the playback queue.
                onSongDeleted()
                val items = ArrayList<String>()
                items.add(song.id) // Add song id.
                sendRemoveQueue(items)
            }
        })

        deleteSongDialog.show(supportFragmentManager, "Delete_song")
    }

    open fun removeFromFavorite(song: Song) {
        // onFavoriteChanged and the song refresh both run regardless of what isSuccess reports.
        viewModel!!.removeFavorite(song.id, object : ResultCallback {
            override fun onResult(isSuccess: Boolean) {
                this@BaseSongActivity.onFavoriteChanged()
                // Reload ringtone
                viewModel!!.refreshSong(settingsHelper!!.getRingtonePath())
            }
        })
    }

    // Show lrc dialog
    open fun showLyrics(song: Song) {
        // Lyrics are read off the main thread; LyricsTask shows the loading dialog and then the
        // lyrics dialog.
        @Suppress("DEPRECATION")
        LyricsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, song)
    }

    // Set as ringtone after checked permission
    fun showRingtoneDialog(ringtone: Song) {
        // The order of options sets the position passed to processSong: 0 is ringtone, 1 is alarm,
        // 2 is notification.
        val options: MutableList<RingtoneOption> = ArrayList()
        options.add(RingtoneOption(R.drawable.phone_in_talk, getString(R.string.set_as_default_ringtone)))
        options.add(RingtoneOption(R.drawable.alarm, getString(R.string.set_as_default_alarm)))
        options.add(RingtoneOption(R.drawable.bell_ring, getString(R.string.set_as_default_notification)))
        val optionsAdapter = RingtoneOptionsAdapter(this,
                options,
                object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        processSong(ringtone, position, false)
                        // dialog is assigned before show, so it is already set by the time an item
                        // can be clicked.
                        dialog!!.dismiss()
                    }
                }
        )
        val builder = DialogPlus.newDialog(this)
        builder.setContentHolder(ListHolder())
        builder.setCancelable(true)
        builder.setExpanded(false)
        builder.setAdapter(optionsAdapter)
        builder.setHeader(R.layout.layout_dialog_header)
        builder.setGravity(Gravity.BOTTOM)
        builder.setAdapter(optionsAdapter)
        dialog = builder.create()

        // The header views exist only after create(), so they are looked up from the built dialog.
        val headerTitleTv = dialog!!.headerView.findViewById<TextView>(R.id.myTextViewTitle)
        val headerDesTv = dialog!!.headerView.findViewById<TextView>(R.id.myTextViewDes)
        val headerIcon = dialog!!.headerView.findViewById<RoundedImageView>(R.id.myImageViewIcon)

        // Loads the song's image into the header icon through RoundedImageTarget.
        val requestBuilder = SongImageRequest.Builder.from(Glide.with(context), ringtone)
        requestBuilder.withContext(context)
        requestBuilder.withColors(context)
                .build()
                .into(RoundedImageTarget(headerIcon))

        headerTitleTv.text = ringtone.title
        headerDesTv.text = ringtone.artist

        dialog!!.show()
    }

    // Set song as ringtone
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Download requests never go through the write-settings screen, so pendingDownload is not
        // checked here. If writing is still not allowed, the pending request stays as it is.
        if (requestCode == writeSettingsRequestCode && KeyboardUtils.canWriteSettings(this)) {
            // Checks if there is pending ringtone
            if (pendingSong != null) {
                showRingtoneDialog(pendingSong!!)
            } else {
                loadRingtoneSong()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10101 matches requestStoragePermission, and the branches mirror setAsRingtone using the
        // saved pendingDownload and pendingSong. If permission is still missing, nothing further
        // happens.
        when (requestCode) {
            10101 -> {
                if (hasStoragePermission()) {
                    if (pendingDownload) {
                        if (pendingSong != null) {
                            processSong(pendingSong!!, -1, true)
                        }
                    } else {
                        // Checks if requires rw settings request
                        if (!KeyboardUtils.canWriteSettings(this)) {
                            requestWriteSettings()
                        } else {
                            if (pendingSong != null) {
                                showRingtoneDialog(pendingSong!!)
                            } else {
                                loadRingtoneSong()
                            }
                        }

                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    inner class LyricsTask : AsyncTask<Song, Void, Lyrics>() {

        override fun doInBackground(vararg songs: Song): Lyrics? {
            var lyrics: Lyrics? = null
            // Only the first song passed in is read.
            val song = songs[0]
            if (song != null) {
                val content = DurationFormatter.readLyrics(song)
                lyrics = Lyrics.create(song, content)
            }
            return lyrics
        }

        override fun onPreExecute() {
            super.onPreExecute()
            loadingFragment!!.show(supportFragmentManager, "Loading_lyrics")
        }

        /**
         * The loading dialog is dismissed first, whatever the result.
         */
        override fun onPostExecute(result: Lyrics?) {
            super.onPostExecute(result)
            loadingFragment!!.dismiss()
            // A null result, which comes from a null song, shows no dialog.
            if (result != null) {
                val lyricsDialog = LyricsDialog.newInstance(result)
                lyricsDialog.show(supportFragmentManager, "Show_lyric")
            }
        }
    }

    /**
     * A MediaSessionHolder bound to MusicService; onConnected stores the controller and decides
     * whether the service must rebuild its queue.
     */
    private inner class MediaBrowserConnection(context: Context) : MediaSessionHolder(context, MusicService::class.java) {

        override fun onConnected(mediaController: MediaControllerCompat) {
            mediaControllerCompat = mediaController
            // Ask the service to initialize its queue unless playback is already active
            // or there is neither a playback state nor a saved playback index
            if (settingsHelper!!.getPlaybackIndex() < 0 || this@BaseSongActivity.mediaControllerCompat!!.playbackState != null) {
                if (this@BaseSongActivity.mediaControllerCompat!!.playbackState == null
                        || mediaController.playbackState.state == PlaybackStateCompat.STATE_PLAYING
                        || mediaController.playbackState.state == PlaybackStateCompat.STATE_BUFFERING) {
                    onControllerConnected()
                    return
                }
            }

            // The custom action is sent only after onChildrenLoaded fires for the subscription.
            mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, children: List<MediaBrowserCompat.MediaItem>) {
                    super.onChildrenLoaded(parentId, children)
                    mediaBrowserHelper!!.transportControls!!.sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_INIT_QUEUE", null)
                }
            })

            // Runs on both branches, so subclasses are notified on every connection.
            onControllerConnected()
        }
    }

    private inner class ControllerCallback : MediaControllerCompat.Callback() {

        /**
         * The order is the subclass metadata hook, then the track number read from
         * METADATA_KEY_TRACK_NUMBER (0 when absent), then the general playback hook.
         */
        override fun onMetadataChanged(mediaMetadata: MediaMetadataCompat) {
            onMetadataUpdated(mediaMetadata)
            val trackNumber = mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER)
            onTrackNumberChanged(trackNumber)
            onPlaybackUpdated()
        }

        override fun onPlaybackStateChanged(playbackState: PlaybackStateCompat) {
            super.onPlaybackStateChanged(playbackState)
            // isPlaying is updated before the hooks run, so they see the new value.
            isPlaying = playbackState.state == PlaybackStateCompat.STATE_PLAYING
            onPlaybackStateUpdated(playbackState)
            onPlaybackUpdated()
        }
    }
}
