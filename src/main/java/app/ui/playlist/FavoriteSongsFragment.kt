/*
 * Shows the user's favorite songs as one header section in a sectioned adapter, and offers menu
 * actions that hand the whole list to the main activity for playback or queueing. The view model's
 * favoriteSongs LiveData drives the content: loadPage(pageIndex) is requested on resume, from
 * loadData and from reloadSongs, and the observer registered in setupRecyclerView refills the
 * shared songs list, rebuilds the section and sets the empty flag. onCreate must run before the
 * observer or menu fire, because songs is lateinit and only created there.
 */
package app.ui.playlist

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import app.ui.listener.OnItemClickListener
import app.ui.browse.DetailBaseFragment
import app.ui.list.HeaderItem
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import widget.toast.styled.StyledToast
import java.util.ArrayList
import java.util.HashMap

class FavoriteSongsFragment : DetailBaseFragment() {

  /**
   * Only ever set to 0 here, so every loadPage call asks for the first page.
   */
  private var pageIndex: Int = 0
  /**
   * Filled in place by the observer and passed by reference to HeaderItem, so the section and the
   * click listener read the same list after each refresh.
   */
  private lateinit var songs: MutableList<Song>
  private var cachedViews: HashMap<Int, View>? = null
  private fun setupToolbar() {
    this.mainActivity!!.setTitle(R.string.personal_fav_song)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      R.id.action_play_next -> {
        this.mainActivity!!.playSongs(this.songs)
        true
      }
      R.id.action_add_to_current_playing -> {
        this.mainActivity!!.enqueueSongs(this.songs)
        true
      }
      R.id.action_play -> {
        // Only the play action checks for emptiness and shows a short toast instead; the other
        // actions pass the list as it is, even when empty.
        if (!this.songs.isEmpty()) {
          this.mainActivity!!.playSongListAt(0, this.songs)
        } else {
          StyledToast.makeText(this.requireContext(), R.string.empty_list, Toast.LENGTH_SHORT).show()
        }
        true
      }
      R.id.action_shuffle_playlist -> {
        this.mainActivity!!.playRandomSongs(this.songs)
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }


  override fun onResume() {
    super.onResume()
    viewModel!!.loadPage(pageIndex)
  }

  override fun setupRecyclerView() {
    super.setupRecyclerView()
    setupToolbar()
    // Bound to the fragment's lifecycle; each emission clears the section and list first so no
    // stale song survives, and a null or empty emission leaves both empty and switches the binding
    // to its empty state.
    viewModel!!.favoriteSongs().observe(this, object : Observer<List<Song>> {
      override fun onChanged(songs: List<Song>?) {
        adapter!!.removeAllSections()
        getSongs().clear()
        if (songs != null && !songs.isEmpty()) {
          getSongs().addAll(songs)
          setupAdapter()
          binding!!.setEmpty(false)
        } else {
          binding!!.setEmpty(true)
        }
        setToolbarTitle(getString(R.string.personal_fav_song))
        // Runs after either branch so the cleared adapter is redrawn even when no section was
        // added.
        adapter!!.notifyDataSetChanged()
      }
    })
  }

  companion object Factory {
    fun create(): FavoriteSongsFragment {
      return FavoriteSongsFragment()
    }
  }

  override fun loadData() {
    this.viewModel!!.loadPage(this.pageIndex)
  }

  fun reloadSongs() {
    this.viewModel!!.loadPage(this.pageIndex)
  }

  protected fun getSongs(): MutableList<Song> {
    return songs
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    this.pageIndex = 0
    this.songs = ArrayList()
  }

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    menu.clear()
    inflater.inflate(R.menu.menu_smart_playlist_detail, menu)
  }

  override fun clearViewCache() {
    if (this.cachedViews != null) {
      this.cachedViews!!.clear()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    this.clearViewCache()
  }

  private fun setupAdapter() {
    adapter!!.removeAllSections()
    val itemClickListener =
      object : OnItemClickListener {
        override fun onItemClick(v: View, pos: Int) {
          // The option image opens the popup menu for the song at pos; the row itself starts
          // playback at pos over the whole list, so pos 2 in a list of 5 starts at the third song.
          when (v.id) {
            R.id.option_img -> this@FavoriteSongsFragment.mainActivity!!
              .showSongPopupMenu(v, getSongs()[pos])
            R.id.root -> {
              this@FavoriteSongsFragment.mainActivity!!.playSongListAt(pos, getSongs())
              adapter!!.notifyDataSetChanged()
            }
          }
        }
      }
    val songHeaderItem = HeaderItem(
      this.activity,
      false,
      R.layout.item_song_header,
      songs,
      itemClickListener
    )
    this.adapter!!.addSection(songHeaderItem)
  }
}
