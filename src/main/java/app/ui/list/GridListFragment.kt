/*
 * Provides a grid variant of the list base. In onCreate it derives a column count from the screen
 * width, installs a GridLayoutManager with that count and creates the DelegationAdapter, whose
 * item types decide how many columns each cell spans.
 */
package app.ui.list

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.gosu.karaoke.download.free.offline.music.R
import lib.adapter.DelegationAdapter

open class GridListFragment : BaseListFragment() {
    protected var listAdapter: DelegationAdapter? = null
    private var spanCount: Int = 0
    protected fun getSpanCount(): Int {
        return spanCount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val px = resources.getDimension(R.dimen._100sdp)
        val columnWidthDp = (px / resources.displayMetrics.density).toInt()
        // As many columns as fit the screen width, but at least two
        spanCount = if (getApp()!!.getScreenWidthDp() / columnWidthDp >= 2) getApp()!!.getScreenWidthDp() / columnWidthDp else 2
        setLayoutManager(GridLayoutManager(mainActivity, spanCount))
        (getLayoutManager() as GridLayoutManager).spanSizeLookup = object :
            GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Header rows, except those of HeaderItem sections, take the full row
                return if (listAdapter!!.getItemType(position) == DelegationAdapter.VIEW_TYPE_HEADER && listAdapter!!.getItem(position) !is HeaderItem)
                    getSpanCount()
                else
                    1
            }
        }
        listAdapter = DelegationAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
