/*
 * Shows a fixed three-entry music menu in a RecyclerView and routes taps to MainActivity screens.
 * onCreateView inflates the binding, and setupRecyclerView then sets up the toolbar, builds items
 * from the paired TITLES and icons arrays, and adds a MyMusicAdapter as a section of a
 * DelegationAdapter. A scroll listener shows or hides MainActivity's control panel based on scroll
 * direction and list position. Every activity call uses !! on the reference cast in onCreate, so
 * the fragment must be hosted by a MainActivity.
 */
package app.ui.mymusic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.filter.SongFilter
import app.databinding.EmptyStateView
import app.ui.listener.OnItemClickListener
import app.ui.adapter.MyMusicAdapter
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.MusicItem
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity
import lib.adapter.DelegationAdapter

class MyMusicFragment : Fragment() {
    /**
     * Set once in onCreate by casting the host; a different host type throws ClassCastException.
     */
    protected var mainActivity: MainActivity? = null
    private var adapter: DelegationAdapter? = null
    private var binding: EmptyStateView? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Refilled in place by loadItems; this same list object is handed to MyMusicAdapter.
     */
    private var items: MutableList<MusicItem> = ArrayList()
    @JvmField
    var firstVisibleItem = 0
    @JvmField
    var visibleItemCount = 0
    @JvmField
    var totalItemCount = 0
    /**
     * Widens the near-the-end zone in the scroll check by this many items.
     */
    @JvmField
    var loadThreshold = 1

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mainActivity = activity as MainActivity?
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, viewGroup, false)
        setupRecyclerView()
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinding happens only here, so the binding from the last onCreateView stays referenced
        // until the fragment is destroyed.
        binding!!.unbind()
    }

    private fun setupRecyclerView() {
        setupToolbar()
        // Items are loaded before the adapter is built so the section starts with all three
        // entries; getString needs the fragment attached, which it is during onCreateView.
        loadItems()
        binding!!.setLoading(false)
        layoutManager = LinearLayoutManager(mainActivity)

        adapter = DelegationAdapter()
        adapter!!.removeAllSections()

        binding!!.recyclerview.setHasFixedSize(true)

        binding!!.recyclerview.layoutManager = layoutManager

        binding!!.recyclerview.itemAnimator = DefaultItemAnimator()
        binding!!.recyclerview.isVerticalScrollBarEnabled = false
        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy < 0) {
                    // Scrolling up: keep the control panel hidden near the end of the list
                    visibleItemCount = recyclerView.childCount
                    totalItemCount = layoutManager!!.itemCount
                    firstVisibleItem = layoutManager!!.findFirstVisibleItemPosition()
                    // Example: 20 items with 8 visible and a threshold of 1 gives 12 <= first + 1,
                    // so first position 10 shows the panel and 11 hides it.
                    if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + loadThreshold)) {
                        mainActivity!!.hideControlPanel()
                    } else mainActivity!!.showControlPanel()
                } else if (dy > 0) mainActivity!!.hideControlPanel()
            }
        })

        val listener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // 0 opens the song list filtered by the favorite category with an empty title, 1
                // opens recordings, 2 opens favorites; any other position does nothing.
                when (position) {
                    0 -> mainActivity!!.showSongsByTitle("", SongFilter.CategoryType.favorite())
                    1 -> openMyRecord()
                    2 -> mainActivity!!.showFavorites()
                }
            }
        }

        val musicAdapter = MyMusicAdapter(mainActivity!!, items, listener)
        adapter!!.addSection(musicAdapter)
        adapter!!.notifyDataSetChanged()
    }

    private fun setupToolbar() {
        binding!!.toolbar.setNavigationIcon(R.drawable.account)
        // Enables onCreateOptionsMenu, which clears the menu so the toolbar keeps no items
        // inflated earlier.
        setHasOptionsMenu(true)
        mainActivity!!.setSupportActionBar(binding!!.toolbar)
        binding!!.toolbar.setTitle(R.string.my_music)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        activity ?: return
    }

    override fun onResume() {
        super.onResume()
    }

    fun openMyRecord() = mainActivity!!.showRecordings()

    fun loadItems() {
        items.clear()
        // Index i pairs TITLES with icons, so both arrays must stay the same length and order; a
        // shorter icons array throws ArrayIndexOutOfBoundsException.
        for (i in TITLES.indices) {
            val icon = icons[i]
            val title = getString(TITLES[i])
            items.add(MusicItem(icon, title))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    companion object {
        private val TITLES = arrayOf(R.string.personal_fav_karaoke, R.string.personal_my_record, R.string.personal_fav_song)

        private val icons = arrayOf(R.drawable.heart, R.drawable.cassette, R.drawable.ic_queue_black)
    }
}
