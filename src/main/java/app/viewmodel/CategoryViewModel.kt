/*
 * Forwards requests for karaoke groups, one group's songs and karaoke search to SongRepository and
 * stores each callback's result in its LiveData for the screens to observe.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.media.loader.SongRepository
import app.media.loader.callback.song.SearchCallback
import app.media.loader.callback.song.SongListCallback
import app.media.loader.callback.song.SongsCallback
import com.altevo.freeofflinekaraoke.data.model.lyrics.Category
import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsBundle
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi

/**
 * The karaoke library's groups, the songs of one group and karaoke search results.
 */
class CategoryViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = SongRepository(application)
    private val categoryList = MutableLiveData<List<Category>?>()
    private val categorySongs = MutableLiveData<List<Midi>>()
    private val searchResults = MutableLiveData<LyricsBundle?>()

    fun categoryList(): LiveData<List<Category>?> = categoryList

    /** Groups the songs by the category id's key, with promo entries mixed in. */
    fun loadCategories(type: Int) {
        // setValue only works on the main thread, so the repository must invoke these callbacks
        // there.
        repository.loadCategories(type, SongsCallback { categoryList.value = it })
    }

    fun getCategories(): LiveData<List<Midi>> = categorySongs

    /** The songs of the group named title, or the liked songs for CategoryType.favorite(). */
    fun load(type: Int, title: String?) {
        // One LiveData serves every type and title, so observers see whichever result arrived
        // last.
        repository.searchSongs(type, title, SongListCallback { categorySongs.value = it })
    }

    fun searchResults(): LiveData<LyricsBundle?> = searchResults

    fun search(query: String) {
        // Each search's callback replaces the previous results, whichever query they belong to.
        repository.searchKaraoke(query, SearchCallback { searchResults.value = it })
    }
}
