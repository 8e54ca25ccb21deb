package app.ui.adapter

import android.content.Context
import app.ui.list.HeaderItem
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.Artist
import com.altevo.freeofflinekaraoke.data.model.Song

/** The artist's songs under a header row, from layout, that names the artist. */
class ArtistHeaderAdapter(context: Context?, layout: Int, artist: Artist, songs: List<Song>?, listener: OnItemClickListener) :
    HeaderItem(context, false, layout, songs, listener, artist.name)
