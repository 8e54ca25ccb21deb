/*
 * Shared base of the karaoke screens. onCreate reads the song id from the intent, gets this
 * activity's KaraokeViewModel and observes its detail. Each delivered LyricsEntry is stored in
 * detailKaraokeResponse and then handed to the subclass through loadSong, so loadSong may run more
 * than once. Subclasses call initViews after setting their layout.
 */
package com.altevo.freeofflinekaraoke.ui.activity.karaoke

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.karaoke.core.viewmodel.KaraokeViewModel
import com.altevo.freeofflinekaraoke.data.model.lyrics.LyricsEntry
import smarttools.bananaone.ui.screen.BaseScreenActivity

/**
 * Base of the karaoke screens. The song id comes in the intent under keySongId; the view model
 * loads that song and its lyric lines, which land in detailKaraokeResponse before loadSong runs.
 */
abstract class BaseKaraokeActivity : BaseScreenActivity() {

    var viewModel: KaraokeViewModel? = null
        private set
    var detailKaraokeResponse: LyricsEntry? = null
        private set
    /**
     * The id of the song to load, from the intent; -1 when it is missing.
     */
    protected var songId: Long = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // -1 is the default when the extra is absent, so a missing id gives -1 rather than an
        // exception.
        songId = intent.getLongExtra(keySongId, -1)
        viewModel = ViewModelProviders.of(this).get(KaraokeViewModel::class.java)
        // With this activity as owner, values arrive only while it is started. The field is
        // assigned before loadSong so that loadSong reads the current entry.
        viewModel!!.getDetail().observe(this, Observer {
            detailKaraokeResponse = it
            loadSong()
        })
    }

    /**
     * Call this only after setContentView, since subclasses' setupToolbar looks views up by id.
     */
    open fun initViews() {
        setupToolbar()
    }

    open fun setupToolbar() {}

    abstract fun loadSong()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the toolbar's navigation button; it is handled as a back press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val keySongId = "song_id"
    }
}
