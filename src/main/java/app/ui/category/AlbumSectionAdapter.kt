package app.ui.category

import android.content.Context
import app.ui.adapter.TitleSectionAdapter
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.Album

/** The albums of a search result under the header layout headerLayout; a tap reports the album's index. */
class AlbumSectionAdapter(
    context: Context?,
    itemLayout: Int,
    headerLayout: Int,
    items: List<Album>,
    listener: OnItemClickListener
) : TitleSectionAdapter<Album>(itemLayout, headerLayout, items, Album::title, listener)
