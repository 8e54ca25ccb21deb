/*
 * Paths and addresses built from the shared storage root and the saved server URL. The get()
 * properties compute their value again on every read, so LIBRARY_URL follows a changed server_url
 * at once.
 */
package app.util

import android.os.Environment
import com.altevo.freeofflinekaraoke.data.helper.App
import java.io.File

object AppConstants {
    /** The app's folder on the shared storage. */
    val ROOT_DIR: String
        get() = Environment.getExternalStorageDirectory().absolutePath + File.separator + "Karaoke"

    /** The recordings' folder inside ROOT_DIR. */
    const val RECORD_DIR = "Recordings"

    /** Where downloaded songs are kept. */
    val SONG_DIRECTORY: String
        get() = ROOT_DIR + File.separator + "Songs"

    /**
     * Base of the library zip's name: a server URL S/ yields S/library.zip.
     */
    const val LIBRARY_NAME = "library"

    /** The library zip on the library server. */
    val LIBRARY_URL: String
        get() = AppPreferences.getInstance(App.getInstance()).serverUrl + LIBRARY_NAME + ".zip"

    fun getAppKey(): String = App.getInstance().packageName
}
