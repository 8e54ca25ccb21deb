package app.music.core.helper.adapter

import android.app.Activity
import app.karaoke.core.ui.adapter.RingtoneOptionsAdapter
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.MenuItem
import com.altevo.freeofflinekaraoke.data.model.RingtoneOption

/**
 * Rows of the karaoke action sheets: one icon and label per item; a tap reports the row's position.
 */
class MenuAdapter(activity: Activity, items: ArrayList<MenuItem>, listener: OnItemClickListener) :
        RingtoneOptionsAdapter(activity, items.map { RingtoneOption(it.icon, it.title) }.toMutableList(), listener)
