/*
 * Shows genres as a title-only list: setupRecyclerView installs a TitleSectionAdapter over genres,
 * observes ArtistViewModel.genres() into that same list and calls loadGenres(). A tap hands the
 * genre's id and name to mainActivity.showPlaylist.
 */
package app.ui.live.base

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ui.adapter.TitleSectionAdapter
import app.ui.listener.OnItemClickListener
import app.viewmodel.ArtistViewModel
import com.altevo.freeofflinekaraoke.data.model.Playlist
import com.gosu.karaoke.download.free.offline.music.R

/** The trend tab: the device's genres; a tap opens the genre's songs. */
class GenresFragment : BaseLiveSongFragment() {
    private val genres = ArrayList<Playlist>()

    override fun setupRecyclerView() {
        super.setupRecyclerView()
        binding.toolbar.setTitle(R.string.tab_trend)
        // A rebuilt view sets up the list again, on the adapter made in onCreate.
        adapter.removeAllSections()
        // Header layout 0, with Playlist::name as each row's text.
        adapter.addSection(TitleSectionAdapter(R.layout.item_category_lanscapse_layout, 0, genres, Playlist::name,
            object : OnItemClickListener {
                // Reads genres at tap time, not at bind time.
                override fun onItemClick(view: View?, position: Int) =
                    mainActivity.showPlaylist(genres[position].id, genres[position].name)
            }))
        val genreModel = ViewModelProviders.of(this).get(ArtistViewModel::class.java)
        genreModel.genres().observe(this, Observer { showItems(genres, it) })
        showLoading()
        genreModel.loadGenres()
    }
}
