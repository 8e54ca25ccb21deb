/*
 * Song list screen that keeps its songs in a list held by the app object and shows them through a
 * single header section. setupRecyclerView builds that section over the shared list, then observes
 * the view model; each emission empties the list and either refills it and re-adds the section or
 * shows the empty state. onResume redraws the cached songs, or calls loadSongs when the list is
 * empty or a recording just finished. The FAB, onReload and refreshContent all show loading and
 * call loadSongs. A row click opens a song menu or starts playback at that position over the same
 * list.
 */
package app.ui.live.songs

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.listener.OnItemClickListener
import app.ui.list.HeaderItem
import app.karaoke.core.viewmodel.SongViewModel
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import app.ui.list.BaseListFragment
import lib.adapter.DelegationAdapter

class LiveSongFragment : BaseListFragment() {
    private lateinit var viewModel: SongViewModel
    /**
     * Created anew by each setupRecyclerView call, so onResume and refreshList need the view to
     * have been set up first.
     */
    protected lateinit var adapter: DelegationAdapter

    override fun onResume() {
        super.onResume()
        // Reuse the cached songs unless the list is empty or a recording has just finished
        if (getApp()!!.songs!!.isNotEmpty() && mainActivity!!.isRecordDone()!!.not()) {
            hideLoading()
            adapter.notifyDataSetChanged()
        } else {
            // The flag is cleared before loading so that later resumes reuse the songs this load
            // brings in.
            mainActivity!!.setRecordDone(false)
            showLoading()
            viewModel.loadSongs()
        }
    }

    override fun onReload() {
        super.onReload()
        showLoading()
        viewModel.loadSongs()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupRecyclerView() {
        super.setupRecyclerView()

        adapter = DelegationAdapter()
        // items is the app's song list object itself, so the header shows whatever the observer
        // puts into it.
        val headerItem = HeaderItem(activity,
                isAlbum = false,
                headerLayout = R.layout.item_song_header,
                items = getApp()!!.songs,
                onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(v: View?, position: Int) {
                        when (v!!.id) {
                            // position indexes the app's list directly; for example, position 2
                            // opens the menu for the third song.
                            R.id.option_img -> mainActivity!!.showSongMenu(v, getApp()!!.songs!![position])
                            R.id.root -> {
                                mainActivity!!.playSongListAt(position, getApp()!!.songs!!)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                })
        setLayoutManager(LinearLayoutManager(activity))
        adapter.addSection(headerItem)

        binding!!.recyclerview.adapter = adapter
        binding!!.recyclerview.layoutManager = getLayoutManager()

        viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
        // Registered on every setupRecyclerView call, with the fragment as the lifecycle owner.
        viewModel.songs.observe(this, Observer<List<Song>> {
            // The clear runs before the null check, so a null or empty result leaves no songs and
            // shows the empty state.
            getApp()!!.songs!!.clear()
            hideLoading()
            // Removing all sections first keeps the header, already added above, from appearing
            // twice.
            adapter.removeAllSections()
            if (it != null && it.isNotEmpty()) {
                getApp()!!.songs!!.addAll(it)
                adapter.addSection(headerItem)
            } else {
                showEmpty()
            }
            adapter.notifyDataSetChanged()
        })

        binding!!.fab.setOnclick(fabClick@{
            showLoading()
            viewModel.loadSongs()
        })
        // Storage access is requested only when hasAllStoragePermissions is false.
        if (!mainActivity!!.hasAllStoragePermissions) mainActivity!!.requestEditModePermission()
    }

    fun refreshList() {
        adapter.notifyDataSetChanged()
    }

    /** Edit mode is storage access: the FAB reloads the songs only while the app has it. */
    fun setEditMode(isEdit: Boolean) {
        binding!!.fab.visibility = if (isEdit) View.VISIBLE else View.GONE
    }

    /**
     * Loads the songs again, e.g. after one was deleted.
     */
    fun refreshContent() = onReload()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
