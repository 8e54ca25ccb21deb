/*
 * Shows every song of one artist, picked by one int passed as a fragment argument. It follows the
 * same flow as the album screen: the id goes from newInstance to onCreate, onResume and loadData
 * load the artist, and an observer set up in setupRecyclerView refills one shared songs list and
 * rebuilds a single header section. Unlike the album screen, it keeps no reference to the loaded
 * artist.
 */
package app.ui.browse

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.ui.adapter.ArtistHeaderAdapter
import app.ui.listener.OnItemClickListener
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Artist
import com.altevo.freeofflinekaraoke.data.model.Song

class ArtistDetailFragment : DetailBaseFragment() {
    private var parentId = 0
    /**
     * Null until setupRecyclerView runs, then reused by the header adapter, the menu actions and
     * the row listener.
     */
    protected var songs: MutableList<Song>? = null
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_play_next -> mainActivity!!.playSongs(songs!!)
            R.id.action_add_to_current_playing -> mainActivity!!.enqueueSongs(songs!!)
            R.id.action_shuffle_artist -> mainActivity!!.playRandomSongs(songs!!)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        viewModel!!.loadArtist(parentId)
    }

    override fun setupRecyclerView() {
        // The base call must come first, since it assigns viewModel.
        super.setupRecyclerView()
        songs = ArrayList()
        viewModel!!.artistData().observe(this, object : Observer<Artist?> {
            override fun onChanged(artist: Artist?) {
                // Each emission starts from an empty list and no sections, so a null artist or one
                // with no songs leaves only the empty state.
                songs?.clear()
                adapter!!.removeAllSections()
                if (null != artist && artist.songs != null && !artist.songs.isEmpty()) {
                    songs?.addAll(artist.songs)
                    bindArtistHeader(artist)
                    setToolbarTitle(artist.name)
                    binding!!.setEmpty(false)
                } else {
                    binding!!.setEmpty(true)
                }
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun loadData() {
        viewModel!!.loadArtist(parentId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentId = arguments!!.getInt("EXTRA_PARENT_ID")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items added before, including by the super call.
        menu.clear()
        inflater.inflate(R.menu.menu_artist_detail, menu)
    }

    private fun bindArtistHeader(artist: Artist) {
        val listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                when (view!!.id) {
                    R.id.option_img -> {
                        // Position indexes straight into songs.
                        mainActivity!!.showSongMenu(view, songs!![position])
                    }
                    R.id.root -> {
                        mainActivity!!.playSongListAt(position, songs!!)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
        // Receives the same songs list, so the later clear and addAll in the observer change what
        // it shows.
        adapter!!.addSection(ArtistHeaderAdapter(mainActivity!!,
            R.layout.item_song_artist_detail_header, artist, songs,
            listener))
    }

    companion object {
        fun newInstance(parentId: Int): ArtistDetailFragment {
            val fragment = ArtistDetailFragment()
            val bundle = Bundle()
            bundle.putInt("EXTRA_PARENT_ID", parentId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
