package com.altevo.freeofflinekaraoke.ui.activity

import android.app.ProgressDialog
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.databinding.CutterBinding
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.ui.widget.soundfile.SoundFile
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

class EditRingtoneActivity : AppCompatActivity() {

    private val handler: Handler? = Handler(Looper.getMainLooper())
    private var soundFile: SoundFile? = null
    private var progressDialog: ProgressDialog? = null
    private var err: String? = null
    private var binding: CutterBinding? = null

    /**
     * A free path for the cut named title, or null when none is left. Issue 8.
     */
    private fun createOutputPath(title: CharSequence, extension: String): String? {
        TODO("issue 8")
    }

    private fun showErrorResource(e: Exception, messageResourceId: Int) {
        showError(e, resources.getText(messageResourceId))
    }

    private fun getInfoText(): CharSequence {
        TODO("issue 8")
    }

    private fun finishSave(title: CharSequence, outPath: String?, mode: Int) {
        TODO("issue 8")
    }

    private fun showError(e: Exception, text: CharSequence) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Returning true on every call lets SoundFile.create read the whole file without stopping.
     */
    private class AlwaysContinueListener : SoundFile.ProgressListener {
        override fun reportProgress(progress: Double): Boolean {
            return true
        }
    }

    /**
     * Runs off the UI thread, so every UI change is posted through handler or runOnUiThread.
     */
    private inner class SaveRingtoneThread(
        private val title: CharSequence,
        private val startFrame: Int,
        private val endFrame: Int,
        private val mode: Int
    ) : Thread() {
        override fun run() {
            // Try AAC first.
            var outPath: String? = createOutputPath(title, ".m4a")
            // No unused name was found, so stop before anything is written.
            if (outPath == null) {
                val runnable: Runnable = UniqueFilenameErrorRunnable()
                handler!!.post(runnable)
                return
            }
            val outFile = File(outPath)
            var fallbackToWAV = false
            try {
                // The length is in frames; for example, startFrame 100 and endFrame 400 write 300
                // frames.
                soundFile!!.saveAsM4a(outFile, startFrame, endFrame - startFrame)
            } catch (e: Exception) {
                // Remove any partial M4A so that only a complete file is kept, then retry as WAV.
                if (outFile.exists()) {
                    outFile.delete()
                }
                val sw = StringWriter()
                e.printStackTrace(PrintWriter(sw))
                fallbackToWAV = true
            }

            // Try to create a WAV file if creating an AAC file failed.
            if (fallbackToWAV) {
                // The WAV name is chosen separately and may differ from the failed M4A name.
                outPath = createOutputPath(title, ".wav")
                if (outPath == null) {
                    val runnable: Runnable = RetryUniqueFilenameErrorRunnable()
                    handler!!.post(runnable)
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
                    val runnable: Runnable
                    val msg: CharSequence
                    // Only this exact message gets the no-space text; every other failure shows
                    // the generic write error.
                    msg = if (e.message != null && e.message == "No space left on device") {
                        resources.getText(R.string.no_space_error)
                    } else {
                        resources.getText(R.string.write_error)
                    }
                    runnable = ShowErrorRunnable(e, msg)
                    handler!!.post(runnable)
                    return
                }
            }

            // Check that the written file can be read back.
            try {
                SoundFile.create(outPath, AlwaysContinueListener())
            } catch (e: Exception) {
                progressDialog!!.dismiss()
                e.printStackTrace()
                err = e.toString()
                runOnUiThread(UpdateInfoErrorRunnable())
                val runnable = ShowWriteErrorRunnable(e)
                handler!!.post(runnable)
                return
            }
            progressDialog!!.dismiss()
            // outPath is whichever file was written, either M4A or WAV, after it reads back.
            val runnable = FinishSaveRunnable(outPath)
            handler!!.post(runnable)
        }

        private inner class UniqueFilenameErrorRunnable : Runnable {
            override fun run() {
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
                val v = binding!!.info
                v.text = getInfoText()
            }
        }

        private inner class UpdateInfoErrorRunnable : Runnable {
            override fun run() {
                val v = binding!!.info
                v.text = getInfoText()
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
                val msg = resources.getText(R.string.write_error)
                showError(e, msg)
            }
        }

        private inner class FinishSaveRunnable(
            private val outPath: String?
        ) : Runnable {
            override fun run() {
                finishSave(title, outPath, mode)
            }
        }

    }
}
