/*
 * Base fragment for a song list screen: it inflates a data-bound layout, sets up a toolbar whose
 * back arrow goes back, and attaches a RecyclerView to a delegation adapter and a SongViewModel.
 * onCreate builds the layout manager, adapter and app reference once per fragment instance. Each
 * onCreateView then reattaches them to the fresh view through setupRecyclerView, which relies on
 * onCreate having run first. Subclasses refill the adapter's lists with showItems and switch the
 * loading layout with the show, hide and error helpers.
 */
package app.ui.live.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.LiveSongFragmentBinding
import app.karaoke.core.viewmodel.SongViewModel
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.helper.App
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity
import lib.adapter.DelegationAdapter

abstract class BaseLiveSongFragment : Fragment() {
    /**
     * Reassigned on every onCreateView and unbound in onDestroyView, so it is usable only between
     * those two calls.
     */
    protected lateinit var binding: LiveSongFragmentBinding
    protected lateinit var mainActivity: MainActivity
    protected lateinit var app: App
    /**
     * Made once in onCreate and reused across view recreations, so rows that subclasses add to it
     * survive a rebuilt view.
     */
    protected lateinit var adapter: DelegationAdapter
    protected lateinit var layoutManager: LinearLayoutManager
    protected lateinit var viewModel: SongViewModel

    var currentPage = 0
    var pageSize = 0
    var totalPages = 0
    var startPage = 1

    protected var loading = false
    private fun setupToolbar() {
        binding.toolbar.setNavigationIcon(R.drawable.chevron_left)
        // Without this, the fragment is not offered the menu clicks that onOptionsItemSelected
        // handles.
        setHasOptionsMenu(true)
        // Once the toolbar is the action bar, a tap on its navigation icon arrives as
        // android.R.id.home.
        mainActivity.setSupportActionBar(binding.toolbar)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            mainActivity.onBackPressed()
        }
        // Super is still called after going back, so the result is whatever the superclass
        // returns.
        return super.onOptionsItemSelected(item)
    }

    protected fun showLoading() {
        // The safe call does nothing when the binding has no loadingLayout.
        binding.loadingLayout?.showLoading()
    }

    protected fun hideLoading() {
        binding.loadingLayout?.hideLoading()
    }

    protected fun showError() {
        binding.loadingLayout?.showError()
    }

    /** Shows items in place of the rows of list, or the empty state when there are none. */
    protected fun <T> showItems(list: MutableList<T>, items: List<T>) {
        // Mutates the caller's list instead of replacing it, so any section holding this same list
        // sees the new rows.
        list.clear()
        list.addAll(items)
        if (items.isEmpty()) binding.loadingLayout?.showEmpty() else hideLoading()
        adapter.notifyDataSetChanged()
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fails fast with an exception if inflation yields no binding.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_live_song, container, false)!!
        // Must follow the binding assignment, because setupRecyclerView reads the binding.
        setupRecyclerView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The layout manager made in onCreate leaves the old RecyclerView, so the next view can take it.
        binding.recyclerview.layoutManager = null
        binding.unbind()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the fragment is hosted by any other activity.
        mainActivity = getActivity() as MainActivity
        layoutManager = LinearLayoutManager(mainActivity)
        adapter = DelegationAdapter()
        app = mainActivity.application as App
    }

    protected open fun setupRecyclerView() {
        setupToolbar()
        setHasOptionsMenu(true)

        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = layoutManager

        // Scoped to this fragment, so a rebuilt view gets the same view model instance back.
        viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
    }

}
