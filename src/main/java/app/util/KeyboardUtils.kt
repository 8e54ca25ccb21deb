/*
 * Stateless helpers grouped in one object: input and permission checks, an HTTP download into a
 * file, texts for sizes and times, lyric lines paired with timeline entries, Base64, and media
 * store work that flags a file as ringtone, alarm or notification or adds a recording to the music
 * collection. Nothing is kept between calls.
 */
package app.util

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.media.audiofx.AudioEffect
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.karaoke.TimeLine
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi
import com.altevo.freeofflinekaraoke.ui.widget.lyrics.model.LyricLine
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * General helpers: keyboard, permissions, downloads, time and size texts, lyrics.
 */
object KeyboardUtils {

    fun hideKeyboard(activity: Activity, view: View) {
        val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is found through the view's window token, so the view must be attached to
        // that window.
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * With no permissions given, all() returns true; one denied permission makes it false.
     */
    fun hasAllPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * With no permissions given, any() returns false.
     */
    fun hasAnyPermission(context: Context, vararg permissions: String): Boolean =
        permissions.any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Before Android 6.0 (API 23) writing system settings needs no runtime grant, and the
     * short-circuit keeps Settings.System.canWrite, added in API 23, from being called there.
     */
    fun canWriteSettings(context: Context?): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context)

    /** Saves what url answers into file; false when the server does not answer 200 or the copy fails. */
    fun downloadFile(context: Context, file: File, url: String): Boolean {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Reading responseCode sends the request; any status but 200 returns false and
                // leaves file untouched.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return false
                }
                // Creates missing parent folders; the result is ignored, and a failure shows up as
                // an IOException from FileOutputStream.
                file.parentFile?.mkdirs()
                // use closes both streams even when the copy throws.
                connection.inputStream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                return true
            } finally {
                // Runs on every exit, the early false and a thrown IOException included.
                connection.disconnect()
            }
        } catch (e: IOException) {
            // A malformed URL, a refused connection or a failed write all arrive here as
            // IOException subclasses and give false.
            e.printStackTrace()
            return false
        }
    }

    fun formatFileSize(size: Long): String {
        // Below 1024 the exact byte count is shown, e.g. 512 B.
        if (size < 1024) {
            return "$size B"
        }
        var value = size.toDouble()
        var unit = 0
        // Divides by 1024 until under 1024 or at GB: 1536 gives 1.5 KB, 5 * 1024^3 gives 5.0 GB,
        // and from 1024 GB the value stays in GB, e.g. 2048.0 GB.
        while (value >= 1024 && unit < 3) {
            value /= 1024
            unit++
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f %s", value, arrayOf("B", "KB", "MB", "GB")[unit])
    }

    /** seconds as m:ss, or as h:mm:ss when it or totalSeconds reaches an hour. */
    fun formatTime(totalSeconds: Long, seconds: Long): String {
        val hours = seconds / 3600
        // The hour form follows totalSeconds too, so times within one long track keep one layout:
        // (3700, 65) gives 0:01:05 while (100, 65) gives 01:05.
        return if (hours > 0 || totalSeconds >= 3600) {
            String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }

    object TimeFormatter {
        /** A time in milliseconds as a text for file names. */
        fun format(time: Long): String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date(time))
    }

    /**
     * The song's lyric lines, each with the start time the timeline gives it in the same place;
     * without a timeline every line starts at 0.
     */
    fun buildLyrics(song: Midi, timeLine: TimeLine?): List<LyricLine> {
        // A null timeline or null value leaves times null, and every line starts at 0.
        val times = timeLine?.value?.split(",")
        // Lines pair with entries by index: lyrics a, b, c, d with value "0, 1500,x" give 0, 1500,
        // 0, 0, since x does not parse and d has no entry; empty lyrics give one empty line.
        return song.lyrics.split("\n").mapIndexed { index, text ->
            LyricLine().apply {
                this.text = text
                // trim() lets entries written after ", " parse.
                time = times?.getOrNull(index)?.trim()?.toIntOrNull() ?: 0
            }
        }
    }

    /**
     * NO_WRAP keeps the result on one line with no trailing newline; "ab" encodes to YWI=.
     */
    fun encode(value: String): String = Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    /** Opens the system's audio-effect control panel (the equalizer) for the audio session. */
    fun openEqualizer(context: Context, audioSessionId: Int) {
        // With no app handling the action, startActivity throws ActivityNotFoundException, which
        // is not caught here.
        context.startActivity(Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL)
            .putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId)
            .putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.packageName)
            .putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC))
    }

    /**
     * Flags the file's media-store entry (added when it has none) for type (0 ringtone, 1 alarm,
     * 2 notification) and makes it the system's default sound of that type; false when the media
     * store takes no entry for it.
     */
    fun setAsRingtone(title: String?, artist: String?, path: String, context: Context, file: File, type: Int, notify: Boolean): Boolean {
        val store = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val values = ContentValues()
        // type picks the flag column here and the ringtone type below by the same index, e.g. 1
        // gives IS_ALARM and TYPE_ALARM; a type outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException.
        values.put(arrayOf(MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION)[type], true)
        // Looks for an existing row by absolute path; use closes the cursor, and a null cursor
        // counts as no row.
        var uri = context.contentResolver.query(store, arrayOf(MediaStore.Audio.Media._ID),
            MediaStore.MediaColumns.DATA + "=?", arrayOf(file.absolutePath), null)?.use {
            if (it.moveToFirst()) ContentUris.withAppendedId(store, it.getLong(0)) else null
        }
        if (uri != null) {
            context.contentResolver.update(uri, values, null, null)
        } else {
            values.put(MediaStore.MediaColumns.DATA, file.absolutePath)
            values.put(MediaStore.MediaColumns.TITLE, title)
            values.put(MediaStore.Audio.Media.ARTIST, artist)
            // A new row also gets path, title and artist; a null insert result returns false
            // before any default changes.
            uri = context.contentResolver.insert(store, values) ?: return false
        }
        // Writes a system setting, which from API 23 needs the grant canWriteSettings reports.
        RingtoneManager.setActualDefaultRingtoneUri(context,
            arrayOf(RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION)[type], uri)
        return true
    }

    /** Puts the recording file in the device's music collection, titled name, as the app's own (artist). */
    fun saveToDirectory(name: String, context: Context, file: File) {
        // Always inserts a new row and ignores the result; the MIME type audio/mpeg matches the
        // MP3 files AudioRecorder writes, and IS_MUSIC 1 files the recording as music.
        val values = ContentValues()
        values.put(MediaStore.Audio.Media.DATA, file.absolutePath)
        values.put(MediaStore.Audio.Media.TITLE, name)
        values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.app_name))
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg")
        values.put(MediaStore.Audio.Media.SIZE, file.length())
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1)
        context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
    }
}
