/*
 * Gets the karaoke song list, either from the local database or by downloading, unpacking and
 * importing a library archive, then fills the app's shared song list and tells the listener.
 * fetchRemoteLibrary starts it: the library reply is stored in preferences, then checkAndLoad
 * either reads the database directly or runs DownloadTask, UnzipTask and ImportTask in turn, each
 * starting the next from its onPostExecute on success. Whichever of the three tasks fails reports
 * onFailed, and a finished database read reports onSuccess. The listener must be set before
 * fetchRemoteLibrary, because that method and the tasks dereference it with !!.
 */
package app.media.loader

import android.app.Application
import android.content.Context
import android.os.AsyncTask
import com.karaoke.app.data.dao.MediaMetaDao
import common.karaoke.app.data.remote.api.RetrofitClient
import core.karaoke.app.listener.LoadListener
import app.util.AppConstants
import app.util.AppPreferences
import app.util.KeyboardUtils
import app.ringtone.DataDirectory
import com.google.gson.Gson
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.helper.App
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi
import com.altevo.freeofflinekaraoke.data.room.KaraokeRoomDb
import sdk.base.util.NetworkUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class MediaLibraryLoader(application: Application?) {
    private val dao: MediaMetaDao
    private val app: App?
    var config: AppPreferences?
        private set
    /**
     * Data directory that holds the downloaded archive and its unpacked contents.
     */
    private val settings: DataDirectory
    var listener: LoadListener? = null

    /**
     * The Application must be the App subclass: any other type makes the cast throw, and a null
     * makes the app!! below throw.
     */
    init {
        this.app = application as App?
        settings = DataDirectory.getInstance(app!!)
        config = AppPreferences.getInstance(app!!)
        dao = KaraokeRoomDb.getDatabase(app)?.getKaraokeDao()!!
    }

    // Uses the imported library when it matches the current version, otherwise downloads it again
    private fun checkAndLoad() {
        if (config!!.isLibraryLoaded) {
            // A library imported under an older app build is downloaded again: stored version 12
            // with a current version code of 13 takes the DownloadTask branch.
            if (config!!.libraryVersion == NetworkUtils.getVersionCode(app)) {
                loadMediaFromDb()
            } else {
                DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        } else {
            DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Reads every row off the main thread, then replaces the contents of App's song list on the
     * main thread in onPostExecute.
     */
    fun loadMediaFromDb() {
        object : AsyncTask<String, Void, List<Midi>>() {
            override fun doInBackground(vararg strings: String): List<Midi>? {
                return dao.allMediaMeta
            }

            override fun onPostExecute(songs: List<Midi>) {
                super.onPostExecute(songs)
                // The list is refilled, so loading again does not add the songs twice.
                val itemData = app!!.getAllSongs()
                itemData!!.clear()
                itemData!!.addAll(songs)
                if (listener != null) {
                    listener!!.onSuccess()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    fun fetchRemoteLibrary() {
        listener!!.onLoadStarted()
        listener!!.onProgress(app!!.getString(R.string.please_wait), 0, true)
        val apiService = RetrofitClient.getInstance()!!.apiService
        // Both outcomes go on to checkAndLoad, so a network failure still falls back to the stored
        // library when its version matches. Only a reply updates the stored JSON.
        apiService!!.library!!.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                val json = Gson().toJson(response.body())
                config?.setLibraryJson(json)
                checkAndLoad()
            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {
                checkAndLoad()
            }
        })
    }

    /**
     * Writes the archive to <dataDir>/<LIBRARY_NAME>.zip, the same path unzipLibrary reads, so the
     * two paths must change together.
     */
    inner class DownloadTask : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg voids: Void): Boolean {
            return KeyboardUtils.downloadFile(
                app!!, File(
                    settings.dataDir.absolutePath + "/" + AppConstants.LIBRARY_NAME + ".zip"
                ), AppConstants.LIBRARY_URL
            )
        }

        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            if (success) {
                UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                listener!!.onFailed()
            }
        }

        override fun onPreExecute() {
            super.onPreExecute()
            listener!!.onProgress(app!!.getString(R.string.please_wait), 0, true)
        }
    }

    /**
     * Unpacks the downloaded archive and starts the import only if every entry was written.
     */
    inner class UnzipTask : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg voids: Void): Boolean {
            return unzipLibrary(app!!)
        }

        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            if (success) {
                ImportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                listener!!.onFailed()
            }
        }
    }

    /**
     * The loaded flag and version are recorded only after a successful copy, so a failed import
     * leads to a new download on the next check.
     */
    inner class ImportTask : AsyncTask<Void, Void, Boolean>() {
        override fun doInBackground(vararg voids: Void): Boolean {
            return KaraokeRoomDb.copyDatabase(app!!)
        }

        override fun onPostExecute(success: Boolean) {
            super.onPostExecute(success)
            if (success) {
                config?.setLibraryLoaded(true)
                config!!.setLibraryVersion(NetworkUtils.getVersionCode(app))
                loadMediaFromDb()
            } else {
                listener!!.onFailed()
            }
        }
    }


    /**
     * Unpacks the library archive into the data directory and returns false instead of throwing on
     * any I/O or other exception.
     */
    fun unzipLibrary(context: Context): Boolean {
        val settings: DataDirectory = DataDirectory.getInstance(context)
        val BUFFER_SIZE = 8192
        var zipInputStream: ZipInputStream? = null
        try {
            val filePath: String = (settings.dataDir.absolutePath
                    + File.separator + AppConstants.LIBRARY_NAME + ".zip")
            val fileInputStream = FileInputStream(filePath)
            val bufferedInputStream = BufferedInputStream(
                fileInputStream
            )
            zipInputStream = ZipInputStream(bufferedInputStream)
            var zipEntry: ZipEntry?
            val buffer = ByteArray(BUFFER_SIZE)
            // Entry paths are compared in canonical form, so an entry named "../x" resolves
            // outside the data directory and is rejected with an IOException, which returns false.
            val basePath = File(settings.dataDir.absolutePath).canonicalPath
            while ((zipInputStream.nextEntry.also { zipEntry = it }) != null) {
                val newFile = File(settings.dataDir.absolutePath, zipEntry!!.name)
                val entryPath = newFile.canonicalPath
                // The separator suffix stops a sibling such as "data2" from passing a plain prefix
                // test against "data".
                if (entryPath != basePath && !entryPath.startsWith(basePath + File.separator)) {
                    throw IOException("Entry is outside of the target directory: " + zipEntry!!.name)
                }
                // A file entry creates its parent directories itself, so archives that omit
                // directory entries still unpack.
                val dir = if (zipEntry!!.isDirectory) newFile else newFile.parentFile
                if (!dir.isDirectory && !dir.mkdirs()) throw FileNotFoundException("Failed to ensure directory: " + dir.absolutePath)
                if (zipEntry!!.isDirectory) continue

                val fileOutputStream = FileOutputStream(newFile)
                try {
                    while (true) {
                        // Reads only the current entry's bytes and returns -1 at that entry's end,
                        // not at the end of the archive.
                        val count = zipInputStream.read(buffer)
                        if (count == -1) break
                        fileOutputStream.write(buffer, 0, count)
                    }
                } finally {
                    fileOutputStream.close()
                }
            }
            // Reached only after every entry is written. An exception part way through leaves the
            // files already written in place.
            return true
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            // Closing the zip stream closes the buffered and file streams under it.
            zipInputStream?.close()
        }
        return false
    }
}
