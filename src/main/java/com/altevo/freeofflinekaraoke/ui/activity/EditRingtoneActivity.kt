/*
 * Lets the user cut a stretch out of an audio file and save it as a new sound. A worker thread
 * loads the file into a SoundFile, and the selection lives in startFrame and endFrame. Marker
 * drags, typed times and resetSelection all change the selection, and updateDisplay then redraws
 * the waveform, markers, texts and info line from it. Playback uses a MediaPlayer that
 * playbackTicker polls every 50 ms on the main thread. Saving runs on SaveRingtoneThread, which
 * tries M4A and then WAV, reads the result back and posts the outcome to the main thread, where
 * finishSave adds it to the media store.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.CutterBinding
import app.dialog.AfterSaveActionDialog
import app.dialog.RenameFileDialog
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.MarkerView
import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton
import com.altevo.freeofflinekaraoke.ui.widget.soundfile.SoundFile
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

/**
 * The ringtone maker: shows the waveform of the file in extra "data" between a start and an end
 * marker, plays the selection and saves it under a new name.
 */
class EditRingtoneActivity : AppCompatActivity() {

    /**
     * The main-looper handler through which worker threads post UI work, and which also drives
     * playbackTicker.
     */
    private val handler: Handler? = Handler(Looper.getMainLooper())
    private var soundFile: SoundFile? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * The last save error text; while it is set, getInfoText shows it instead of the cut lengths.
     */
    private var err: String? = null
    private var binding: CutterBinding? = null
    private var filename: String? = null
    /**
     * When true, a finished save returns its media store uri as the activity result instead of
     * offering what to do with the file.
     */
    private var wasGetContentIntent = false
    /**
     * Cancelling the loading dialog clears this, and reportProgress returns it to SoundFile as the
     * answer to each progress report.
     */
    private var loadingKeepGoing = true
    /**
     * The selection in SoundFile frames; markerMoved and TimeWatcher both keep startFrame no
     * greater than endFrame.
     */
    private var startFrame = 0
    private var endFrame = 0
    /**
     * Non-null exactly while playing, so the play/pause click and stopPlayback test it.
     */
    private var player: MediaPlayer? = null
    /** Set while the editor writes the time texts itself, so that only typing moves the selection. */
    private var settingTexts = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filename = intent.getStringExtra("data")
        wasGetContentIntent = intent.getBooleanExtra("was_get_content_intent", false)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_editor)
        val b = binding!!
        b.toolbar.setTitle(R.string.menu_ringtone_maker)
        // Any waveform callback redraws the markers and texts from the current frames.
        b.waveform.setListener { updateDisplay(true) }
        b.startMarker.setListener(this::markerMoved)
        b.endMarker.setListener(this::markerMoved)
        b.startText.addTextChangedListener(TimeWatcher(true))
        b.endText.addTextChangedListener(TimeWatcher(false))
        b.playPauseView.setOnClickListener { if (player == null) play() else stopPlayback() }
        b.prevButton.setOnClickListener { jump(-JUMP_MS) }
        b.nextButton.setOnClickListener { jump(JUMP_MS) }
        b.refreshButton.setOnClickListener { resetSelection() }
        b.saveButton.setOnClickListener { askForName() }
        // A rename dialog brought back with a recreated editor has lost the message it answers to.
        supportFragmentManager.fragments.forEach { (it as? RenameFileDialog)?.setMessage(Message.obtain(nameHandler)) }
        // Loading starts only after every listener is set, since the loader later posts
        // resetSelection to this thread.
        loadFromFile()
    }

    override fun onDestroy() {
        // Releases the player and removes the ticker before the views are torn down.
        stopPlayback()
        super.onDestroy()
    }

    private fun loadFromFile() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        progressDialog!!.setTitle(R.string.loading)
        progressDialog!!.setOnCancelListener { loadingKeepGoing = false }
        progressDialog!!.show()
        val listener = object : SoundFile.ProgressListener {
            override fun reportProgress(fractionComplete: Double): Boolean {
                // reportProgress runs on the loader thread, so the bar update is posted; for
                // example, 0.25 with a max of 100 sets the bar to 25.
                handler!!.post { progressDialog!!.progress = (fractionComplete * progressDialog!!.max).toInt() }
                return loadingKeepGoing
            }
        }
        Thread {
            try {
                val file = SoundFile.create(filename!!, listener)
                handler!!.post {
                    progressDialog!!.dismiss()
                    soundFile = file
                    // A null SoundFile closes the editor without a message.
                    if (file == null) finish() else resetSelection()
                }
            } catch (e: Exception) {
                handler!!.post {
                    showErrorResource(e, R.string.file_error)
                    finish()
                }
            }
        }.start()
    }

    /** The whole file selected, at the first zoom level; the refresh button's job too. */
    private fun resetSelection() {
        stopPlayback()
        startFrame = 0
        // The end marker starts at numFrames, so the whole file is selected.
        endFrame = soundFile!!.numFrames
        binding!!.waveform.setSoundFile(soundFile!!)
        updateDisplay(true)
    }

    /** Places the markers at the selection, and the times in the texts unless they were typed. */
    private fun updateDisplay(updateTexts: Boolean) {
        if (soundFile == null) return
        val b = binding!!
        // The third argument is the frame being played, or -1 when nothing plays.
        b.waveform.setSelection(startFrame, endFrame, player?.let { msToFrames(it.currentPosition) } ?: -1)
        // Markers are centred on the pixel of their frame, so they follow the waveform's scale
        // through frameToPixel.
        b.startMarker.setMiddle(b.waveform.frameToPixel(startFrame).toFloat())
        b.endMarker.setMiddle(b.waveform.frameToPixel(endFrame).toFloat())
        if (updateTexts) {
            // setText triggers TimeWatcher at once, and this flag makes it return so the rounded
            // text cannot pull the frames back.
            settingTexts = true
            b.startText.setText(formatTime(startFrame))
            b.endText.setText(formatTime(endFrame))
            settingTexts = false
        }
        b.info.text = getInfoText()
    }

    private fun markerMoved(marker: MarkerView, x: Float) {
        val frame = binding!!.waveform.pixelToFrame(x)
        // Neither marker can pass the other; for example, the start dragged to frame 900 while
        // endFrame is 800 stops at 800.
        if (marker === binding!!.startMarker) startFrame = minOf(frame, endFrame) else endFrame = maxOf(frame, startFrame)
        updateDisplay(true)
    }

    /** A time typed in seconds moves the start (or end) marker. */
    private inner class TimeWatcher(private val start: Boolean) : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // Text that does not parse as a number, such as an empty field, is ignored until it
            // does.
            val seconds = s.toString().toDoubleOrNull()
            // Texts restored with a recreated editor come before the file is loaded again.
            if (settingTexts || seconds == null || soundFile == null) return
            if (start) {
                // The typed start is clamped to 0..endFrame, and the typed end is clamped to
                // startFrame..numFrames.
                startFrame = secondsToFrames(seconds).coerceIn(0, endFrame)
            } else {
                endFrame = secondsToFrames(seconds).coerceIn(startFrame, soundFile!!.numFrames)
            }
            // Passing false leaves the typed text as it is instead of rewriting it with rounding.
            updateDisplay(false)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * frames × samplesPerFrame ÷ sampleRate; for example, 151 × 1024 ÷ 44100 = 3.506 s.
     */
    private fun framesToSeconds(frames: Int): Double =
        frames.toDouble() * soundFile!!.samplesPerFrame / soundFile!!.sampleRate

    /**
     * Adding 0.5 before truncating rounds to the nearest frame; for example, 3.5 s at 44100 Hz
     * with 1024 samples per frame gives 150.73 + 0.5, which becomes 151.
     */
    private fun secondsToFrames(seconds: Double): Int =
        (seconds * soundFile!!.sampleRate / soundFile!!.samplesPerFrame + 0.5).toInt()

    /**
     * Truncates; for example, 3.5062 s becomes 3506 ms.
     */
    private fun framesToMs(frames: Int): Int = (framesToSeconds(frames) * 1000).toInt()

    /**
     * Truncates; for example, 3506 ms gives 150.99, which becomes frame 150.
     */
    private fun msToFrames(ms: Int): Int = (ms / 1000.0 * soundFile!!.sampleRate / soundFile!!.samplesPerFrame).toInt()

    private fun formatTime(frames: Int): String = String.format(Locale.US, "%.2f", framesToSeconds(frames))

    /** Plays the file from the start marker; the ticker stops it at the end marker. */
    private fun play() {
        val p = MediaPlayer()
        try {
            p.setDataSource(filename)
            // prepare runs synchronously here, and it must come before seekTo, since a MediaPlayer
            // only seeks once prepared.
            p.prepare()
            p.seekTo(framesToMs(startFrame))
            // Reaching the end of the file also stops playback and resets the button.
            p.setOnCompletionListener { stopPlayback() }
            p.start()
        } catch (e: Exception) {
            // On failure the half-built player is released and player stays null, so the button
            // keeps its play state.
            p.release()
            showErrorResource(e, R.string.file_error)
            return
        }
        // Assigned only after start has succeeded.
        player = p
        binding!!.playPauseView.state = MaterialPlayPauseButton.State.PAUSE
        handler!!.post(playbackTicker)
    }

    private val playbackTicker: Runnable = object : Runnable {
        override fun run() {
            val p = player ?: return
            // Reaching the end marker's time stops playback; because of polling, it can run up to
            // about 50 ms past the marker.
            if (p.currentPosition >= framesToMs(endFrame)) {
                stopPlayback()
            } else {
                // Passing false keeps the texts as they are while only the playback position
                // moves.
                updateDisplay(false)
                handler!!.postDelayed(this, 50)
            }
        }
    }

    private fun stopPlayback() {
        val p = player ?: return
        // Cleared before release so that the ticker and updateDisplay stop reading the released
        // player.
        player = null
        p.release()
        handler!!.removeCallbacks(playbackTicker)
        binding!!.playPauseView.state = MaterialPlayPauseButton.State.PLAY
        updateDisplay(false)
    }

    /** Moves the playback by ms, within the selection. */
    private fun jump(ms: Int) {
        val p = player ?: return
        // The target is clamped to the selection; for example, 2 s into a 1–10 s selection with
        // -5000 ms seeks to 1 s.
        p.seekTo((p.currentPosition + ms).coerceIn(framesToMs(startFrame), framesToMs(endFrame)))
        updateDisplay(false)
    }

    /** RenameFileDialog hands the typed name back to saveRingtone. */
    private fun askForName() {
        stopPlayback()
        // The dialog is prefilled with the source file's name without its extension.
        val dialog = RenameFileDialog.newInstance(File(filename!!).nameWithoutExtension)
        dialog.setMessage(Message.obtain(nameHandler))
        dialog.show(supportFragmentManager, null)
    }

    private val nameHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The message's obj is expected to be the chosen name as a CharSequence.
            saveRingtone(msg.obj as CharSequence)
        }
    }

    private fun saveRingtone(title: CharSequence) {
        // Clears any earlier error so the info line shows the cut lengths again.
        err = null
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(getText(R.string.please_wait))
        progressDialog!!.isIndeterminate = true
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()
        // Mode 0: the cut is kept as a ringtone (1 alarm, 2 notification, as SetRingtoneTask counts).
        SaveRingtoneThread(title, startFrame, endFrame, 0).start()
    }

    /**
     * A free path for the cut named title in the shared Ringtones folder: title, then title1 to
     * title99; null when none is left.
     */
    private fun createOutputPath(title: CharSequence, extension: String): String? {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES)
        dir.mkdirs()
        // Keeps only letters, digits, spaces, '-' and '_'; for example, "My:Song?" becomes
        // "MySong".
        val name = title.toString().filter { it.isLetterOrDigit() || it in " -_" }
        for (i in 0 until 100) {
            // For example, if song.m4a exists, song1.m4a is tried next.
            val file = File(dir, (if (i == 0) name else name + i) + extension)
            if (!file.exists()) return file.path
        }
        return null
    }

    private fun showErrorResource(e: Exception, messageResourceId: Int) {
        progressDialog?.dismiss()
        showError(e, resources.getText(messageResourceId))
    }

    private fun getInfoText(): CharSequence {
        // The cut length and the whole file's length, both in seconds with two decimals.
        return err ?: getString(R.string.cut_info, formatTime(endFrame - startFrame), formatTime(soundFile!!.numFrames))
    }

    /**
     * Adds the saved file to the media store; then hands it back to a caller that asked for content,
     * or offers to use it as ringtone, alarm or notification sound.
     */
    private fun finishSave(title: CharSequence, outPath: String?, mode: Int) {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DATA, outPath)
        values.put(MediaStore.MediaColumns.TITLE, title.toString())
        values.put(MediaStore.MediaColumns.SIZE, File(outPath!!).length())
        // The MIME type follows the extension that SaveRingtoneThread chose: .m4a gives audio/mp4,
        // and anything else gives audio/x-wav.
        values.put(MediaStore.MediaColumns.MIME_TYPE, if (outPath.endsWith(".m4a")) "audio/mp4" else "audio/x-wav")
        values.put(MediaStore.Audio.Media.DURATION, framesToMs(endFrame - startFrame))
        // For modes 0, 1 and 2, exactly one of the three flags is true.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, mode == 0)
        values.put(MediaStore.Audio.Media.IS_ALARM, mode == 1)
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, mode == 2)
        // insert may return null, and in that case a content caller receives a null uri.
        val uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        if (wasGetContentIntent) {
            setResult(RESULT_OK, Intent().setData(uri))
            finish()
            return
        }
        // Only the title and path are set on the Song handed to the follow-up dialog.
        val song = Song()
        song.title = title.toString()
        song.path = outPath
        AfterSaveActionDialog.newInstance(song).show(supportFragmentManager, null)
    }

    private fun showError(e: Exception, text: CharSequence) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val JUMP_MS = 5000
    }

    /**
     * Never asks SoundFile.create to stop; used for the read-back check, which has no dialog to
     * cancel.
     */
    private class AlwaysContinueListener : SoundFile.ProgressListener {
        override fun reportProgress(fractionComplete: Double): Boolean {
            return true
        }
    }

    private inner class SaveRingtoneThread(
        private val title: CharSequence,
        private val startFrame: Int,
        private val endFrame: Int,
        private val mode: Int
    ) : Thread() {
        override fun run() {
            // Try AAC first.
            var outPath: String? = createOutputPath(title, ".m4a")
            // Null means that title through title99 are all taken.
            if (outPath == null) {
                handler!!.post(UniqueFilenameErrorRunnable())
                return
            }
            val outFile = File(outPath)
            var fallbackToWAV = false
            try {
                // endFrame - startFrame is the frame count of the cut.
                soundFile!!.saveAsM4a(outFile, startFrame, endFrame - startFrame)
            } catch (e: Exception) {
                // A partly written M4A is removed before trying WAV.
                if (outFile.exists()) {
                    outFile.delete()
                }
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                fallbackToWAV = true
            }

            // Try to create a WAV file if creating an AAC file failed.
            if (fallbackToWAV) {
                // A fresh path search with .wav, whose number suffix may differ from the M4A
                // attempt.
                outPath = createOutputPath(title, ".wav")
                if (outPath == null) {
                    handler!!.post(RetryUniqueFilenameErrorRunnable())
                    return
                }
                val outFile = File(outPath)
                try {
                    soundFile!!.saveAsWav(outFile, startFrame, endFrame - startFrame)
                } catch (e: Exception) {
                    progressDialog!!.dismiss()
                    if (outFile.exists()) {
                        outFile.delete()
                    }
                    err = e.toString()
                    runOnUiThread(UpdateInfoRunnable())
                    // A message of exactly "No space left on device" picks the no-space text; any
                    // other failure gets the generic write error.
                    val msg = if (e.message != null && e.message == "No space left on device") {
                        resources.getText(R.string.no_space_error)
                    } else {
                        resources.getText(R.string.write_error)
                    }
                    handler!!.post(ShowErrorRunnable(e, msg))
                    return
                }
            }

            // Check that the written file can be read back.
            try {
                // Parsing the saved file again checks that it can be read back.
                SoundFile.create(outPath, AlwaysContinueListener())
            } catch (e: Exception) {
                progressDialog!!.dismiss()
                e.printStackTrace()
                err = e.toString()
                runOnUiThread(UpdateInfoErrorRunnable())
                handler!!.post(ShowWriteErrorRunnable(e))
                return
            }
            progressDialog!!.dismiss()
            // finishSave is posted to the main thread because it shows a dialog and may finish the
            // activity.
            handler!!.post(FinishSaveRunnable(outPath))
        }

        private inner class UniqueFilenameErrorRunnable : Runnable {
            override fun run() {
                // showErrorResource also dismisses the progress dialog before the toast.
                showErrorResource(Exception(), R.string.no_unique_filename)
            }
        }

        private inner class RetryUniqueFilenameErrorRunnable : Runnable {
            override fun run() {
                showErrorResource(Exception(), R.string.no_unique_filename)
            }
        }

        private inner class UpdateInfoRunnable : Runnable {
            override fun run() {
                // Shows err, which was set just before this was queued.
                binding!!.info.text = getInfoText()
            }
        }

        private inner class UpdateInfoErrorRunnable : Runnable {
            override fun run() {
                binding!!.info.text = getInfoText()
            }
        }

        private inner class ShowErrorRunnable(
            private val e: Exception,
            private val text: CharSequence
        ) : Runnable {
            override fun run() {
                showError(e, text)
            }
        }

        private inner class ShowWriteErrorRunnable(
            private val e: Exception
        ) : Runnable {
            override fun run() {
                showError(e, resources.getText(R.string.write_error))
            }
        }

        private inner class FinishSaveRunnable(
            private val outPath: String?
        ) : Runnable {
            override fun run() {
                // title and mode come from the fields of the enclosing SaveRingtoneThread.
                finishSave(title, outPath, mode)
            }
        }

    }
}
