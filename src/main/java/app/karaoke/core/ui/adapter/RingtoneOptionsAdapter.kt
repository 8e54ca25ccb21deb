/*
 * Feeds a BaseAdapter from a list of RingtoneOption, inflating row_menu for each new row and
 * reusing convertView when one is offered. Item ids are simply the row positions.
 */
package app.karaoke.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.RingtoneOption
import com.gosu.karaoke.download.free.offline.music.R

/**
 * Rows of an icon-and-label sheet, such as the set-as options; a tap reports the row's position.
 */
open class RingtoneOptionsAdapter(private val context: Context,
                             private val options: MutableList<RingtoneOption>,
                             private val listener: OnItemClickListener) : BaseAdapter() {

    override fun getCount(): Int = options.size

    override fun getItem(position: Int): Any = options[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // On reuse the icon, title and click listener are all set again, so a recycled row never
        // keeps the previous row's values or reports an old position. For example, a row shown at
        // position 0 and then reused at position 5 reports 5.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false)
        view.findViewById<ImageView>(R.id.myImageViewRowIcon).setImageResource(options[position].icon)
        view.findViewById<TextView>(R.id.myTextViewRowTitle).text = options[position].title
        view.setOnClickListener { listener.onItemClick(it, position) }
        return view
    }
}
