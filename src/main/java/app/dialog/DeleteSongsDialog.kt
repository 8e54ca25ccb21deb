/*
 * Asks the user to confirm deleting one or more songs, and deletes them when the positive button
 * is pressed. Both factory methods store a list under "songs". onCreateDialog picks a singular or
 * plural title and an HTML message from the list's size. The positive callback passes the list to
 * DurationFormatter.deleteSongs and then notifies the optional DeleteCallback, which setCallback
 * must supply before the user confirms.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import androidx.fragment.app.DialogFragment

import app.karaoke.core.callback.DeleteCallback
import app.util.DurationFormatter
import com.afollestad.materialdialogs.MaterialDialog
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song

import java.util.ArrayList

class DeleteSongsDialog : DialogFragment() {
    /**
     * Held only in memory, unlike the song list, which travels in the arguments.
     */
    private var callback: DeleteCallback? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val songs = arguments!!.getParcelableArrayList<Song>("songs")!!

        val title: Int
        val content: Spanned

        // Two or more songs show a count, for example three songs fill delete_x_songs with 3; a
        // single song is named by its title instead.
        if (songs.size > 1) {
            title = R.string.delete_songs_title
            content = Html.fromHtml(getString(R.string.delete_x_songs, songs.size))
        } else {
            title = R.string.delete_song_title
            content = Html.fromHtml(getString(R.string.delete_song_x, songs[0].title))
        }

        val builder = MaterialDialog.Builder(activity!!)
        builder.title(title)
        builder.content(content)
        builder.positiveText(R.string.delete_action)
        builder.negativeText(android.R.string.cancel)
        builder.onPositive(MaterialDialog.SingleButtonCallback {
            _, _ ->
            if (activity == null) {
                return@SingleButtonCallback
            }
            DurationFormatter.deleteSongs(activity!!, songs)
            callback?.onComplete()
        })

        return builder.build()
    }

    companion object {

        /**
         * Wraps one song in a list so both entry points share the same argument layout and dialog
         * text logic.
         */
        fun newInstance(song: Song): DeleteSongsDialog {
            val songs = ArrayList<Song>()
            songs.add(song)
            return newInstanceForSongs(songs)
        }

        fun newInstanceForSongs(songs: ArrayList<Song>): DeleteSongsDialog {
            val frag = DeleteSongsDialog()
            val args = Bundle()
            args.putParcelableArrayList("songs", songs)
            frag.arguments = args

            return frag
        }
    }

    fun setCallback(callback: DeleteCallback) {
        this.callback = callback

    }
}
