/*
 * Shows karaoke songs (Midi) as item_karaoke_song rows. Both this section and SongSectionAdapter
 * bind rows through bindKaraokeSong, which sets title and artist and wires the row and its sing
 * button to the same listener call.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi
import com.gosu.karaoke.download.free.offline.music.R
import lib.adapter.DelegationAdapter

/**
 * One karaoke song row per item under the header layout layout. A tap on a row or on its sing
 * button reaches listener with the song's index in items.
 */
class CategorySongsAdapter(
    context: Context?,
    private val items: List<Midi>?,
    layout: Int,
    private val listener: OnItemClickListener
) : DelegationAdapter.Section(layout, R.layout.item_karaoke_song) {

    /**
     * A null list counts as no rows.
     */
    override fun getContentItemsTotal() = items?.size ?: 0

    override fun onBindItemViewHolder(holder: DelegationAdapter.Holder, position: Int) {
        bindKaraokeSong(holder.itemView, items!![position], position, listener)
    }
}

/** Fills an item_karaoke_song row; the row and its sing button report position to listener. */
fun bindKaraokeSong(view: View, song: Midi, position: Int, listener: OnItemClickListener) {
    view.findViewById<TextView>(R.id.myTextViewTitle).text = song.title
    view.findViewById<TextView>(R.id.myTextViewDes).text = song.artist
    // position is the index into items captured when the row was bound.
    view.setOnClickListener { listener.onItemClick(it, position) }
    // Both clicks send the same position; the listener tells them apart only by the view passed,
    // whose id is myImageButtonSing for the button.
    view.findViewById<View>(R.id.myImageButtonSing).setOnClickListener { listener.onItemClick(it, position) }
}
