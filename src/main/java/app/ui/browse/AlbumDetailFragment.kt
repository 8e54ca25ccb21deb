/*
 * Shows the songs of one album, picked by two ints passed as fragment arguments, and hands menu
 * and row actions to the main activity. newInstance stores the ids, onCreate reads them back, and
 * onResume and loadData both ask the view model to load that album. setupRecyclerView must let the
 * base class create the view model first, then observes the album data: each emission rebuilds the
 * one header section from the refilled songs list, or switches the screen to its empty state. The
 * songs list is shared by the header adapter, the menu actions and the click listener.
 */
package app.ui.browse

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.ui.adapter.AlbumHeaderAdapter
import app.ui.listener.OnItemClickListener
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Album
import com.altevo.freeofflinekaraoke.data.model.Song

class AlbumDetailFragment : DetailBaseFragment() {
    private var parentId = 0
    private var subId = 0
    /**
     * Holds the last album that had songs; it is kept when a later emission is null or empty, so
     * go-to-artist and delete still act on it.
     */
    private var album: Album? = null
    /**
     * Null until setupRecyclerView runs; after that the same instance is given to the header
     * adapter and refilled in place.
     */
    protected var songs: MutableList<Song>? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_play_next -> mainActivity!!.playSongs(songs!!)
            R.id.action_add_to_current_playing -> mainActivity!!.enqueueSongs(songs!!)
            R.id.action_shuffle_album -> mainActivity!!.playRandomSongs(songs!!)
            R.id.action_go_to_artist -> album?.let { mainActivity!!.openArtist(it.artistId) }
            // Consumed with no action.
            R.id.action_tag_editor -> return true
            R.id.action_delete_from_device -> mainActivity!!.deleteAlbumSongs(album!!)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so changes made elsewhere show up when the user returns.
        viewModel!!.loadAlbum(parentId, subId)
    }

    override fun setupRecyclerView() {
        // Must run first: the base call assigns viewModel, which the next lines use.
        super.setupRecyclerView()
        songs = ArrayList()
        viewModel!!.albumData().observe(this, object : Observer<Album?> {
            override fun onChanged(album: Album?) {
                // Clearing both the list and the sections first keeps an emission from adding a
                // second header or old songs.
                songs?.clear()
                adapter!!.removeAllSections()
                if (album != null && album.songs != null && !album.songs.isEmpty()) {
                    this@AlbumDetailFragment.album = album
                    songs?.addAll(album.songs)
                    bindAlbumHeader(album)
                    setToolbarTitle(album.title)
                    binding!!.setEmpty(false)
                } else {
                    binding!!.setEmpty(true)
                }
                adapter!!.notifyDataSetChanged()
            }
        })
    }

    override fun loadData() {
        viewModel!!.loadAlbum(parentId, subId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parentId = arguments!!.getInt("EXTRA_PARENT_ID")
        subId = arguments!!.getInt("EXTRA_SUB_ID")
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Drops items added earlier, including by the super call, so only this fragment's menu
        // shows.
        menu.clear()
        inflater.inflate(R.menu.menu_album_detail, menu)
    }

    private fun bindAlbumHeader(album: Album) {
        val listener: OnItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Position is used directly as an index into songs.
                when (view!!.id) {
                    R.id.option_img -> {
                        mainActivity!!.showSongMenu(view, songs!![position])
                    }
                    R.id.root -> {
                        mainActivity!!.playSongListAt(position, songs!!)
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
        adapter!!.addSection(
            AlbumHeaderAdapter(mainActivity!!,
                R.layout.item_song_album_detail_header, album, songs!!,
                listener)
        )
    }

    companion object {
        fun newInstance(parentId: Int, subId: Int): AlbumDetailFragment {
            val fragment = AlbumDetailFragment()
            val bundle = Bundle()
            bundle.putInt("EXTRA_PARENT_ID", parentId)
            bundle.putInt("EXTRA_SUB_ID", subId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
