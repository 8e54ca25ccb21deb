/*
 * Holds one LiveData of the lyric timeline, filled whenever SongRepository's DetailCallback fires
 * after setup. getDetail exposes it read-only. Likes pass straight through to the repository's
 * saveSong.
 */
package app.karaoke.core.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.karaoke.core.callback.DeleteCallback
import app.media.loader.SongRepository
import app.media.loader.callback.song.DetailCallback
import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsEntry
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi

/**
 * View model of the karaoke screens: loads a song's lyric timeline by id through SongRepository
 * and stores its like.
 */
class KaraokeViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One repository per view model, built from the application.
     */
    private val repository = SongRepository(application)
    private val detail = MutableLiveData<LyricsEntry>()

    fun getDetail(): LiveData<LyricsEntry> = detail

    /**
     * Loads the song with this id and its lyric lines; getDetail() then holds them.
     */
    fun setup(songId: Long) {
        repository.loadMidiTimeLine(songId, object : DetailCallback {
            override fun onDetailLoaded(detailKaraokeResponse: LyricsEntry) {
                // LiveData's value setter may only be called on the main thread, so this relies on
                // the repository calling back there. A later setup call replaces the entry held
                // here.
                detail.value = detailKaraokeResponse
            }
        })
    }

    /**
     * Saves the song with its current likeStatus; the callback runs once it is stored.
     */
    fun submitLike(song: Midi, callback: DeleteCallback) {
        repository.saveSong(song, callback)
    }
}
