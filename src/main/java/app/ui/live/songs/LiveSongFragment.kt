package app.ui.live.songs

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import app.music.player.listener.item.OnItemClickListener
import app.music.player.ui.adapter.section.HeaderItem
import app.music.player.viewmodel.SongViewModel
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import app.ui.list.BaseListFragment
import e.a.a.a.c_2

/**
 * Shows the songs kept in app.songs; a reload happens on resume only when that list is empty or
 * activity.recordDone is set.
 */
class LiveSongFragment : BaseListFragment() {
    private lateinit var viewModel: SongViewModel
    protected lateinit var adapter: c_2

    override fun onResume() {
        super.onResume()
        // Reuse the cached songs unless the list is empty or a recording has just finished
        if (app.songs!!.isNotEmpty() && activity.recordDone!!.not()) {
            hideLoading()
            adapter.notifyDataSetChanged()
        } else {
            // Cleared here so the next resume reuses the list again instead of reloading every
            // time.
            activity.recordDone = false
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

        adapter = c_2()
        val headerItem = HeaderItem(activity,
                isAsset = false,
                layout = R.layout.item_song_header,
                songList = app.songs,
                onItemClickListener = object : OnItemClickListener {
                    override fun onItemClick(v: View?, position: Int) {
                        when (v!!.id) {
                            // position indexes app.songs directly, so it has to follow the same
                            // order as the rows the header shows.
                            R.id.option_img -> activity.showSongMenu(v, app.songs!![position])
                            R.id.root -> {
                                activity.playSongListAt(position, app.songs!!)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                })
        layoutManager = LinearLayoutManager(activity)
        adapter.e(headerItem)

        binding.recyclerview.adapter = adapter
        binding.recyclerview.layoutManager = layoutManager

        viewModel = ViewModelProviders.of(this).get(SongViewModel::class.java)
        viewModel.songs.observe(this, Observer<List<Song>> {
            // Cleared and refilled in place rather than replaced, since headerItem was given this
            // same app.songs list.
            app.songs!!.clear()
            hideLoading()
            adapter.t()
            // A null or empty result shows the empty state, and the header is added back only when
            // there are songs.
            if (it != null && it.isNotEmpty()) {
                app.songs!!.addAll(it)
                adapter.e(headerItem)
            } else {
                showEmpty()
            }
            adapter.notifyDataSetChanged()
        })

        // Same effect as onReload: show loading and fetch the songs again.
        binding.fab.setOnclick(fabClick@{
            showLoading()
            viewModel.loadSongs()
        })
    }

    fun refreshList() {
        adapter.notifyDataSetChanged()
    }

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
