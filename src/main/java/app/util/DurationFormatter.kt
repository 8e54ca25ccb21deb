/*
 * Song helpers. formatDuration passes whole seconds to KeyboardUtils.formatTime as both total and
 * position, so 125000 ms gives 02:05 and 3725000 ms gives 1:02:05. The other helpers read the
 * lyrics tag with jaudiotagger, turn an opened URI into songs and delete song files.
 */
package app.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import app.viewmodel.ArtistViewModel
import com.altevo.freeofflinekaraoke.data.model.Song
import java.io.File
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey

/**
 * Song helpers: durations, lyrics tags, opening and deleting song files.
 */
object DurationFormatter {

    /** A duration in milliseconds as m:ss, or h:mm:ss from an hour. */
    fun formatDuration(duration: Long): String = KeyboardUtils.formatTime(duration / 1000, duration / 1000)

    /** The lyrics stored in the song file's tag; null when the file or its tag can't be read. */
    fun readLyrics(song: Song): String? = try {
        // Any read or parse failure, or a file without a tag, yields null.
        AudioFileIO.read(File(song.path)).tag?.getFirst(FieldKey.LYRICS)
    } catch (e: Exception) {
        null
    }

    /** The songs of an audio file another app opens this app with: a file, or the media store's rows at uri. */
    fun getSongsFromUri(context: Context, uri: Uri?): List<Song>? {
        if (uri == null) return null
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            // Inside apply, id = path reads the path just set; title drops the extension, so /a/My
            // Song.mp3 becomes My Song.
            return listOf(Song().apply { path = uri.path!!; id = path; title = File(path).nameWithoutExtension; isOffline = true })
        }
        // Other schemes go to ArtistViewModel.songs with the remaining two arguments null.
        return ArtistViewModel.songs(context, uri, null, null)
    }

    /** Deletes the songs' files and their rows in the device's media store. */
    fun deleteSongs(activity: Activity, songs: List<Song>) {
        for (song in songs) {
            // Removes the media store row whose DATA equals the path before deleting the file; a
            // song without a row only loses its file, and a missing file is skipped without an
            // exception.
            activity.contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + "=?", arrayOf(song.path))
            File(song.path).delete()
        }
    }
}
