/*
 * Lists the playback queue and keeps that list in step with media-session callbacks inherited from
 * BaseSongActivity. setupRecyclerView builds a SongAdapter over queueSongs, then asks the
 * inherited viewModel to load the queue, and the callback refills that same list in place.
 * saveQueue writes the list back through the viewModel and, once that completes, subscribes the
 * media browser again. Playback callbacks either redraw every row or switch the buffering flag in
 * the binding.
 */
package com.altevo.freeofflinekaraoke.ui.activity

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.gosu.karaoke.download.free.offline.music.R
import com.altevo.freeofflinekaraoke.data.model.Song
import app.databinding.ActivityQueueBinding
import app.karaoke.core.callback.DeleteCallback
import app.ui.listener.OnItemClickListener
import core.karaoke.app.listener.result.SongResultCallback
import core.karaoke.app.ui.adapter.song.SongAdapter

class QueueActivity : BaseSongActivity() {

    /**
     * Set in onCreate and released with unbind in onDestroy.
     */
    lateinit var bind: ActivityQueueBinding
    private lateinit var adapter: SongAdapter
    /**
     * The adapter holds this same list instance, so the load callback clears and refills it
     * instead of assigning a new list.
     */
    private lateinit var queueSongs: MutableList<Song>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupRecyclerView, which reads bind.recyclerview.
        bind = DataBindingUtil.setContentView(this, R.layout.activity_queue)

        setSupportActionBar(bind.toolbar)
        // Enabling home-as-up produces the android.R.id.home item that onOptionsItemSelected turns
        // into a Back press.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        setupRecyclerView()
        setTitle(R.string.my_queue)
    }

    private fun setupRecyclerView() {
        bind.recyclerview.setHasFixedSize(true)
        val layoutManager =
            LinearLayoutManager(this)
        bind.recyclerview.layoutManager = layoutManager

        bind.recyclerview.itemAnimator = DefaultItemAnimator()

        queueSongs = ArrayList()
        // Clicks count only when the clicked view's id is root; clicks on any other child view are
        // ignored here.
        adapter = SongAdapter(this, queueSongs, object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (view!!.id == R.id.root) {
                    // The row position goes to the inherited sendItemClick, and then every row is
                    // redrawn.
                    sendItemClick(position)
                    adapter.notifyDataSetChanged()
                }
            }
        })
        bind.recyclerview.adapter = adapter
        // The drag and swipe helper comes from the adapter; the !! throws if the adapter supplies
        // none.
        adapter.itemTouchHelper!!.attachToRecyclerView(bind.recyclerview)

        // With 3 results the list holds those 3 songs and isEmpty is false; with 0 the list is
        // left cleared and isEmpty is true.
        viewModel!!.loadQueue(object : SongResultCallback {
            override fun onResults(results: List<Song>) {
                queueSongs.clear()
                if (results.size > 0) {
                    queueSongs.addAll(results)
                    bind.setIsEmpty(false)
                } else {
                    bind.setIsEmpty(true)
                }

                // Runs in both cases, so stale rows disappear when the new result is empty.
                adapter.notifyDataSetChanged()
            }
        })
    }

    /** Stores the queue in the order of the rows; the service then loads it again. */
    fun saveQueue() {
        viewModel!!.setQueue(queueSongs, object : DeleteCallback {
            override fun onComplete() {
                // The subscription happens only after setQueue reports completion; its callback is
                // empty, so no results are handled here.
                mediaBrowserHelper!!.subscribe(object : MediaBrowserCompat.SubscriptionCallback() {})
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Returning true marks the up arrow as handled after it has acted as Back.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Metadata changes need no action on this screen.
     */
    override fun onMetadataUpdated(mediaMetadata: MediaMetadataCompat) {}
    override fun onPlaybackUpdated() {
        super.onPlaybackUpdated()
        // The base handling runs first, then all rows are redrawn from the current list.
        adapter.notifyDataSetChanged()
    }

    override fun onPlaybackStateUpdated(state: PlaybackStateCompat) {
        // The buffering indicator is on only while state.state equals STATE_BUFFERING and turns off
        // for every other state.
        bind.setIsBuffering(state.state == PlaybackStateCompat.STATE_BUFFERING)
    }

    override fun openAlbum(albumId: Int, position: Int) {
        TODO("not implemented")
    }

    override fun openArtist(artistId: Int) {
        TODO("not implemented")
    }

    /**
     * No extra setup is needed here once the controller connects.
     */
    protected override fun onControllerConnected() {}

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown and releases the binding.
        bind.unbind()
    }
}
