/*
 * Same rows as CategorySongsAdapter, bound through the shared bindKaraokeSong, but here items
 * can't be null, so the count and the binding need no null handling.
 */
package app.ui.adapter

import android.content.Context
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi
import com.gosu.karaoke.download.free.offline.music.R
import lib.adapter.DelegationAdapter

/** The karaoke songs of a search result under the header layout headerLayout. */
class SongSectionAdapter(
    context: Context?,
    private val items: List<Midi>,
    headerLayout: Int,
    private val listener: OnItemClickListener
) : DelegationAdapter.Section(headerLayout, R.layout.item_karaoke_song) {

    override fun getContentItemsTotal() = items.size

    override fun onBindItemViewHolder(holder: DelegationAdapter.Holder, position: Int) {
        bindKaraokeSong(holder.itemView, items[position], position, listener)
    }
}
