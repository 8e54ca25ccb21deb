/*
 * Generic section that shows one text per item, picked by the title function, e.g. Playlist::name
 * in GenresFragment or Album::title in AlbumSectionAdapter. items and listener are protected so
 * subclasses such as CategoryAdapter can bind some rows their own way.
 */
package app.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import app.ui.listener.OnItemClickListener
import com.gosu.karaoke.download.free.offline.music.R
import lib.adapter.DelegationAdapter

/**
 * One row per item under the header layout headerLayout: the item's title beside the default
 * image. A tap on a row reaches listener with the item's index in items.
 */
open class TitleSectionAdapter<T>(
    itemLayout: Int,
    headerLayout: Int,
    protected val items: List<T>,
    private val title: (T) -> String?,
    protected val listener: OnItemClickListener
) : DelegationAdapter.Section(headerLayout, itemLayout) {

    override fun getContentItemsTotal() = items.size

    override fun onBindItemViewHolder(holder: DelegationAdapter.Holder, position: Int) {
        val view = holder.itemView
        // A null title leaves the TextView empty.
        view.findViewById<TextView>(R.id.myTextViewTitle).text = title(items[position])
        // Set on every bind so a recycled row never keeps another item's image.
        view.findViewById<ImageView>(R.id.myImageViewIcon).setImageResource(R.drawable.ic_default_album)
        view.setOnClickListener { listener.onItemClick(it, position) }
    }
}
