/*
 * Lists one album of one artist: setupRecyclerView installs a single HeaderItem section over
 * songs, observes ArtistViewModel.albumSongs() and asks it to load the songs for the artist and
 * album kept in the arguments. Build it with create(), since setupRecyclerView reads both argument
 * keys.
 */
package app.ui.live.base

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ui.list.HeaderItem
import app.ui.listener.OnItemClickListener
import app.viewmodel.ArtistViewModel
import com.altevo.freeofflinekaraoke.data.model.Song
import com.gosu.karaoke.download.free.offline.music.R

/** The songs of one artist's album. */
class ArtistAlbumFragment : BaseLiveSongFragment() {
    /**
     * The one list that the section shows, the click handler indexes and showItems receives with
     * each result, so all three see the same songs.
     */
    private val songs = ArrayList<Song>()

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        // arguments!! throws when the fragment was not made by create().
        binding.toolbar.title = arguments!!.getString("EXTRA_ALBUM")
        // A rebuilt view sets up the list again, on the adapter made in onCreate.
        adapter.removeAllSections()
        adapter.addSection(HeaderItem(mainActivity, false, R.layout.item_song_header, songs, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // HeaderItem always passes the clicked view; option_img opens the menu for that
                // song, and a tap on the row's root plays the whole list from position.
                when (view!!.id) {
                    R.id.option_img -> mainActivity.showSongMenu(view, songs[position])
                    R.id.root -> mainActivity.playSongListAt(position, songs)
                }
            }
        }))
        // Scoped to this fragment, so a rebuilt view gets the same ArtistViewModel.
        val albumModel = ViewModelProviders.of(this).get(ArtistViewModel::class.java)
        albumModel.albumSongs().observe(this, Observer { showItems(songs, it) })
        showLoading()
        albumModel.loadAlbumSongs(arguments!!.getString("EXTRA_ARTIST"), arguments!!.getString("EXTRA_ALBUM"))
    }

    companion object factory {
        fun create(artist: String?, album: String?): ArtistAlbumFragment {
            val fragment = ArtistAlbumFragment()
            // Arguments go in a Bundle, which the system restores when it recreates the fragment,
            // unlike constructor values.
            val bundle = Bundle()
            bundle.putString("EXTRA_ARTIST", artist)
            bundle.putString("EXTRA_ALBUM", album)
            fragment.arguments = bundle
            return fragment
        }
    }
}
