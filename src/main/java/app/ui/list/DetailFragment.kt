/*
 * Serves as the base for detail screens: one RecyclerView under a toolbar, using a vertical
 * LinearLayoutManager and a DelegationAdapter that are both created in onCreate, so they outlive
 * each view. onCreateView inflates the binding and calls setupRecyclerView. That method installs
 * the toolbar as the activity's action bar, attaches the adapter and layout manager, and adds a
 * scroll listener that shows or hides MainActivity's control panel with the same rule as the list
 * base. Pressing the toolbar's home button sends a back press to the activity. Subclasses fill the
 * adapter, then call notifyAdapterChanged or setToolbarTitle once the view exists.
 */
package app.ui.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmptyStateView
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity
import lib.adapter.DelegationAdapter
import java.util.HashMap

open class DetailFragment : Fragment() {
    private var viewCache: HashMap<*, *>? = null
    private var layoutManager: LinearLayoutManager? = null
    protected var adapter: DelegationAdapter? = null
    var firstVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    var visibleThreshold = 1

    protected var binding: EmptyStateView? = null
    protected var mainActivity: MainActivity? = null

    /**
     * Only home is handled here, and the result still comes from super, so the press is not
     * reported as consumed by this method.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            mainActivity!!.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainActivity = getActivity() as MainActivity?
        layoutManager = LinearLayoutManager(mainActivity)
        adapter = DelegationAdapter()
    }

    protected fun getLayoutManager(): LinearLayoutManager? {
        return layoutManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, container, false)
        setupRecyclerView()
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Valid only after onCreateView has set binding. Unbinding drops the binding's hold on the
        // destroyed views. The layout manager leaves the old RecyclerView, so the next one can take it.
        binding!!.recyclerview.layoutManager = null
        binding!!.unbind()
        clearViewCache()
    }

    protected open fun setupRecyclerView() {
        setupToolbar()
        setHasOptionsMenu(true)
        // The adapter and layout manager are attached before the listener, which reads
        // layoutManager on the first upward scroll.
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = layoutManager
        binding!!.setLoading(false)
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Near the end of the list the control panel stays hidden; scrolling down always hides it
                if (dy < 0) {
                    visibleItemCount = recyclerView.childCount
                    // No cast is needed because the field is already a LinearLayoutManager;
                    // childCount counts only the child views currently laid out, not every item.
                    totalItemCount = layoutManager!!.itemCount
                    firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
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
    }

    private fun setupToolbar() {
        binding!!.toolbar.setNavigationIcon(R.drawable.chevron_left)
        setHasOptionsMenu(true)
        // With the toolbar set as the support action bar, its navigation icon click reaches
        // onOptionsItemSelected as android.R.id.home.
        mainActivity!!.setSupportActionBar(binding!!.toolbar)
    }

    /**
     * Valid only after onCreateView; before that, binding is null.
     */
    protected fun setToolbarTitle(title: String?) {
        binding!!.toolbar.title = title
    }

    fun notifyAdapterChanged() {
        // Rebinds every row, with no item-level change information.
        adapter!!.notifyDataSetChanged()
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
