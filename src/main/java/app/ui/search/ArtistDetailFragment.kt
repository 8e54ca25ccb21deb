/*
 * Displays one artist's songs under a header section and offers menu actions that queue, play or
 * shuffle them. The artist name comes in through the arguments bundle that newInstance builds.
 * onCreate reads it, and onResume and loadData both pass it to viewModel.loadArtist.
 * setupRecyclerView creates the songs list and observes the artist LiveData. Each emission clears
 * songs and removes every adapter section, then either shows the empty state or refills songs and
 * adds a new ArtistHeaderAdapter section. The click listener and the menu actions read that same
 * list, so they act on the latest emission.
 */
package app.ui.search

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import app.ui.adapter.ArtistHeaderAdapter
import app.ui.browse.DetailBaseFragment
import app.ui.listener.OnItemClickListener
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Artist
import com.altevo.freeofflinekaraoke.data.model.Song

/**
 * Shows the songs of one artist below an artist header.
 */
class ArtistDetailFragment : DetailBaseFragment() {
    /**
     * Empty until onCreate reads the argument. Both load paths pass this id.
     */
    private var artistName: String = ""
    /**
     * Created empty in setupRecyclerView and then only cleared and refilled in place, so the
     * header adapter, the click listener and the menu actions share one list object. It is null
     * before setupRecyclerView runs, so the songs!! menu actions need that call to have happened
     * first.
     */
    private var songs: MutableList<Song>? = null


    private fun setupHeaderAdapter(artist: Artist) {
        val songs = this.songs
        // The click position is used directly as an index into getSongs(). For example, position 2
        // picks the song at index 2 of the list the header adapter was given.
        val listener = object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                when (v!!.id) {
                    R.id.option_img -> mainActivity!!.showSongMenu(v, getSongs()!![position])
                    R.id.root -> {
                        mainActivity!!.playSongListAt(position, getSongs()!!)
                        // Playback starts from the clicked position with the whole list, then
                        // every section is redrawn.
                        adapter!!.notifyDataSetChanged()
                    }

                }
            }
        }
        val headerAdapter = ArtistHeaderAdapter(activity!!, R.layout.item_song_artist_detail_header, artist, songs, listener)
        adapter!!.addSection(headerAdapter)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {

            R.id.action_add_to_current_playing -> {
                // All three menu actions pass the whole current song list, not a selection.
                mainActivity!!.enqueueSongs(songs!!)
                true
            }

            R.id.action_play_next -> {
                mainActivity!!.playSongs(songs!!)
                true
            }

            R.id.action_shuffle_artist -> {
                mainActivity!!.playRandomSongs(songs!!)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // The artist is reloaded on each resume, and the observer rebuilds the sections from
        // scratch every time.
        viewModel!!.loadArtist(artistName)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        songs = ArrayList()

        viewModel!!.getArtist().observe(this, object : Observer<Artist> {
            override fun onChanged(artist: Artist?) {
                // Clearing first keeps a second emission from adding the same songs or a second
                // header section.
                getSongs()?.clear()
                adapter!!.removeAllSections()
                // A null artist, null songs and an empty song list all lead to the empty state,
                // with the app name as the title.
                if (artist == null || artist.songs == null || artist.songs.isEmpty()) {
                    binding!!.setEmpty(true)
                    setToolbarTitle(getString(R.string.app_name))
                } else {
                    getSongs()?.addAll(artist.songs)
                    setupHeaderAdapter(artist)
                    setToolbarTitle(artist.name)
                    binding!!.setEmpty(false)
                }
                adapter!!.notifyDataSetChanged()
            }
        })


    }

    override fun loadData() {
        viewModel!!.loadArtist(artistName)
    }

    protected fun getSongs(): MutableList<Song>? {
        return songs
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // Throws NullPointerException if there is no arguments bundle or no string under this key.
        artistName = arguments!!.getString("EXTRA_PARENT_ID")!!

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items already in the menu so that only menu_artist_detail entries show.
        menu.clear()
        inflater.inflate(R.menu.menu_artist_detail, menu)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance(artist: String): ArtistDetailFragment {
            val fragment = ArtistDetailFragment()
            val args = Bundle()
            // The key must match the one onCreate reads.
            args.putString("EXTRA_PARENT_ID", artist)
            fragment.arguments = args
            return fragment
        }
    }

}
