/*
 * Builds song groups and runs searches over a list of Midi songs, picking the field to use from a
 * category id: singer for one id, genre for another and title for the rest. Grouping, filtering
 * and group search all take that field from key(), so a given id always means the same field. A
 * null song list is treated as empty.
 */
package app.data.filter

import com.altevo.freeofflinekaraoke.data.model.lyrics.Category
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi

/**
 * Groups, filters and searches the karaoke songs by title, singer or genre.
 */
object SongFilter {

    /**
     * The category ids: songs grouped by title (the all-songs page), by singer (the favorites
     * page) and by genre (the history page), and the songs the user liked.
     */
    object CategoryType {
        /**
         * Only three song fields back these ids, so key() has no case for FAVORITE; it and any
         * unknown id fall through to the title.
         */
        private const val SONG = 0
        private const val SINGER = 1
        private const val GENRE = 2
        private const val FAVORITE = 3

        fun allSongs() = SONG
        fun albumType() = SONG
        fun typeSong() = SONG
        fun favorites() = SINGER
        fun artistType() = SINGER
        fun typeSinger() = SINGER
        fun history() = GENRE
        fun genreType() = GENRE
        fun typeGenre() = GENRE
        fun favorite() = FAVORITE
    }

    /**
     * Exposes CategoryType as a property, so callers can reach the ids through SongFilter.types.
     */
    val types = CategoryType

    /**
     * Songs with equal titles end up in one Category, while titles that differ only in case stay
     * in separate groups.
     */
    fun groupBySong(songs: List<Midi>): List<Category> = group(songs, CategoryType.typeSong())

    fun groupBySinger(songs: List<Midi>): List<Category> = group(songs, CategoryType.typeSinger())

    fun groupByGenre(songs: List<Midi>): List<Category> = group(songs, CategoryType.typeGenre())

    /** The songs of the group named name. */
    fun filterByType(songs: List<Midi>?, name: String, type: Int): List<Midi> =
        songs.orEmpty().filter { key(it, type) == name }

    /** The songs whose title, singer or genre contains query. */
    fun searchAll(songs: List<Midi>?, query: String): List<Midi> =
        songs.orEmpty().filter { song ->
            listOf(song.title, song.artist, song.genre).any { it != null && it.contains(query, true) }
        }

    /** The groups whose name contains query. */
    fun searchByType(songs: List<Midi>?, query: String?, type: Int): List<Category> =
        group(songs.orEmpty(), type).filter { it.name.contains(query.orEmpty(), true) }

    /**
     * filterByType compares this value with plain equality, so it is case-sensitive where the
     * searches are not: "rock" picks no songs of genre "Rock". In searchByType a null query
     * becomes "", which every group name contains.
     */
    private fun key(song: Midi, type: Int): String? = when (type) {
        CategoryType.typeSinger() -> song.artist
        CategoryType.typeGenre() -> song.genre
        else -> song.title
    }

    /** One group per name, in the order the names first occur; songs without one are left out. */
    private fun group(songs: List<Midi>, type: Int): List<Category> =
        songs.filter { !key(it, type).isNullOrBlank() }
            .groupBy { key(it, type)!! }
            .map { (name, members) -> Category(name, members) }
}
