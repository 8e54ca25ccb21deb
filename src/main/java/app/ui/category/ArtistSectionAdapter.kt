package app.ui.category

import android.content.Context
import app.ui.adapter.TitleSectionAdapter
import app.ui.listener.OnItemClickListener
import com.altevo.freeofflinekaraoke.data.model.Artist

/** The artists of a search result under the header layout headerLayout; a tap reports the artist's index. */
class ArtistSectionAdapter(
    context: Context?,
    itemLayout: Int,
    headerLayout: Int,
    items: List<Artist>,
    listener: OnItemClickListener
) : TitleSectionAdapter<Artist>(itemLayout, headerLayout, items, Artist::name, listener)
