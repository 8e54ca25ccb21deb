/*
 * Shows the categories of one type as a single adapter section and opens a preview when one is
 * tapped. newInstance stores the title and type in the arguments, and onCreate reads them back.
 * setupRecyclerView sets the toolbar title from the type and subscribes to CategoryViewModel's
 * categories, and onResume asks the view model to load that type and title. Each non-empty
 * emission puts a fresh copy into items and adds a new CategorySongsAdapter section. A null or
 * empty emission removes all sections and shows the empty state. A click maps its position into
 * items and passes that entry's id to startKaraokePreview.
 */
package app.ui.search

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.data.filter.SongFilter
import app.ui.adapter.CategorySongsAdapter
import app.ui.list.DetailFragment
import app.ui.listener.OnItemClickListener
import app.viewmodel.CategoryViewModel
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi

/**
 * Lists the categories of one type (album, artist, genre or favorite).
 */
class CategoryFragment : DetailFragment() {
    /**
     * Holds a copy of the latest non-empty emission, and click positions index into it.
     */
    private var items: MutableList<Midi>? = null
    private var viewModel: CategoryViewModel? = null
    /**
     * Passed unchanged to viewModel.load together with type.
     */
    private var title: String? = null
    /**
     * Chooses the toolbar title and is passed to viewModel.load. It stays 0 if the argument is
     * missing, because Bundle.getInt returns 0 for an absent key.
     */
    private var type: Int = 0
    private var songsAdapter: CategorySongsAdapter? = null


    private fun setupAdapter() {
        val listener = object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                when (v!!.id) {
                    // The sing button and the row itself both open the same category.
                    R.id.myImageButtonSing,
                    R.id.root -> openCategory(items!![position].id)
                }
            }
        }

        // A new CategorySongsAdapter is built on every non-empty update.
        songsAdapter = CategorySongsAdapter(activity!!, items, R.layout.item_category_header_empty_layout, listener)
        adapter!!.addSection(songsAdapter)
        adapter!!.notifyDataSetChanged()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val args = arguments
        // args!! throws if the fragment was created without an arguments bundle.
        type = args!!.getInt(typeKey)

        title = args.getString(titleKey)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }


    override fun setupRecyclerView() {
        super.setupRecyclerView()

        // Any type that matches none of album, artist or genre falls through to the favorite
        // title.
        setToolbarTitle(
                when {
                    type == SongFilter.CategoryType.albumType() -> getString(R.string.album)
                    type == SongFilter.CategoryType.artistType() -> getString(R.string.artist)
                    type == SongFilter.CategoryType.genreType() -> getString(R.string.genre)
                    else -> getString(R.string.favorite)
                })

        // onResume dereferences viewModel, so this must run before it.
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        viewModel!!.getCategories().observe(this, object : Observer<List<Midi>> {
            override fun onChanged(songs: List<Midi>?) {
                // Removing every section first means each update ends with at most one section on
                // screen.
                adapter!!.removeAllSections()
                // On null or empty data, items and songsAdapter keep their previous values.
                if (songs == null || songs.isEmpty()) {
                    binding!!.setEmpty(true)
                    adapter!!.notifyDataSetChanged()
                } else {
                    binding!!.setEmpty(false)
                    // items gets a new list instead of being cleared, so the earlier songsAdapter
                    // keeps its reference to the old list.
                    this@CategoryFragment.setItems(ArrayList())
                    // The values are copied into a mutable list because LiveData delivers a
                    // read-only List.
                    getItems()!!.addAll(songs)
                    // setupAdapter calls notifyDataSetChanged itself, so this branch has no
                    // refresh call of its own.
                    setupAdapter()

                }

            }
        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the observer rebuilds the section each time the screen
        // comes back.
        viewModel!!.load(type, title)
    }

    fun getItems(): MutableList<Midi>? {
        return items
    }

    /**
     * The id may be null, and it is passed on unchanged.
     */
    fun openCategory(id: Long?) {
        mainActivity!!.startKaraokePreview(id)
    }

    fun setItems(items: MutableList<Midi>?) {
        this.items = items
    }

    companion object {
        /**
         * Callers reach these keys through getTypeKey and getTitleKey, so newInstance and onCreate
         * always use the same keys.
         */
        private val typeKey = "Key_Type"
        private val titleKey = "Key_Title"

        fun newInstance(title: String, type: Int): CategoryFragment {
            val fragment = CategoryFragment()
            val bundle = Bundle()
            // The keys are written here and read in onCreate.
            bundle.putInt(getTypeKey(), type)
            bundle.putString(getTitleKey(), title)
            fragment.arguments = bundle
            return fragment
        }

        fun getTypeKey(): String {
            return typeKey
        }

        fun getTitleKey(): String {
            return titleKey
        }
    }
}
