package app.util

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.altevo.freeofflinekaraoke.data.model.Song

/**
 * Song helpers: durations, lyrics tags, opening and deleting song files.
 */
object DurationFormatter {

    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour. */
    fun formatDuration(duration: Long): String = KeyboardUtils.formatTime(duration / 1000, duration / 1000)

    /** The lyrics stored in the song file's tag. */
    fun format(song: Song): String? {
        TODO("issue 7")
    }

    /** The songs of an audio file another app opens this app with. */
    fun getSongsFromUri(context: Context, uri: Uri?): List<Song>? {
        TODO("issue 5")
    }

    fun deleteSongs(activity: Activity, songs: List<Song>) {
        TODO("issue 7")
    }
}
