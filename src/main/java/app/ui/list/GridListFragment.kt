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
        val metrics = resources
        // Converts the _100sdp dimension to dp so it can be compared with the screen width in dp.
        val px = metrics.getDimension(R.dimen._100sdp)
        val dpi = (px / metrics.displayMetrics.density).toInt()
        // As many columns as fit the screen width, but at least two
        spanCount = if (getApp()!!.getScreenWidthDp() / dpi >= 2) getApp()!!.getScreenWidthDp() / dpi else 2
        setLayoutManager(GridLayoutManager(mainActivity, spanCount))
        (getLayoutManager() as GridLayoutManager).spanSizeLookup = object :
            GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items of type 0 that are not headers take the full row
                return if (listAdapter!!.getItemType(position) == 0 && listAdapter!!.getItem(position) !is HeaderItem)
                    getSpanCount()
                else
                    1
            }
        }
        // The span lookup reads listAdapter only when the grid lays out, so creating it after the
        // lookup is installed is fine.
        listAdapter = DelegationAdapter()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
