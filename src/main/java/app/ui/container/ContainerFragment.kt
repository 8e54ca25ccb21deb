/*
 * Hosts one tab's stack of child pages inside R.id.container_fragment. On first view creation it
 * puts a root page chosen by the "FragmentKey" argument, and the show methods push detail pages on
 * top from inside the App's requestPermission callback. A back-stack listener tracks the child
 * stack depth and keeps only the top page's menu visible. When the stack returns to one entry
 * while the activity's autoplayEnabled flag is set, it clears the flag and reloads the root page.
 * The update and refresh methods act only on the page currently on top, chosen by its type.
 */
package app.ui.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import ui.library.LibraryFragment
import app.ui.search.ArtistDetailFragment
import app.ui.search.CategoryFragment
import app.ui.search.SearchFragment as LibraryBrowseFragment
import app.ui.list.DetailFragment
import app.ui.live.base.ArtistAlbumFragment
import app.ui.live.base.BaseLiveSongFragment
import app.ui.live.base.GenresFragment
import app.ui.mymusic.MyMusicFragment
import app.ui.live.songs.LiveSongFragment as PlayerFragment
import app.ui.browse.AlbumDetailFragment
import app.ui.browse.ArtistDetailFragment as CategoryDetailFragment
import app.ui.browse.DetailBaseFragment
import app.ui.browse.GenreDetailFragment
import app.ui.browse.SearchFragment
import app.ui.playlist.FavoriteSongsFragment
import app.ui.playlist.GameListFragment
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.helper.App
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity

class ContainerFragment : androidx.fragment.app.Fragment() {
    /**
     * Tab selector read in onViewCreated: 1 to 4 pick fixed root pages, and any other value picks
     * PlayerFragment. That includes 0, which getInt returns when the key is absent from the
     * arguments.
     */
    private var fragmentKey = 0
    private var app: App? = null
    private var viewCache: HashMap<*, *>? = null
    /**
     * Last known depth of the child back stack, set in onCreateView on restore and by the listener
     * afterwards. Zero means no root page has been added yet.
     */
    private var backStackCount = 0
    private var backStackListener: FragmentManager.OnBackStackChangedListener? = null

    // Puts the root child fragment for the tab given by the "FragmentKey" argument
    private fun setupChild() {
        // Each root is added with replace and also pushed to the back stack, so the root counts as
        // one entry: a depth of 1 means only the root page is showing.
        if (fragmentKey == 1) {
            childFragmentManager.beginTransaction().replace(R.id.container_fragment, GenresFragment())
                .addToBackStack(GenresFragment::class.java.simpleName).commit()
        } else if (fragmentKey == 2) {
            childFragmentManager.beginTransaction().replace(R.id.container_fragment, LibraryFragment())
                .addToBackStack(LibraryFragment::class.java.simpleName).commit()
        } else if (fragmentKey == 3) {
            childFragmentManager.beginTransaction().replace(R.id.container_fragment, GameListFragment())
                .addToBackStack(GameListFragment::class.java.simpleName).commit()
        } else if (fragmentKey == 4) {
            childFragmentManager.beginTransaction()
                    .replace(R.id.container_fragment, MyMusicFragment())
                    .addToBackStack(MyMusicFragment::class.java.simpleName).commit()
        } else {
            childFragmentManager.beginTransaction().replace(R.id.container_fragment, PlayerFragment())
                .addToBackStack(PlayerFragment::class.java.simpleName).commit()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            fragmentKey = args.getInt("FragmentKey")
            // Skipped when the child stack already has entries, for example after a state restore
            // or a view rebuild, because the FragmentManager brings those pages back itself and a
            // second root would stack on top of them.
            if (backStackCount == 0) setupChild()
        }
        // Kept so that onDestroyView removes it; a rebuilt view adds its own.
        backStackListener = FragmentManager.OnBackStackChangedListener {
            backStackCount = childFragmentManager.backStackEntryCount
            showTopPageMenu()
            // Depth 1 means the user is back on the root page. Example: root plus an album page
            // gives 2, and popping the album gives 1. If autoplayEnabled is set, the root reloads
            // once and the flag is cleared, so later returns to the root do not reload it again.
            if (backStackCount == 1) {
                // The host activity must be a MainActivity; the cast throws a ClassCastException
                // otherwise.
                if ((activity as MainActivity).autoplayEnabled) {
                    (activity as MainActivity).autoplayEnabled = false
                    refreshChildFragment()
                }
            }
        }
        // Registered on every view creation and removed in onDestroyView, so only one listener is
        // active per live view.
        childFragmentManager.addOnBackStackChangedListener(backStackListener!!)
        // Pages brought back from a saved state come with their menus all shown again.
        showTopPageMenu()
    }

    // Only the page on top takes the menu and Up; the pages under it keep theirs hidden.
    private fun showTopPageMenu() {
        val top = childFragmentManager.findFragmentById(R.id.container_fragment)
        // Compares by identity against the fragment in the container, so every other child,
        // including pages stacked under it by add, gets its menu hidden.
        childFragmentManager.fragments.forEach { it.setMenuVisibility(it === top) }
    }

    /**
     * The show methods use add, not replace, so pages below stay alive with their state;
     * showTopPageMenu hides their menus. Each entry is named by its class's simple name.
     * commitAllowingStateLoss lets the commit go through even if the callback runs after state was
     * saved, though such a change may be lost on restore.
     */
    fun showItemDetail(albumId: Int, position: Int) {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(
                R.id.container_fragment,
                AlbumDetailFragment.newInstance(albumId, position)
            )
            transaction.addToBackStack(AlbumDetailFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showArtistSongs(artist: String) {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.container_fragment, ArtistDetailFragment.newInstance(artist))
            transaction.addToBackStack(ArtistDetailFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Pushes the browse package's ArtistDetailFragment, imported here as CategoryDetailFragment,
     * built from an int id.
     */
    fun showCategory(artistId: Int) {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.container_fragment, CategoryDetailFragment.newInstance(artistId))
            transaction.addToBackStack(CategoryDetailFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showSongsByTitle(title: String, type: Int) {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.container_fragment, CategoryFragment.newInstance(title, type))
            transaction.addToBackStack(CategoryFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showFavorites() {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.container_fragment, FavoriteSongsFragment.create())
            transaction.addToBackStack(FavoriteSongsFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showPlaylist(id: Int, name: String?) {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.container_fragment, GenreDetailFragment.newInstance(id, name))
            transaction.addToBackStack(GenreDetailFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showArtistAlbum(artist: String?, album: String?) {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(
                R.id.container_fragment,
                ArtistAlbumFragment.factory.create(artist, album)
            )
            transaction.addToBackStack(ArtistAlbumFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Pushes the browse package's SearchFragment, which is a different class from
     * LibraryBrowseFragment used by showLibrary.
     */
    fun showDownloads() {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(
                R.id.container_fragment,
                SearchFragment.newInstance()
            )
            transaction.addToBackStack(SearchFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    fun showLibrary() {
        app!!.requestPermission {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(
                R.id.container_fragment,
                LibraryBrowseFragment.newInstance()
            )
            transaction.addToBackStack(LibraryBrowseFragment::class.java.simpleName)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every show method dereferences app with !!, so they must not be called before onCreate
        // has run.
        app = activity!!.application as App
    }

    /**
     * Acts only when the top page is a PlayerFragment. Leaving edit mode just sets the flag, while
     * entering it also reloads the page.
     */
    fun updateEditMode(isEdit: Boolean) {
        val fragment = childFragmentManager.findFragmentById(R.id.container_fragment)
        if (fragment is PlayerFragment) {
            fragment.setEditMode(isEdit)
            if (isEdit) fragment.reload()
        }
    }

    /**
     * Picks the refresh call that matches the top page's type; any other page type is left
     * untouched.
     */
    fun refreshCurrentPage() {
        val fragment = childFragmentManager.findFragmentById(R.id.container_fragment)
        if (fragment is DetailFragment) {
            fragment.notifyAdapterChanged()
        } else if (fragment is BaseLiveSongFragment) {
            fragment.refreshAdapter()
        } else if (fragment is PlayerFragment) {
            fragment.refreshList()
        }
    }

    /**
     * Also called by the back-stack listener when returning to the root page with autoplay set.
     */
    fun refreshChildFragment() {
        val fragment = childFragmentManager.findFragmentById(R.id.container_fragment)
        if (fragment is DetailBaseFragment) {
            fragment.loadData()
        } else if (fragment is PlayerFragment) {
            fragment.refreshContent()
        }
    }

    fun refreshFavoriteSongs() {
        val fragment = childFragmentManager.findFragmentById(R.id.container_fragment)
        if (fragment is FavoriteSongsFragment) {
            // Does nothing unless the favorites page is the one currently on top; a favorites page
            // buried under other pages is not reloaded.
            fragment.reloadSongs()
        }
    }

    /**
     * Shows the user's recordings: the device's songs saved under the artist name title.
     */
    fun showRecordings(title: String) = showArtistSongs(title)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On restore the child manager already holds the saved stack, so its depth is read here,
        // before onViewCreated decides whether to add a root.
        if (savedInstanceState != null) backStackCount = childFragmentManager.backStackEntryCount
        return inflater.inflate(R.layout.fragment_container, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches this view's listener; the !! relies on onViewCreated having set it for this
        // view.
        childFragmentManager.removeOnBackStackChangedListener(backStackListener!!)
        clearViewCache()
    }

    fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }

    companion object {
        /**
         * The key is stored under "FragmentKey" in the arguments, which onViewCreated reads back
         * to choose the root page.
         */
        fun newInstance(key: Int): androidx.fragment.app.Fragment {
            val fragment = ContainerFragment()
            val bundle = Bundle()
            bundle.putInt("FragmentKey", key)
            fragment.arguments = bundle
            return fragment
        }
    }
}
