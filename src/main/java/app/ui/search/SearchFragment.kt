/*
 * Runs a live search from the action bar and shows the results in up to three sections: songs,
 * titles and singers. onCreateOptionsMenu inflates and expands the SearchView and makes this
 * fragment its query listener. Each text change stores the trimmed query on mainActivity and
 * passes it to CategoryViewModel.search. setupRecyclerView subscribes to the search results, and
 * each emission rebuilds the sections in showResults. Submitting hides the keyboard; collapsing
 * the search item also navigates back.
 */
package app.ui.search

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import app.ui.listener.OnItemClickListener
import app.data.filter.SongFilter
import app.ui.adapter.CategoryAdapter
import app.ui.adapter.SongSectionAdapter
import app.ui.list.DetailFragment
import app.util.KeyboardUtils
import app.viewmodel.CategoryViewModel
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsBundle

class  SearchFragment: DetailFragment(), SearchView.OnQueryTextListener{
    private var viewModel: CategoryViewModel? = null

    private var searchView: SearchView? = null

    private fun showResults(result: LyricsBundle?) {
        // All sections are removed first, so each emission replaces the previous results instead
        // of adding to them.
        adapter!!.removeAllSections()
        // For example, no songs, two titles and no singers takes the else branch, where only the
        // titles section is added.
        if (result == null || (result.songs!!.isEmpty() && result.titles.isEmpty() && result.singers.isEmpty())) {
            // Nothing matched: show the empty state
            binding!!.setEmpty(true)
        } else {
            if (!result.songs.isNullOrEmpty()) {
                val onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        val id = view!!.id
                        // Only clicks on the sing button or the row root start the preview. Clicks
                        // on other views in the row do nothing.
                        if (id == R.id.myImageButtonSing || id == R.id.root) {
                            // result is the bundle captured when this section was built, so
                            // position indexes that emission's songs.
                            mainActivity!!.startKaraokePreview(result.songs[position].id)
                        }
                    }
                }
                adapter!!.addSection(SongSectionAdapter(
                    mainActivity!!, result.songs, R.layout.item_search_header, onItemClickListener
                ))
            }

            if (!result.titles.isNullOrEmpty()) {
                val onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // Picking a title entry opens it with the all-songs category type.
                        mainActivity!!.showSongsByTitle(
                            result.titles!![position].name!!,
                            SongFilter.CategoryType.allSongs()
                        )
                    }
                }
                adapter!!.addSection(CategoryAdapter(
                    mainActivity!!, R.layout.item_category_lanscapse_layout,
                    R.layout.item_search_header, result.titles,
                    onItemClickListener
                ))
            }

            if (!result.singers.isNullOrEmpty()) {
                val onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        // Picking a singer entry opens it with the favorites category type.
                        mainActivity!!.showSongsByTitle(
                            result.singers!![position].name!!,
                            SongFilter.CategoryType.favorites()
                        )
                    }
                }
                adapter!!.addSection(
                    CategoryAdapter(
                        mainActivity!!, R.layout.item_category_lanscapse_layout,
                        R.layout.item_search_header, result.singers, onItemClickListener
                    )
                )
            }
            // This is reached only when at least one list had items, so the empty state is
            // cleared.
            binding!!.setEmpty(false)
        }
        // This runs on both branches, so the cleared or rebuilt sections are redrawn.
        adapter!!.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button navigates back, and the item is still passed on to the superclass.
        if (item.itemId == android.R.id.home) {
            mainActivity!!.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        viewModel = ViewModelProviders.of(this).get(CategoryViewModel::class.java)
        // Each emission, including null, goes straight to showResults, where null shows the empty
        // state.
        viewModel!!.searchResults().observe(this, { result: LyricsBundle? ->
            showResults(result)
        })
    }

    fun hideKeyboardAndClearFocus() {
        // Does nothing until onCreateOptionsMenu has set searchView.
        val searchView = searchView
        if (searchView != null) {
            KeyboardUtils.hideKeyboard(mainActivity!!, searchView)
            this.searchView!!.clearFocus()
        }
    }

    override fun onQueryTextChange(s: String): Boolean {
        // The predicate strips every character at or below a space from both ends, so control
        // characters go too. For example, "  rock \t" becomes "rock".
        mainActivity!!.searchString = s.trim { it <= ' ' }
        viewModel!!.search(s.trim { it <= ' ' })
        // Returning false lets the SearchView run its default action as well.
        return false
    }

    override fun onQueryTextSubmit(s: String): Boolean {
        hideKeyboardAndClearFocus()
        // Submitting only dismisses the keyboard, since results already follow each text change.
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes every item already in the menu, including any added by the superclass call
        // above, before the search menu is inflated.
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        searchView!!.setQueryHint(getString(R.string.search_hint))
        // Int.MAX_VALUE lets the search field take the full toolbar width instead of a capped
        // width.
        searchView!!.maxWidth = Int.MAX_VALUE
        // The item is expanded at once, so the search field is open as soon as the menu is built.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the search field is treated as leaving the screen.
                hideKeyboardAndClearFocus()
                mainActivity!!.onBackPressed()
                return false
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }
        })
        // Attaching the listener is deferred to a posted runnable, so it is set only after this
        // menu setup has returned.
        searchView!!.post { searchView!!.setOnQueryTextListener(this) }
    }

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
