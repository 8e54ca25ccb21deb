/*
 * Shows a song's file details in a Material dialog: name, path, size, format, length, bit rate and
 * sampling rate. Every field first shows "-". If the file exists, name, path and size are filled
 * in at once. The audio header is then read on a background thread, and the remaining fields are
 * filled in when it finishes. If the file is missing, only the title and the stored duration are
 * shown. The song arrives through the arguments bundle that newInstance builds.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.DurationFormatter
import app.util.KeyboardUtils
import com.afollestad.materialdialogs.MaterialDialog
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import java.io.File
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.audio.AudioHeader
import org.jaudiotagger.audio.exceptions.CannotReadException
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException
import org.jaudiotagger.tag.TagException

class SongDetailDialog : DialogFragment() {
    /**
     * These are kept as fields, not locals, because AudioHeaderTask updates them after
     * onCreateDialog has returned.
     */
    private var activity: Activity? = null
    private var fileFormatView: TextView? = null
    private var trackLengthView: TextView? = null
    private var bitRateView: TextView? = null
    private var samplingRateView: TextView? = null

    private var song: Song? = null

    // Reads the audio header off the main thread and fills in the format details
    private inner class AudioHeaderTask : AsyncTask<File, Void, AudioHeader?>() {

        /**
         * Any read or tag error leaves the header null, so onPostExecute can fall back to the
         * stored duration.
         */
        override fun doInBackground(vararg params: File?): AudioHeader? {

            var header: AudioHeader? = null

            val media = params[0]

            if (media != null) {

                try {

                    val audio = AudioFileIO.read(media)

                    header = audio.audioHeader

                } catch (exTag: CannotReadException) {} catch (exIo: java.io.IOException) {} catch (exTag: TagException) {} catch (exTag: ReadOnlyFileException) {} catch (exTag: InvalidAudioFrameException) {}

            }

            return header

        }

        /**
         * Runs on the main thread, so it can set the text views directly.
         */
        override fun onPostExecute(result: AudioHeader?) {
            super.onPostExecute(result)

            if (result != null) {

                fileFormatView!!.text = buildLabel(activity!!, R.string.label_file_format, result.format)

                // The header length is in seconds, while formatDuration gets milliseconds. For
                // example, 245 seconds becomes 245000.
                trackLengthView!!.text = buildLabel(
                    activity!!,
                    R.string.label_track_length,
                    DurationFormatter.formatDuration(
                        result.trackLength.toLong() * 1000
                    )
                )

                bitRateView!!.text = buildLabel(activity!!, R.string.label_bit_rate, result.bitRate + " kb/s")

                samplingRateView!!.text = buildLabel(activity!!, R.string.label_sampling_rate, result.sampleRate + " Hz")

            } else {

                // When the header couldn't be read, only the track length is filled in, from the
                // song's own duration. Format, bit rate and sampling rate keep "-".
                trackLengthView!!.text = buildLabel(
                    activity!!,
                    R.string.label_track_length,
                    DurationFormatter.formatDuration(
                        song!!.duration
                    )
                )

            }

        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        activity = getActivity()

        // The "song" key must match the one that newInstance puts in the bundle.
        song = this.arguments!!.getParcelable("song")

        val dialogBuilder = MaterialDialog.Builder(activity!!)

        dialogBuilder.customView(R.layout.dialog_file_details, true)

        dialogBuilder.title(activity!!.resources.getString(R.string.label_details))

        dialogBuilder.positiveText(android.R.string.ok)

        val dialog = dialogBuilder.build()

        // customView is set on the builder above, so the built dialog has a view to search.
        val rootView = dialog.customView!!

        val fileNameView = rootView.findViewById<TextView>(R.id.file_name)

        val filePathView = rootView.findViewById<TextView>(R.id.file_path)

        val fileSizeView = rootView.findViewById<TextView>(R.id.file_size)

        fileFormatView = rootView.findViewById(R.id.file_format)

        trackLengthView = rootView.findViewById(R.id.track_length)

        bitRateView = rootView.findViewById(R.id.bitrate)

        samplingRateView = rootView.findViewById(R.id.sampling_rate)

        // Placeholders are set first, so any field that is never filled still shows its label.
        fileNameView.text = buildLabel(activity!!, R.string.label_file_name, "-")

        filePathView.text = buildLabel(activity!!, R.string.label_file_path, "-")

        fileSizeView.text = buildLabel(activity!!, R.string.label_file_size, "-")

        fileFormatView?.text = buildLabel(activity!!, R.string.label_file_format, "-")

        trackLengthView?.text = buildLabel(activity!!, R.string.label_track_length, "-")

        bitRateView?.text = buildLabel(activity!!, R.string.label_bit_rate, "-")

        samplingRateView?.text = buildLabel(activity!!, R.string.label_sampling_rate, "-")

        song?.let {

            val file = File(it.path)

            // When the file exists, the actual file name and absolute path are shown instead of
            // the song title.
            if (file.exists()) {

                fileNameView.text = buildLabel(activity!!, R.string.label_file_name, file.name)

                filePathView.text = buildLabel(activity!!, R.string.label_file_path, file.absolutePath)

                fileSizeView.text = buildLabel(activity!!, R.string.label_file_size, KeyboardUtils.formatFileSize(file.length()))

                // THREAD_POOL_EXECUTOR lets this read run alongside other AsyncTasks instead of
                // waiting in the default serial queue.
                AudioHeaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file)

            } else {

                // For a missing file, path and size keep "-", and no header read is started.
                fileNameView.text = buildLabel(activity!!, R.string.label_file_name, it.title)

                trackLengthView?.text = buildLabel(activity!!, R.string.label_track_length, DurationFormatter.formatDuration(it.duration))
            }

        }

        return dialog

    }

    companion object {

        /**
         * Gives a bold "label: " followed by the value. For example, a label "Bit rate" with the
         * value "320 kb/s" becomes "<b>Bit rate: </b>320 kb/s".
         */
        private fun buildLabel(context: Context, labelRes: Int, text: String): Spanned {

            // The value is escaped so that names with markup characters show as they are
            return Html.fromHtml("<b>" + context.resources.getString(labelRes) + ": </b>" + TextUtils.htmlEncode(text))

        }

        /**
         * Song is put in the arguments bundle so that onCreateDialog can read it back.
         */
        fun newInstance(song: Song): SongDetailDialog {
            val f = SongDetailDialog()

            val args = Bundle()

            args.putParcelable("song", song)

            f.setArguments(args)

            return f
        }

    }

}
