/*
 * Shows a song's lyrics under the song's title, with one negative button to close the dialog.
 * newInstance copies the title and content into the arguments, and onCreateDialog reads them back.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

import com.afollestad.materialdialogs.MaterialDialog
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.lyrics.Lyrics

class LyricsDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var message = arguments!!.getString("lyrics")

        // A missing or empty lyrics string is replaced by the failed_to_load_lyric text, so the
        // body is never blank.
        if (message == null || message.isEmpty()) {
            message = getString(R.string.failed_to_load_lyric)

        }

        val builder = MaterialDialog.Builder(activity!!)
        builder.title(arguments!!.getString("title")!!)
        builder.content(message)
        builder.negativeText(getString(R.string.cancel_str))

        return builder.build()
    }

    companion object {
        fun newInstance(lyrics: Lyrics): LyricsDialog {
            val frag = LyricsDialog()
            val args = Bundle()
            // lyrics.song must be non-null here, and onCreateDialog reads the title back with !!.
            args.putString("title", lyrics.song!!.title)
            args.putString("lyrics", lyrics.content)
            frag.arguments = args

            return frag
        }
    }
}
