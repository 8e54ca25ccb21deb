package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewstate.SearchResult
import com.altevo.freeofflinekaraoke.data.model.Album
import com.altevo.freeofflinekaraoke.data.model.Artist
import com.altevo.freeofflinekaraoke.data.model.Song

/**
 * The device's music by album, artist and genre, music search, and the favourite songs.
 */
class ArtistViewModel(application: Application) : AndroidViewModel(application) {
    private val album = MutableLiveData<Album?>()
    private val artist = MutableLiveData<Artist?>()
    private val artistByName = MutableLiveData<Artist>()
    private val genreSongs = MutableLiveData<List<Song>?>()
    private val searchResult = MutableLiveData<SearchResult?>()
    private val favoriteSongs = MutableLiveData<List<Song>>()

    fun albumData(): LiveData<Album?> = album

    fun loadAlbum(albumId: Int, artistId: Int) {
        TODO("issue 6")
    }

    fun artistData(): LiveData<Artist?> = artist

    fun loadArtist(artistId: Int) {
        TODO("issue 6")
    }

    fun getArtist(): LiveData<Artist> = artistByName

    fun loadArtist(name: String) {
        TODO("issue 6")
    }

    fun getGenreSongs(): LiveData<List<Song>?> = genreSongs

    fun loadGenreSongs(genreId: Int) {
        TODO("issue 6")
    }

    fun getSearchResult(): LiveData<SearchResult?> = searchResult

    fun search(query: String) {
        TODO("issue 6")
    }

    fun favoriteSongs(): LiveData<List<Song>> = favoriteSongs

    fun loadPage(page: Int) {
        TODO("issue 5")
    }
}
