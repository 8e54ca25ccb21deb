/*
 * Every database or media-store read and write goes through runInBackground. It does the work on
 * AsyncTask's thread pool and hands the result back on the main thread, where LiveData values are
 * set and callbacks run. All queue edits go through writeQueue as a function from the old queue to
 * the new one. setQueue, enqueueSongs and prepareSongs differ only in that function.
 */
package app.karaoke.core.viewmodel

import android.app.Application
import android.os.AsyncTask
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.karaoke.core.callback.DeleteCallback
import app.karaoke.core.callback.data.QueueCallback
import app.karaoke.core.callback.data.SongLoadCallback
import app.karaoke.core.data.callback.ResultCallback
import app.util.AppPreferences
import app.viewmodel.ArtistViewModel
import com.altevo.freeofflinekaraoke.data.model.FavoriteSong
import com.altevo.freeofflinekaraoke.data.model.Song
import com.altevo.freeofflinekaraoke.data.room.SongRoomDb
import core.karaoke.app.listener.result.SongResultCallback

/**
 * The player's songs: the playback queue, looking songs up, the favourites and the music tab.
 */
class SongViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The database is asserted non-null here, so a null result makes building the view model
     * throw.
     */
    private val db = SongRoomDb.getDatabase(application)!!
    private val favoriteSong = MutableLiveData<FavoriteSong?>()
    private val musicSongs = MutableLiveData<List<Song>>()

    /** The songs of the music tab. */
    val songs: LiveData<List<Song>>
        get() = musicSongs

    /** The device's music from its media store, by title. */
    fun loadSongs() {
        runInBackground({
            // The selection keeps only rows whose IS_MUSIC column is non-zero, so no selection
            // arguments are needed.
            ArtistViewModel.songs(getApplication(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "${MediaStore.Audio.Media.IS_MUSIC} != 0", null)
        }) { musicSongs.value = it }
    }

    fun getSongById(id: String?, callback: SongLoadCallback) {
        runInBackground({ db.getPlaylistDao().findById(id) }, callback::onSongLoaded)
    }

    fun loadSongByPath(path: String?, callback: SongLoadCallback) {
        runInBackground({ db.getPlaylistDao().findByPath(path) }, callback::onSongLoaded)
    }

    /** The favourite row of the song, or null when it is not a favourite. */
    fun getFavoriteSong(): LiveData<FavoriteSong?> = favoriteSong

    fun checkFavorite(id: String?) {
        runInBackground({ db.getFavoriteSongDao().findById(id) }) { favoriteSong.value = it }
    }

    fun addFavorite(song: Song, callback: ResultCallback) {
        // Success means insert returned a row id above zero. removeFavorite below likewise counts
        // success as at least one deleted row.
        runInBackground({ db.getFavoriteSongDao().insert(FavoriteSong.of(song)) > 0 }, callback::onResult)
    }

    fun removeFavorite(id: String?, callback: ResultCallback) {
        runInBackground({ db.getFavoriteSongDao().deleteById(id) > 0 }, callback::onResult)
    }

    /** Checks again whether the queue's song of the file at path is a favourite (getFavoriteSong). */
    fun refreshSong(path: String?) {
        // The result is null when no queue song has that path or when the song is not a favourite.
        // Either way, getFavoriteSong is cleared.
        runInBackground({ db.getPlaylistDao().findByPath(path)?.let { db.getFavoriteSongDao().findById(it.id) } }) { favoriteSong.value = it }
    }

    /** Puts the songs into the queue right after the current song, so they play next. */
    fun prepareSongs(songs: List<Song>, callback: QueueCallback) {
        // The insert position comes from the saved playback index, read on the calling thread
        // before the queue itself is read.
        val next = AppPreferences.getInstance(getApplication()).playbackIndex + 1
        // For example, playbackIndex 3 in a queue of 10 inserts at 4. Index 8 in a queue of 5
        // gives 9, which is clamped to 5 and appends at the end.
        writeQueue({ it.toMutableList().apply { addAll(next.coerceIn(0, size), songs) } }, callback::onQueueUpdated)
    }

    fun setQueue(songs: List<Song>, callback: DeleteCallback) = writeQueue({ songs }, callback::onComplete)

    fun enqueueSongs(songs: List<Song>, callback: QueueCallback) = writeQueue({ it + songs }, callback::onQueueUpdated)

    /**
     * A null song becomes an empty list, so the queue is written back unchanged and the callback
     * still runs.
     */
    fun playNextSong(song: Song?, callback: QueueCallback) = prepareSongs(listOfNotNull(song), callback)

    fun addToQueue(song: Song?, callback: QueueCallback) = enqueueSongs(listOfNotNull(song), callback)

    fun loadQueue(callback: SongResultCallback) {
        runInBackground({ db.getPlaylistDao().getAll() }, callback::onResults)
    }

    /** Stores what change makes of the queue as the queue, in its order; then done runs. */
    private fun writeQueue(change: (List<Song>) -> List<Song>, done: () -> Unit) {
        runInBackground({ db.writeQueue(change) }) { done() }
    }

    /** Runs work off the main thread and hands its result to done on the main thread. */
    private fun <T> runInBackground(work: () -> T, done: (T) -> Unit) {
        object : AsyncTask<Void, Void, T>() {
            override fun doInBackground(vararg params: Void?): T = work()

            /**
             * onPostExecute runs on the main thread, which is why done may set LiveData values
             * directly.
             */
            override fun onPostExecute(result: T) = done(result)
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
