package app.karaoke.core.viewmodel

import android.app.Application
import android.os.AsyncTask
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.karaoke.core.callback.DeleteCallback
import app.karaoke.core.callback.data.QueueCallback
import app.karaoke.core.callback.data.SongLoadCallback
import app.karaoke.core.data.callback.ResultCallback
import com.altevo.freeofflinekaraoke.data.model.FavoriteSong
import com.altevo.freeofflinekaraoke.data.model.Song
import com.altevo.freeofflinekaraoke.data.room.SongRoomDb
import core.karaoke.app.listener.result.SongResultCallback

/**
 * The player's songs: the playback queue, looking songs up, the favourites and the music tab.
 */
class SongViewModel(application: Application) : AndroidViewModel(application) {
    private val db = SongRoomDb.getDatabase(application)!!
    private val favoriteSong = MutableLiveData<FavoriteSong?>()
    private val musicSongs = MutableLiveData<List<Song>>()

    /** The songs of the music tab. */
    val songs: LiveData<List<Song>>
        get() = musicSongs

    fun loadSongs() {
        TODO("issue 6")
    }

    fun getSongById(id: String?, callback: SongLoadCallback) {
        runInBackground({ db.getPlaylistDao().findById(id) }, callback::onSongLoaded)
    }

    fun loadSong(id: String?, callback: SongLoadCallback) = getSongById(id, callback)

    fun loadSongByPath(path: String?, callback: SongLoadCallback) {
        runInBackground({ db.getPlaylistDao().findByPath(path) }, callback::onSongLoaded)
    }

    /** The favourite row of the song, or null when it is not a favourite. */
    fun getFavoriteSong(): LiveData<FavoriteSong?> = favoriteSong

    fun checkFavorite(id: String?) {
        runInBackground({ db.getSongDao().findById(id) }) { favoriteSong.value = it }
    }

    fun addFavorite(song: Song, callback: ResultCallback) {
        runInBackground({ db.getSongDao().insert(FavoriteSong.of(song)) > 0 }, callback::onResult)
    }

    fun removeFavorite(id: String?, callback: ResultCallback) {
        runInBackground({ db.getSongDao().deleteById(id) > 0 }, callback::onResult)
    }

    fun refreshSong(path: String?) {
        TODO("issue 5")
    }

    fun prepareSong(id: String?) {
        TODO("issue 5")
    }

    fun prepareSongs(songs: List<Song>, callback: QueueCallback) {
        TODO("issue 5")
    }

    fun setQueue(songs: List<Song>, callback: DeleteCallback) {
        TODO("issue 5")
    }

    fun enqueueSongs(songs: List<Song>, callback: QueueCallback) {
        TODO("issue 5")
    }

    fun playNextSong(song: Song?, callback: QueueCallback) {
        TODO("issue 5")
    }

    fun addToQueue(song: Song?, callback: QueueCallback) {
        TODO("issue 5")
    }

    fun loadQueue(callback: SongResultCallback) {
        TODO("issue 5")
    }

    /** Runs work off the main thread and hands its result to done on the main thread. */
    private fun <T> runInBackground(work: () -> T, done: (T) -> Unit) {
        object : AsyncTask<Void, Void, T>() {
            override fun doInBackground(vararg params: Void?): T = work()

            override fun onPostExecute(result: T) = done(result)
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
}
