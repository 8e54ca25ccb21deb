/*
 * Shows the songs of one genre, whose id and name newInstance packs into the arguments and
 * onCreate reads back. The view model is asked for the songs in loadData and again on every
 * resume. setupRecyclerView subscribes to the resulting LiveData, and each emission rebuilds the
 * single song section. The songs field holds the latest emitted list, and both the shuffle action
 * and item clicks index into it, so they act on whatever the last emission delivered.
 */
package app.ui.browse

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.ui.listener.OnItemClickListener
import app.ui.list.HeaderItem
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song

class GenreDetailFragment : DetailBaseFragment() {
    /**
     * Stays null until setupRecyclerView replaces it with an empty list; the shuffle action
     * asserts non-null, so it relies on that setup having run.
     */
    protected var songs: MutableList<Song>? = null
    private var parentId: Int = 0
    private var parentName: String? = null

    override fun loadData() {
        viewModel!!.loadGenreSongs(parentId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentId = arguments!!.getInt("EXTRA_PARENT_ID")
        parentName = arguments!!.getString("EXTRA_PARENT_NAME")
    }

    override fun onResume() {
        super.onResume()
        // Asks for the genre songs again each time the fragment resumes, on top of the request
        // made in loadData.
        viewModel!!.loadGenreSongs(parentId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears any items already in the menu so that only this screen's menu is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_genre_detail, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_shuffle_genre -> {
                mainActivity!!.playRandomSongs(songs!!)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        activity ?: return
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        songs = arrayListOf()
        viewModel!!.getGenreSongs().observe(this, Observer {
            // The list is emptied and the sections removed first, so each emission replaces the
            // content rather than appending to it; a null or empty emission leaves only the empty
            // state.
            songs?.clear()
            adapter!!.removeAllSections()
            if (it.isNullOrEmpty()) {
                binding!!.setEmpty(true)
            } else {
                songs?.addAll(it)
                setUpSongAdapter()
                binding!!.setEmpty(false)
            }
            adapter!!.notifyDataSetChanged()
            setToolbarTitle(parentName)
        })
    }

    private fun setUpSongAdapter() {
        val header = HeaderItem(mainActivity!!, isAlbum = false, headerLayout = R.layout.item_song_header, items = songs,
                onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(view: View?, position: Int) {
                        when (view!!.id) {
                            R.id.option_img -> {
                                // position indexes into songs, the same list passed to the header
                                // as its items.
                                mainActivity!!.showSongMenu(view, songs!![position])
                            }
                            R.id.root -> {
                                mainActivity!!.playSongListAt(position, songs!!)
                                adapter!!.notifyDataSetChanged()
                            }
                        }
                    }
                })
        adapter!!.addSection(header)
    }

    companion object {
        fun newInstance(parentId: Int, parentName: String?): GenreDetailFragment {
            val fragment = GenreDetailFragment()
            val args = Bundle()
            // These keys must match the ones read back in onCreate.
            args.putInt("EXTRA_PARENT_ID", parentId)
            args.putString("EXTRA_PARENT_NAME", parentName)
            fragment.arguments = args
            return fragment
        }
    }
}
