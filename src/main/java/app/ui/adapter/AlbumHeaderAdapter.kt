package app.ui.adapter

import android.content.Context
import app.ui.list.HeaderItem
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.Album
import com.altevo.freeofflinekaraoke.data.model.Song

/** The album's songs under a header row, from layout, that names the album. */
class AlbumHeaderAdapter(context: Context?, layout: Int, album: Album, songs: List<Song>?, listener: OnItemClickListener) :
    HeaderItem(context, true, layout, songs, listener, album.title)
