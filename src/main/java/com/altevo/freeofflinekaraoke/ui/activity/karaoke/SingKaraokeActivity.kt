/*
 * Plays a stored karaoke track with scrolling lyrics and, in record mode, records the microphone
 * to an mp3 file during playback. loadSong, an override of the base screen, sets the data source
 * and starts async preparation. onPrepared then starts the player, the recorder and a
 * ValueAnimator that drives the seek bar, and the seek bar in turn moves the lyric view. Pause,
 * resume and restart keep the player, recorder and progress animator in step, while bottom sheets
 * and dialogs offer keep singing, restart, save early or quit. Saving runs on a background
 * executor, then sends a done broadcast and finishes the screen.
 */
package com.altevo.freeofflinekaraoke.ui.activity.karaoke

import android.Manifest
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Lifecycle

import app.databinding.LayoutVolumeBinding
import app.util.AppConstants
import app.util.KeyboardUtils
import app.music.core.util.audio.AudioRecorder
import app.music.core.util.audio.listener.AudioBufferListener
import app.karaoke.core.callback.DeleteCallback
import app.ui.listener.OnItemClickListener
import app.ringtone.DataDirectory
import app.music.core.helper.adapter.MenuAdapter

import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ListHolder
import com.orhanobut.dialogplus.ViewHolder

import com.gauravk.audiovisualizer.visualizer.BarVisualizer
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.MenuItem
import com.altevo.freeofflinekaraoke.ui.widget.lyrics.LyricView
import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton
import com.like.LikeButton
import com.like.OnLikeListener

import widget.toast.styled.StyledToast

import java.io.File

/**
 * 展示歌词的页面
 *
 */
class SingKaraokeActivity : BaseKaraokeActivity(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    /**
     * Created by initMediaPlayer in onCreate and released in onDestroy. Almost every method uses
     * it with !!, so it must exist before any playback call.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Read with !! nearly everywhere. It is set from the intent extra in onCreate before
     * initViews, so any earlier use throws.
     */
    private var recordMode: Boolean? = null
    /**
     * Loaded in initViews and started on the record icon each time recording starts.
     */
    private var recordAnimation: Animation? = null
    /**
     * Created on the first startRecording and then reused by pause and resume. restartPlayback
     * keeps the same instance and the same file.
     */
    private var audioRecorder: AudioRecorder? = null
    /**
     * Provides the directory that loadSong reads the track file from.
     */
    private var storageManager: DataDirectory? = null
    /**
     * Set by prepareRecordDir under the app root directory.
     */
    private var recordDir: File? = null
    /**
     * Named once, when the recorder is first created. saveRecording hands this file to the save
     * helper.
     */
    private var recordFile: File? = null
    /**
     * Recreated on each start of playback. Its animated value is the playback position in
     * milliseconds.
     */
    private var progressAnimator: ValueAnimator? = null
    /**
     * Set by onCompletion and cleared by restartPlayback. It decides whether the play button
     * restarts or resumes, and whether pausePlayback shows the finish button.
     */
    private var playbackCompleted = false
    /**
     * Holds whichever of the two menus was shown last; the item listeners dismiss it through this
     * field.
     */
    private var actionSheet: DialogPlus? = null
    private var volumeSheet: DialogPlus? = null
    /**
     * Shown in the save task's pre-execute step and dismissed after the save completes.
     */
    private var savingDialog: AlertDialog? = null
    /**
     * Shown by loadSong and dismissed in onPrepared. It is not cancelable, so the user waits for
     * preparation to finish.
     */
    private var loadingDialog: AlertDialog? = null
    private var saveEarlyDialog: AlertDialog? = null

    /**
     * True from a foreground onPrepared until the next restart or load. It keeps pausePlayback
     * from pausing a player that is still preparing.
     */
    private var isPrepared = false
    /** Set when the player got prepared while the screen was away; onResume starts it then. */
    private var preparedInBackground = false
    /**
     * Music volume in percent. It outlives each volume sheet, so the slider reopens at the last
     * chosen value.
     */
    private var volumeLevel = 100

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only fires while this screen
     * exists.
     */
    private val headsetReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The headset broadcast carries state 1 for plugged in, and -1 is the fallback when
            // the extra is missing. Only a plug-in event during record mode shows the hint.
            if (intent.action?.equals(Intent.ACTION_HEADSET_PLUG) == true && intent.getIntExtra(
                    "state",
                    -1
                ) == 1 && recordMode!!
            ) {
                StyledToast.info(context, R.string.recommend_unplug_headphone, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Runs before every recorder start, so a directory removed in the meantime is created again.
     */
    private fun prepareRecordDir() {
        val rootDir = File(AppConstants.ROOT_DIR)
        if (!rootDir.exists()) {
            rootDir.mkdirs()
        }
        // The record directory is RECORD_DIR inside the root directory's absolute path.
        recordDir = File(rootDir.absolutePath + File.separator + AppConstants.RECORD_DIR)
        if (!recordDir!!.exists()) {
            recordDir!!.mkdirs()
        }
    }

    /**
     * The null check means repeated calls keep the first player. The activity itself receives the
     * prepared and completion events.
     */
    private fun initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer().apply {
                setOnPreparedListener(this@SingKaraokeActivity)
                setOnCompletionListener(this@SingKaraokeActivity)
            }
        }
    }

    private fun pauseRecording() {
        // Requires record mode, an existing recorder and every permission in Keys.permissions;
        // otherwise it does nothing.
        if (recordMode!! && audioRecorder != null && KeyboardUtils.hasAllPermissions(this, *Keys.permissions)) {
            audioRecorder!!.pause()
        }
    }

    /**
     * Called from onPrepared after the player starts. Without the permissions the screen is closed
     * rather than playing without a recording.
     */
    private fun startRecording() {
        if (KeyboardUtils.hasAllPermissions(this, *Keys.permissions)) {
            prepareRecordDir()
            if (audioRecorder == null) {
                // The name is the track name, a dash, the formatted current time and ".mp3", so
                // each newly created recorder writes to its own file.
                recordFile =
                    File(
                        recordDir!!.absolutePath + "/" + detailKaraokeResponse!!.track!!.name + "-" + KeyboardUtils.TimeFormatter.format(
                            System.currentTimeMillis()
                        ) + ".mp3"
                    )
                audioRecorder = AudioRecorder(
                    recordFile!!.absolutePath,
                    32000,
                    NoOpBufferListener()
                )
            }
            // Runs on every call, including after a restart when the recorder already exists.
            audioRecorder!!.start()
            findViewById<ImageView>(R.id.img_record).startAnimation(recordAnimation)
        } else {
            finish()
        }
    }

    /**
     * Also called by onPause, onCompletion and the exit menu. The player is paused only when it is
     * prepared and playing, because MediaPlayer.pause throws in other states.
     */
    fun pausePlayback() {
        if (recordMode!!) {
            pauseRecording()
        }
        if (isPrepared && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        findViewById<MaterialPlayPauseButton>(R.id.myPlayPauseView).apply {
            setState(MaterialPlayPauseButton.State.PLAY)
        }
        // The player is paused by now, so this only cancels the running animator and starts none.
        // That freezes the bar at its current value.
        startProgressAnimation()
        // The finish button appears only on a pause mid-song. After completion, the save-early
        // menu takes its place.
        if (!playbackCompleted) {
            findViewById<Button>(R.id.myButtonFinish).visibility = View.VISIBLE
        }
    }

    /**
     * seekTo, stop and prepareAsync send the player back through preparation, so onPrepared
     * restarts playback, recording and the bar from zero. Clearing isPrepared makes pauses in
     * between skip the player.
     */
    fun restartPlayback() {
        playbackCompleted = false
        mediaPlayer!!.seekTo(0)
        mediaPlayer!!.stop()
        isPrepared = false
        mediaPlayer!!.prepareAsync()
    }

    /**
     * Expects a prepared, paused player. In record mode the recorder must already exist, which
     * holds once onPrepared has called startRecording.
     */
    fun resumePlayback() {
        findViewById<Button>(R.id.myButtonFinish).visibility = View.GONE
        findViewById<MaterialPlayPauseButton>(R.id.myPlayPauseView).apply {
            setState(MaterialPlayPauseButton.State.PAUSE)
        }
        mediaPlayer!!.start()
        if (recordMode!!) {
            audioRecorder!!.resume()
        }
        // Restarts the animator from the current position to the end.
        startProgressAnimation()
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on the thread
     * pool. The task always returns true, so the success toast shows whenever the background step
     * returns without throwing.
     */
    fun saveRecording() {
        val saveTask: AsyncTask<Void, Void, Boolean> =
            object : AsyncTask<Void, Void, Boolean>() {
                override fun onPreExecute() {
                    super.onPreExecute()
                    showSavingDialog()
                }

                override fun doInBackground(vararg voids: Void?): Boolean {
                    // The saved name is the track name, an underscore and the app name.
                    val trackName = detailKaraokeResponse!!.track!!.name + "_" + getString(R.string.app_name)
                    KeyboardUtils.saveToDirectory(trackName, context, recordFile!!)
                    return true
                }

                override fun onPostExecute(result: Boolean?) {
                    super.onPostExecute(result)
                    // The dialog may already be closed, so it is dismissed only while still
                    // showing.
                    if (savingDialog != null) {
                        if (savingDialog!!.isShowing) {
                            savingDialog!!.dismiss()
                        }
                    }
                    StyledToast.success(
                        context,
                        getString(R.string.file_saved_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                    // The broadcast goes out before finish, so listeners learn of the new
                    // recording while this screen is still closing.
                    sendRecordDoneBroadcast()
                    finish()
                }
            }
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * By the time this runs, the like listener has already updated likeStatus on the track. The
     * callback ignores completion.
     */
    fun submitLikeStatus() {
        viewModel!!.submitLike(detailKaraokeResponse!!.track!!, MidiUploadCallback())
    }

    /**
     * Pausing first freezes the player, recorder and progress while the menu is open.
     */
    fun showExitMenu() {
        pausePlayback()
        val items = ArrayList<MenuItem>()
        items.add(
            MenuItem(
                R.drawable.play,
                getString(R.string.keep_singing)
            )
        )
        items.add(
            MenuItem(
                R.drawable.refresh,
                getString(R.string.restart)
            )
        )
        items.add(
            MenuItem(
                R.drawable.close,
                getString(R.string.quit)
            )
        )

        val menuAdapter = MenuAdapter(this@SingKaraokeActivity, items,
            OnItemClickListener { _, position ->
                if (recordMode!!) {
                    when (position) {
                        0 -> resumePlayback()
                        1 -> restartPlayback()
                        2 -> showSaveEarlyDialog()
                    }
                } else {
                    when (position) {
                        0 -> resumePlayback()
                        1 -> restartPlayback()
                        2 -> finish()
                    }
                }
                // Dismissed after the action runs; a dialog opened by that action is a separate
                // window and stays visible.
                actionSheet!!.dismiss()
            }
        )

        // A bottom list sheet, cancelable by touching outside. Cancelling leaves playback paused.
        val builder = DialogPlus.newDialog(this)
        builder.setContentHolder(ListHolder())
        builder.setCancelable(true)
        builder.setExpanded(false)
        builder.setAdapter(menuAdapter)
        builder.setGravity(Gravity.BOTTOM)
        builder.setAdapter(menuAdapter)
        actionSheet = builder.create()
        actionSheet!!.show()
    }

    /**
     * Shown on completion. Record mode lists three items (restart, save early, quit), otherwise
     * two (restart, quit), so the index mapping below differs by branch.
     */
    fun showSaveEarlyMenu() {
        val items = ArrayList<MenuItem>()
        items.add(
            MenuItem(
                R.drawable.refresh,
                getString(R.string.restart)
            )
        )
        if (recordMode!!) {
            items.add(
                MenuItem(
                    R.drawable.content_save,
                    getString(R.string.save_early)
                )
            )
        }
        items.add(
            MenuItem(
                R.drawable.close,
                getString(R.string.quit)
            )
        )

        val menuAdapter = MenuAdapter(this@SingKaraokeActivity, items,
            OnItemClickListener { _, position ->
                if (recordMode!!) {
                    when (position) {
                        0 -> restartPlayback()
                        1 -> showSaveEarlyDialog()
                        2 -> finish()
                    }
                } else {
                    when (position) {
                        0 -> restartPlayback()
                        1 -> finish()
                    }
                }
                actionSheet!!.dismiss()
            }
        )

        val builder = DialogPlus.newDialog(this)
        builder.setContentHolder(ListHolder())
        builder.setCancelable(true)
        builder.setExpanded(false)
        builder.setAdapter(menuAdapter)
        builder.setGravity(Gravity.BOTTOM)
        builder.setAdapter(menuAdapter)
        actionSheet = builder.create()
        actionSheet!!.show()
    }

    /**
     * Opened by loadSong while the player prepares.
     */
    fun showLoadingDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.mySingAlertDialog))
        builder.setView(R.layout.dialog_progress)
        builder.setCancelable(false)
        loadingDialog = builder.create()
        loadingDialog!!.show()
    }

    /**
     * Unlike the loading dialog, this one keeps the builder's default cancelable setting.
     */
    fun showSavingDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.mySingAlertDialog))
        builder.setView(R.layout.dialog_progress)
        savingDialog = builder.create()
        savingDialog!!.show()
    }

    /**
     * Save runs saveRecording, keep singing resumes playback and recording, and quit finishes the
     * screen without the save step.
     */
    fun showSaveEarlyDialog() {
        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.mySingAlertDialog))
        builder.setTitle(R.string.save_early_title)
        builder.setMessage(R.string.save_early_message)
        builder.setPositiveButton(R.string.save_early) { _, _ -> saveRecording() }
        builder.setNeutralButton(R.string.keep_singing) { _, _ -> resumePlayback() }
        builder.setNegativeButton(R.string.quit) { _, _ -> finish() }
        saveEarlyDialog = builder.create()
        saveEarlyDialog!!.show()
    }

    /**
     * A fresh binding is inflated each time the sheet opens.
     */
    fun showVolumeDialog() {
        val mLayoutVolumeBinding: LayoutVolumeBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(this), R.layout.layout_volume, null, false
            )
        val builder = DialogPlus.newDialog(this)
        builder.setContentHolder(ViewHolder(mLayoutVolumeBinding.root))
        builder.setCancelable(true)
        builder.setExpanded(false)
        builder.setGravity(Gravity.BOTTOM)
        mLayoutVolumeBinding.mySeekBarMusic.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress is divided by 100 for both channels' gain; for example, 40 becomes
                    // 0.4.
                    volumeLevel = progress
                    mediaPlayer!!.setVolume(
                        progress.toFloat() / 100,
                        progress.toFloat() / 100
                    )
                    mLayoutVolumeBinding.myTextViewVolume.text = "$volumeLevel"
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Set after the listener is attached. fromUser is false for this call, so the volume is
        // not applied again.
        mLayoutVolumeBinding.mySeekBarMusic.progress = volumeLevel
        mLayoutVolumeBinding.myTextViewVolume.text = "$volumeLevel"
        volumeSheet = builder.create()
        // The close view is part of the inflated layout and is found through the sheet's holder
        // view.
        volumeSheet!!.holderView.findViewById<View>(R.id.myTextViewClose).setOnClickListener {
            volumeSheet!!.dismiss()
        }
        volumeSheet!!.show()
    }

    /**
     * Any receiver registered for this custom action is notified that a recording was saved.
     */
    fun sendRecordDoneBroadcast() {
        val intent = Intent("com.altevo.freeofflinekaraoke.ui.activity.ACTION_RECORD_DONE")
        sendBroadcast(intent)
    }

    /**
     * Cancelling first means only one animator ever updates the bar. If the player is not playing,
     * no new animator starts.
     */
    fun startProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator!!.cancel()
            progressAnimator = null
        }
        if (mediaPlayer!!.isPlaying) {
            // Example: with a duration of 200000 ms and a position of 50000 ms, the remaining time
            // is 150000 ms. The animator then counts from 50000 to 200000 over 150 s with linear
            // timing, matching real playback.
            val duration = mediaPlayer!!.duration - mediaPlayer!!.currentPosition
            // Skips a finished or invalid position, where the remaining time would be zero or
            // negative.
            if (mediaPlayer!!.currentPosition >= 0 && duration > 0) {
                progressAnimator =
                    ValueAnimator.ofInt(mediaPlayer!!.currentPosition, mediaPlayer!!.duration)
                        .setDuration(duration.toLong()).apply {
                            interpolator = LinearInterpolator()
                            addUpdateListener(this@SingKaraokeActivity)
                            start()
                        }
            }
        }
    }

    /**
     * Setting the bar fires its listener, which scrolls the lyrics. The label then reads elapsed
     * and total in seconds, joined by "|", with max passed as the first argument of each format
     * call.
     */
    fun updateProgressText(progress: Int) {
        findViewById<SeekBar>(R.id.mSmallSeekbar).apply {
            setProgress(progress)
            this@SingKaraokeActivity.findViewById<TextView>(R.id.myTextViewProgress).apply {
                text = "${KeyboardUtils.formatTime((max / 1000).toLong(), (progress / 1000).toLong())}|${KeyboardUtils.formatTime(
                    (max / 1000).toLong(),
                    (max / 1000).toLong()
                )}"
            }
        }
    }

    override fun onAnimationUpdate(valueAnimator: ValueAnimator?) {
        // The value is an Int because the animator was built with ofInt.
        updateProgressText(valueAnimator!!.animatedValue as Int)
    }

    /**
     * Back never closes the screen directly; it opens the exit menu instead.
     */
    override fun onBackPressed() {
        showExitMenu()
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.myPlayPauseView -> {
                // If playing, the button pauses; if finished, it restarts; otherwise it resumes.
                if (mediaPlayer!!.isPlaying) {
                    pausePlayback()
                } else {
                    if (playbackCompleted) {
                        restartPlayback()
                    } else {
                        resumePlayback()
                    }
                }
            }
            R.id.myImageButtonVolume -> {
                showVolumeDialog()
            }
            R.id.myButtonFinish -> {
                if (recordMode!!) {
                    showSaveEarlyDialog()
                } else {
                    finish()
                }
            }
        }
    }

    /**
     * playbackCompleted is set before pausePlayback, so the finish button stays hidden after the
     * song ends.
     */
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        playbackCompleted = true
        pausePlayback()
        showSaveEarlyMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen on while singing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_sing_karaoke)
        // Throws if the intent has no extras; a missing key yields false.
        recordMode = intent!!.extras!!.getBoolean(Keys.recordModeExtra)
        storageManager = DataDirectory.getInstance(this)
        initMediaPlayer()
        // Paired with the unregister call in onDestroy.
        registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        initViews()
        // viewModel and songId come from the base screen.
        viewModel!!.setup(songId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The recorder is released only if it was created, which happens only in record mode.
        mediaPlayer!!.release()
        if (audioRecorder != null && recordMode!!) {
            audioRecorder!!.release()
        }
        // The visualizer is released under the same permission check that onResume uses to attach
        // it.
        if (KeyboardUtils.hasAllPermissions(this, *RECORD_PERMISSIONS)) {
            findViewById<BarVisualizer>(R.id.visualizer).release()
        }
        unregisterReceiver(headsetReceiver)
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    /**
     * This runs after loadSong and after every restart; if the screen was away then, again from
     * onResume. The seek bar max is the duration in milliseconds. Recording starts only after
     * playback has started, and the label is reset to zero.
     */
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        // Checks the lifecycle state at the moment the callback arrives.
        preparedInBackground = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        if (preparedInBackground) return
        if (loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        // For example, a 3-minute track gives a max of 180000.
        findViewById<SeekBar>(R.id.mSmallSeekbar).max = this@SingKaraokeActivity.mediaPlayer!!.duration
        findViewById<Button>(R.id.myButtonFinish).visibility = View.GONE
        findViewById<MaterialPlayPauseButton>(R.id.myPlayPauseView).setState(MaterialPlayPauseButton.State.PAUSE)
        isPrepared = true
        this@SingKaraokeActivity.mediaPlayer!!.start()
        if (this@SingKaraokeActivity.recordMode!!) {
            startRecording()
        }
        startProgressAnimation()
        updateProgressText(0)
    }

    override fun onResume() {
        super.onResume()
        findViewById<LyricView>(R.id.myLyricView).loadAds()
        // Posting to the decor view defers the call until after onResume, when the lifecycle
        // reports RESUMED. Otherwise onPrepared would defer itself again.
        if (preparedInBackground) window.decorView.post { onPrepared(mediaPlayer) }
        if (KeyboardUtils.hasAllPermissions(this, *RECORD_PERMISSIONS)) {
            // Audio session 0 attaches the visualizer to the global output mix.
            findViewById<BarVisualizer>(R.id.visualizer).setAudioSessionId(0)
        }
    }

    override fun initViews() {
        super.initViews()
        findViewById<MaterialPlayPauseButton>(R.id.myPlayPauseView).setOnClickListener(this)
        findViewById<ImageButton>(R.id.myImageButtonVolume).setOnClickListener(this)
        findViewById<Button>(R.id.myButtonFinish).visibility = View.GONE
        findViewById<Button>(R.id.myButtonFinish).setOnClickListener(this)
        // The bar only shows progress; the user cannot drag it.
        findViewById<SeekBar>(R.id.mSmallSeekbar).isEnabled = false
        recordAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_alpha)
        if (recordMode!!) {
            findViewById<LinearLayout>(R.id.myLayoutRecord).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.img_record).animation = recordAnimation
        } else {
            findViewById<LinearLayout>(R.id.myLayoutRecord).visibility = View.GONE
        }
        title = getString(if (recordMode!!) R.string.recording else R.string.singing)
        findViewById<SeekBar>(R.id.mSmallSeekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Every progress change moves the lyrics to whole seconds, so 65400 ms becomes 65.
                findViewById<LyricView>(R.id.myLyricView).seekToTime(progress / 1000)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        findViewById<LikeButton>(R.id.myLikeButton).setOnLikeListener(object : OnLikeListener {
            override fun liked(button: LikeButton?) {
                // likeStatus is stored as the string "1" or "0", matching the check in loadSong.
                detailKaraokeResponse!!.track!!.likeStatus = "1"
                submitLikeStatus()
            }

            override fun unLiked(button: LikeButton?) {
                detailKaraokeResponse!!.track!!.likeStatus = "0"
                submitLikeStatus()
            }
        })
    }

    override fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.chevron_left_white)
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    /**
     * Sets the like state and lyrics, points the player at the file, clears isPrepared and starts
     * async preparation. The loading dialog stays up until onPrepared dismisses it.
     */
    override fun loadSong() {
        findViewById<LikeButton>(R.id.myLikeButton).setLiked(detailKaraokeResponse!!.track!!.likeStatus!! == "1")
        findViewById<LyricView>(R.id.myLyricView).setLyrics(detailKaraokeResponse!!.lines)
        // The path is the data directory plus the track's file name.
        mediaPlayer!!.setDataSource(storageManager!!.dataDir.absolutePath + File.separator + detailKaraokeResponse!!.track!!.fileName)
        isPrepared = false
        mediaPlayer!!.prepareAsync()
        showLoadingDialog()
    }

    /**
     * The result of the like submission is ignored.
     */
    private class MidiUploadCallback : DeleteCallback {
        override fun onComplete() {}
    }

    // Recorded audio buffers are not consumed here.
    private class NoOpBufferListener : AudioBufferListener {
        override fun onAudioBuffer(buffer: ShortArray, readSize: Int) {}
    }

    companion object {
        // Needed for the bar visualizer.
        private val RECORD_PERMISSIONS = arrayOf(
            Manifest.permission.RECORD_AUDIO
        )
    }
}
