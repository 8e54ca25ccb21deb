/*
 * Binds a fixed list of MusicItem entries as item_my_music rows in a section with header layout 0;
 * every row shows the item's icon and title and reports taps with its index.
 */
package app.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.MusicItem
import com.gosu.karaoke.download.free.offline.music.R
import lib.adapter.DelegationAdapter

/** One row, icon and title, per entry of the My music screen; a tap reports the row's index. */
class MyMusicAdapter(
    context: Context?,
    private val items: List<MusicItem>,
    private val listener: OnItemClickListener
) : DelegationAdapter.Section(0, R.layout.item_my_music) {

    override fun getContentItemsTotal() = items.size

    override fun onBindItemViewHolder(holder: DelegationAdapter.Holder, position: Int) {
        val view = holder.itemView
        // icon is a drawable resource id, set directly with no image loading.
        view.findViewById<ImageView>(R.id.myImageViewIcon).setImageResource(items[position].icon)
        view.findViewById<TextView>(R.id.myTextViewTitle).text = items[position].title
        // position is the index into items at bind time.
        view.setOnClickListener { listener.onItemClick(it, position) }
    }
}
