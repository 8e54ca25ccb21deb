/*
 * Serves as the base for list screens that host one RecyclerView, inflated from a data-binding
 * layout, and tie its vertical scrolling to the host MainActivity's control panel. onCreate stores
 * the host activity and its App before any view exists. onCreateView then inflates the binding and
 * calls the overridable setupRecyclerView, which adds the scroll listener and hides the loading
 * indicator. Subclasses supply the layout manager through setLayoutManager, and the scroll
 * listener reads it back. Reload requests that arrive through DeleteCallback are passed to the
 * overridable onReload hook.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.DeleteCallback
import app.databinding.FragmentRecycleviewBinding
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.helper.App
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity
import java.util.HashMap

abstract class BaseListFragment : Fragment(), DeleteCallback {
    private var viewCache: HashMap<*, *>? = null
    private var app: App? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Scroll bookkeeping that the listener refreshes on each upward scroll; visibleThreshold
     * widens the zone near the end of the list in which the panel stays hidden.
     */
    var firstVisibleItem: Int = 0
    var visibleItemCount: Int = 0
    var totalItemCount: Int = 0
    var visibleThreshold: Int = 1

    protected var binding: FragmentRecycleviewBinding? =
        null
    protected var mainActivity: MainActivity? = null

    protected fun getApp(): App? {
        return app
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be MainActivity, because any other activity makes this cast throw
        // ClassCastException; a null activity passes the cast but fails on the next line's !!.
        mainActivity = getActivity() as MainActivity?
        app = mainActivity!!.getApplication() as App
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_recycleview,
            container,
            false
        )
        // Runs only after binding is assigned, because setupRecyclerView dereferences binding with
        // !!; overrides depend on the same order.
        setupRecyclerView()
        return binding?.root
    }

    protected fun getLayoutManager(): RecyclerView.LayoutManager? {
        return layoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A layout manager set in onCreate leaves the old RecyclerView, so the next view can take it.
        binding!!.recyclerview.layoutManager = null
        binding!!.unbind()
        clearViewCache()
    }

    protected fun setLayoutManager(manager: RecyclerView.LayoutManager?) {
        layoutManager = manager
    }

    protected open fun setupRecyclerView() {
        binding!!.recyclerview.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                // Near the end of the list the control panel stays hidden; scrolling down always hides it
                if (dy < 0) {
                    visibleItemCount = recyclerView.childCount
                    // setLayoutManager must have been called before the first upward scroll; the
                    // cast also succeeds for a GridLayoutManager because it extends
                    // LinearLayoutManager.
                    totalItemCount = layoutManager!!.itemCount
                    firstVisibleItem = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // Example: with 20 items, 5 children and threshold 1, the panel stays hidden
                    // once firstVisibleItem is 14 or more.
                    if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                        mainActivity!!.hideControlPanel()
                    } else {
                        mainActivity!!.showControlPanel()
                    }
                } else if (dy > 0) {
                    mainActivity!!.hideControlPanel()
                }
            }
        })
        // The ?. skips this call when the inflated layout has no loadingLayout view.
        hideLoading()
    }

    protected fun showLoading() {
        binding!!.loadingLayout?.showLoading()
    }

    protected fun hideLoading() {
        binding!!.loadingLayout?.hideLoading()
    }

    protected fun showEmpty() {
        binding!!.loadingLayout?.showEmpty()
    }

    protected open fun onReload() {}

    /**
     * DeleteCallback entry point; subclasses react by overriding onReload, whose default does
     * nothing.
     */
    override fun reload() {
        onReload()
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
