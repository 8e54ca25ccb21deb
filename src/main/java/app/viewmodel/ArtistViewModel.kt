/*
 * Reads the device's audio through the media store's content provider and publishes the rows as
 * Song, Album, Artist, Playlist and SearchResult values on LiveData, plus the favourite songs read
 * from SongRoomDb. Each load or search call hands a block to load, which runs it on AsyncTask's
 * shared thread pool and posts the result; the matching getter exposes that LiveData read-only.
 * Song rows all go through the companion's songs, which maps SONG_COLUMNS by position, while
 * genre, artist and album name lists go through rows, which maps the caller's own columns. Nothing
 * is cached: every call queries again and replaces the previous value.
 */
package app.viewmodel

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.provider.MediaStore
import android.provider.MediaStore.Audio.Albums
import android.provider.MediaStore.Audio.Artists
import android.provider.MediaStore.Audio.Genres
import android.provider.MediaStore.Audio.Media
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.viewstate.SearchResult
import com.altevo.freeofflinekaraoke.data.model.Album
import com.altevo.freeofflinekaraoke.data.model.Artist
import com.altevo.freeofflinekaraoke.data.model.Playlist
import com.altevo.freeofflinekaraoke.data.model.Song
import com.altevo.freeofflinekaraoke.data.room.SongRoomDb

/**
 * The device's music by album, artist and genre, music search, and the favourite songs. The
 * device's music is read from its media store off the main thread.
 */
class ArtistViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each LiveData is written only by its own load call, through postValue, and keeps its value
     * until the next call replaces it.
     */
    private val album = MutableLiveData<Album?>()
    private val artist = MutableLiveData<Artist?>()
    private val artistByName = MutableLiveData<Artist>()
    private val genreSongs = MutableLiveData<List<Song>?>()
    private val searchResult = MutableLiveData<SearchResult?>()
    private val favoriteSongs = MutableLiveData<List<Song>>()
    private val genres = MutableLiveData<List<Playlist>>()
    private val albumSongs = MutableLiveData<List<Song>>()

    fun albumData(): LiveData<Album?> = album

    /** The album's songs by track; null when it has none. */
    fun loadAlbum(albumId: Int, artistId: Int) = load(album) {
        // Sorted by track number, with the title breaking ties between equal tracks.
        val songs = songs(getApplication(), Media.EXTERNAL_CONTENT_URI, "${Media.ALBUM_ID} = ?", arrayOf(albumId.toString()), ALBUM_ORDER)
        // The album name and artist id come from the first song; when no song matches, null is
        // posted.
        songs.firstOrNull()?.let { Album(albumId, it.albumName, it.artistId, songs) }
    }

    fun artistData(): LiveData<Artist?> = artist

    /** The artist's songs; null when it has none. */
    fun loadArtist(artistId: Int) = load(artist) {
        val songs = songs(getApplication(), Media.EXTERNAL_CONTENT_URI, "${Media.ARTIST_ID} = ?", arrayOf(artistId.toString()))
        // The name comes from the first song; when no song matches, null is posted.
        songs.firstOrNull()?.let { Artist(artistId, it.artist, songs) }
    }

    fun getArtist(): LiveData<Artist> = artistByName

    /** The songs whose artist is name. */
    fun loadArtist(name: String) = load(artistByName) {
        val songs = songs(getApplication(), Media.EXTERNAL_CONTENT_URI, "${Media.ARTIST} = ?", arrayOf(name))
        // Never null: with no match the artist id is 0 and songs is empty, while the name is the
        // one asked for.
        Artist(songs.firstOrNull()?.artistId ?: 0, name, songs)
    }

    fun getGenreSongs(): LiveData<List<Song>?> = genreSongs

    /**
     * Reads the genre's member rows through the Genres.Members URI, with no filter and sorted by
     * title, songs' default order.
     */
    fun loadGenreSongs(genreId: Int) = load(genreSongs) {
        songs(getApplication(), Genres.Members.getContentUri(MediaStore.VOLUME_EXTERNAL, genreId.toLong()), null, null)
    }

    /** The device's genres, by name. */
    fun genres(): LiveData<List<Playlist>> = genres

    fun loadGenres() = load(genres) {
        // A null pattern builds no selection, so every genre is read, sorted by name.
        rows(Genres.EXTERNAL_CONTENT_URI, arrayOf(Genres._ID, Genres.NAME), null) { Playlist(it.getInt(0), it.getString(1)) }
    }

    /** The songs of the artist's album, both given by name. */
    fun albumSongs(): LiveData<List<Song>> = albumSongs

    fun loadAlbumSongs(artist: String?, album: String?) = load(albumSongs) {
        // Both names must match exactly; the result is sorted like an album, by track and then
        // title.
        songs(getApplication(), Media.EXTERNAL_CONTENT_URI, "${Media.ARTIST} = ? AND ${Media.ALBUM} = ?",
            arrayOf(artist.orEmpty(), album.orEmpty()), ALBUM_ORDER)
    }

    fun getSearchResult(): LiveData<SearchResult?> = searchResult

    /** The songs, artists and albums whose title or name holds the query; none for a blank query. */
    fun search(query: String) = load(searchResult) {
        // A blank query, such as spaces only, runs no query at all.
        if (query.isBlank()) {
            SearchResult.of(emptyList(), emptyList(), emptyList())
        } else {
            // Example: love becomes %love%, matching any title or name that contains it; a % or _
            // typed in the query also acts as a LIKE wildcard.
            val like = "%$query%"
            SearchResult.of(
                songs(getApplication(), Media.EXTERNAL_CONTENT_URI, "${Media.TITLE} LIKE ?", arrayOf(like)),
                rows(Artists.EXTERNAL_CONTENT_URI, arrayOf(Artists._ID, Artists.ARTIST), like) { Artist(it.getInt(0), it.getString(1), null) },
                rows(Albums.EXTERNAL_CONTENT_URI, arrayOf(Albums._ID, Albums.ALBUM, Albums.ARTIST_ID), like) {
                    // Search results carry no song list: songs is null for artists and albums
                    // alike.
                    Album(it.getInt(0), it.getString(1), it.getInt(2), null)
                })
        }
    }

    fun favoriteSongs(): LiveData<List<Song>> = favoriteSongs

    /** The favourite songs (only page 0 is ever asked for: all of them). */
    fun loadPage(page: Int) = load(favoriteSongs) { SongRoomDb.getDatabase(getApplication())!!.getFavoriteSongDao().getAll() }

    /** Runs work off the main thread and posts its result to data. */
    private fun <T> load(data: MutableLiveData<T>, work: () -> T) {
        // Calls on the same LiveData can overlap; whichever finishes last is posted last and wins.
        AsyncTask.THREAD_POOL_EXECUTOR.execute { data.postValue(work()) }
    }

    /** The rows of a media store view whose name (the second column) is like the pattern, or all for null; by name. */
    private fun <T> rows(uri: Uri, columns: Array<String>, like: String?, row: (Cursor) -> T): List<T> {
        val items = ArrayList<T>()
        // Filters on the second column when like is given and always sorts by it, so columns must
        // hold at least two names.
        getApplication<Application>().contentResolver.query(uri, columns, like?.let { "${columns[1]} LIKE ?" },
            like?.let { arrayOf(it) }, columns[1])?.use {
            // A null cursor skips this loop and gives an empty list; use closes the cursor either
            // way.
            while (it.moveToNext()) items.add(row(it))
        }
        return items
    }

    companion object {
        private const val ALBUM_ORDER = "${Media.TRACK}, ${Media.TITLE}"
        /**
         * Positions here are the indexes songs reads below; reordering one without the other mixes
         * up the fields.
         */
        private val SONG_COLUMNS = arrayOf(Media._ID, Media.DATA, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID,
            Media.ARTIST_ID, Media.DURATION, Media.TRACK, Media.YEAR, Media.DATE_MODIFIED)

        /** The media store's audio rows at uri as songs of this device; by title unless sort says otherwise. */
        @JvmStatic
        @JvmOverloads
        fun songs(context: Context, uri: Uri, selection: String?, args: Array<String>?, sort: String = Media.TITLE): List<Song> {
            val songs = ArrayList<Song>()
            // A null cursor yields an empty list rather than null.
            context.contentResolver.query(uri, SONG_COLUMNS, selection, args, sort)?.use {
                while (it.moveToNext()) songs.add(Song().apply {
                    // The _ID column fills both the numeric songId and the text item id that getId
                    // returns.
                    songId = it.getLong(0)
                    id = it.getString(0)
                    path = it.getString(1)
                    title = it.getString(2)
                    artist = it.getString(3)
                    albumName = it.getString(4)
                    albumId = it.getInt(5)
                    artistId = it.getInt(6)
                    duration = it.getLong(7)
                    trackNumber = it.getInt(8)
                    year = it.getInt(9)
                    dateModified = it.getLong(10)
                    // Every media store row counts as a local file for isLocal.
                    isOffline = true
                })
            }
            return songs
        }
    }
}
