/*
 * Keeps one shared DataDirectory whose dataDir is a "Data" folder inside the app's internal files
 * directory, creating that folder on first use.
 */
package app.ringtone

import android.content.Context
import java.io.File

class DataDirectory {

    private val DIRECTORY_NAME = "Data"

    val dataDir: File

    //region constructor
    private constructor(context: Context) {
        val root: File = context.getFilesDir()
        var path: String = root.getAbsolutePath()
        // Adds exactly one separator, so a root of "/x/files" becomes "/x/files/Data".
        if (!path.endsWith("/")) {
            path += "/"
        }
        path += DIRECTORY_NAME

        dataDir = File(path)

        if (!dataDir.exists()) {
            dataDir.mkdirs()
        }
    }
    //endregion

    companion object Factory {
        private var instance: DataDirectory? = null

        fun getInstance(context: Context): DataDirectory {
            // Only the first call's context is used; later calls return that same instance.
            if (instance == null) {
                instance = DataDirectory(context)
            }
            return instance!!
        }
    }
}
