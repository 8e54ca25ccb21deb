/*
 * Section of item_song rows for Song objects, with an optional header whose myTextViewTitle shows
 * title. AlbumHeaderAdapter and ArtistHeaderAdapter pass the album or artist name;
 * ArtistAlbumFragment passes none and tells row taps from option taps by the clicked view's id.
 */
package app.ui.list

import android.content.Context
import android.view.View
import android.widget.TextView
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.Song
import com.gosu.karaoke.download.free.offline.music.R
import lib.adapter.DelegationAdapter

/**
 * A section of song rows under the header layout headerLayout (0 for none), which shows title when
 * given. A tap on a row or on its option button reaches onItemClickListener with the song's index in
 * items.
 */
open class HeaderItem(
    context: Context?,
    isAlbum: Boolean,
    headerLayout: Int,
    private val items: List<Song>?,
    private val onItemClickListener: OnItemClickListener,
    private val title: String? = null
) : DelegationAdapter.Section(headerLayout, R.layout.item_song) {

    /**
     * A null list gives no rows.
     */
    override fun getContentItemsTotal() = items?.size ?: 0

    override fun onBindHeaderViewHolder(holder: DelegationAdapter.Holder) {
        // With no title the header keeps whatever text its layout inflates with.
        if (title != null) holder.itemView.findViewById<TextView>(R.id.myTextViewTitle).text = title
    }

    override fun onBindItemViewHolder(holder: DelegationAdapter.Holder, position: Int) {
        val song = items!![position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.myTextViewTitle).text = song.title
        view.findViewById<TextView>(R.id.myTextViewDes).text = song.artist
        view.setOnClickListener { onItemClickListener.onItemClick(it, position) }
        // Same position as the row click; only the view, with id option_img, differs, which
        // ArtistAlbumFragment uses to open the song menu.
        view.findViewById<View>(R.id.option_img).setOnClickListener { onItemClickListener.onItemClick(it, position) }
    }
}
