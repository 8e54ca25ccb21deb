/*
 * Binds category rows: an ordinary category goes through TitleSectionAdapter's binding, which
 * shows Category::getName with the default image and reports taps, while a category with a
 * dudeModel is bound here from that promo instead. Glide ties the promo image load to the
 * activity's lifecycle.
 */
package app.ui.adapter

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.lyrics.Category
import com.bumptech.glide.Glide
import com.gosu.karaoke.download.free.offline.music.R
import lib.adapter.DelegationAdapter
import sdk.base.util.NetworkUtils

/**
 * One row per category under the header layout headerLayout. A category that carries a promo
 * (dudeModel) shows the promo's title and image, and a tap opens its link; a tap on any other row
 * reaches listener with the row's index in items.
 */
class CategoryAdapter(
    private val activity: Activity,
    itemLayout: Int,
    headerLayout: Int,
    items: List<Category>,
    listener: OnItemClickListener
) : TitleSectionAdapter<Category>(itemLayout, headerLayout, items, Category::getName, listener) {

    override fun onBindItemViewHolder(holder: DelegationAdapter.Holder, position: Int) {
        // Rows without a promo fall back to the superclass binding, which also sets that row's
        // click listener.
        val promo = items[position].dudeModel ?: return super.onBindItemViewHolder(holder, position)
        val view = holder.itemView
        view.findViewById<TextView>(R.id.myTextViewTitle).text = promo.title
        Glide.with(activity).load(promo.image).error(R.drawable.ic_default_album)
            .into(view.findViewById<ImageView>(R.id.myImageViewIcon))
        // Replaces any listener a recycled row kept from an ordinary binding, so a promo tap never
        // reaches listener.
        view.setOnClickListener { NetworkUtils.openLink(activity, promo.link) }
    }
}
