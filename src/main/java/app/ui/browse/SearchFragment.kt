/*
 * Runs a live search and shows the results as up to three sections, in this order: songs, albums,
 * artists. onCreateOptionsMenu inflates and expands the SearchView, then attaches this fragment as
 * its query listener. Each text change is trimmed, stored on the activity and passed to the view
 * model's search. setupRecyclerView observes the search result, and showResults clears all
 * sections before rebuilding them from each emission. When the search item is collapsed, the
 * keyboard is hidden and back navigation runs instead of the item actually collapsing.
 */
package app.ui.browse

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import app.ui.listener.OnItemClickListener
import app.ui.category.AlbumSectionAdapter
import app.ui.category.ArtistSectionAdapter
import app.ui.list.HeaderItem
import app.util.KeyboardUtils
import app.viewstate.SearchResult
import com.gosu.karaoke.download.free.offline.music.R

class SearchFragment : DetailBaseFragment(), SearchView.OnQueryTextListener {
    private var searchView: SearchView? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Consumes the home/up action without doing anything else.
            android.R.id.home -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        viewModel!!.getSearchResult().observe(this, Observer {
            showResults(it)
        })
    }

    fun hideKeyboardAndFocus() {
        if (searchView != null) {
            KeyboardUtils.hideKeyboard(mainActivity!!, searchView!!)
            searchView!!.clearFocus()
        }
    }

    private fun showResults(result: SearchResult?) {
        adapter!!.removeAllSections()
        // && binds tighter than ||, so the empty state appears when the result is null or when all
        // three lists are empty.
        if (result == null || result.songs!!.isEmpty() && result.albums.isEmpty() && result.artists.isEmpty()) {
            binding!!.setEmpty(true)
        } else {
            // A section is added only for a category that has entries, so a result with albums but
            // no songs starts with the album section.
            if (!result.songs.isNullOrEmpty()) {
                val header = HeaderItem(mainActivity!!, isAlbum = false, headerLayout = R.layout.item_search_header,
                        items = result.songs, onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        when (view!!.id) {
                            R.id.option_img -> {
                                mainActivity!!.showSongMenu(view, result.songs[position])
                            }
                            R.id.root -> {
                                // Starts playback from the tapped position within the song
                                // results, then redraws so the rows can reflect the new playback.
                                mainActivity!!.playSongListAt(position, result.songs)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                })
                adapter!!.addSection(header)
            }
            if (!result.albums.isNullOrEmpty()) {
                val albumAdapter = AlbumSectionAdapter(mainActivity!!, R.layout.item_category_lanscapse_layout,
                        R.layout.item_search_header, result.albums, object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        mainActivity!!.openAlbum(result.albums[position].id, -1)
                    }
                })
                adapter!!.addSection(albumAdapter)
            }
            if (!result.artists.isNullOrEmpty()) {
                val artistAdapter = ArtistSectionAdapter(mainActivity!!, R.layout.item_category_lanscapse_layout,
                        R.layout.item_search_header, result.artists, object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        mainActivity!!.openArtist(result.artists[position].id)
                    }
                })
                adapter!!.addSection(artistAdapter)
            }
            // Reached when at least one of the three lists has entries, so at least one section
            // exists here.
            binding!!.setEmpty(false)
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun onQueryTextChange(s: String): Boolean {
        // trim with it <= ' ' strips leading and trailing characters whose code is at most a
        // space; for example "  rock\t" becomes "rock".
        mainActivity!!.searchString = s.trim { it <= ' ' }
        viewModel!!.search(s.trim { it <= ' ' })
        // Returning false leaves the SearchView's own handling of the text change in place.
        return false
    }

    override fun onQueryTextSubmit(s: String): Boolean {
        hideKeyboardAndFocus()
        return false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu.findItem(R.id.search)
        searchView = searchItem.actionView as SearchView
        searchView!!.setQueryHint(getString(R.string.search_hint))
        // Removes the width cap so the search box can take the full toolbar width.
        searchView!!.setMaxWidth(Int.MAX_VALUE)
        // Opens the search box as soon as the menu is built, without the user tapping the item.
        searchItem.expandActionView()
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                hideKeyboardAndFocus()
                mainActivity!!.onBackPressed()
                // Returning false stops the item from collapsing; the back navigation above leaves
                // the screen instead.
                return false
            }
        })
        // Attaching the listener is deferred to a later pass of the view's message queue, after
        // the expansion above has been processed.
        searchView!!.post { searchView!!.setOnQueryTextListener(this@SearchFragment) }
    }

    /**
     * Nothing is loaded up front; results come only from query text changes.
     */
    override fun loadData() {}

    companion object {
        fun newInstance(): SearchFragment {
            return SearchFragment()
        }
    }
}
