/*
 * Shows a song's title, artist and lyrics preview once the base class delivers its LyricsEntry. It
 * starts SingKaraokeActivity with the same song id, either to sing or to record. The record button
 * first checks Keys.permissions with KeyboardUtils.hasAllPermissions; when that fails it requests
 * them. onRequestPermissionsResult then opens recording only if the check passes.
 */
package com.altevo.freeofflinekaraoke.ui.activity.karaoke

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import app.util.KeyboardUtils
import com.gosu.karaoke.download.free.offline.music.R

/**
 * Preview of a karaoke song before singing, opened with its id under keySongId: its title, singer
 * and lyrics preview, and a choice to sing or to record. Recording asks for Keys.permissions first.
 */
class KaraokePreviewActivity : BaseKaraokeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, whose setupToolbar finds R.id.toolbar.
        setContentView(R.layout.activity_karaoke_preview)
        initViews()
        findViewById<TextView>(R.id.myButtonSing).setOnClickListener { openSinging(false) }
        findViewById<TextView>(R.id.myButtonRecord).setOnClickListener {
            if (KeyboardUtils.hasAllPermissions(this, *Keys.permissions)) {
                openSinging(true)
            } else {
                ActivityCompat.requestPermissions(this, Keys.permissions, RECORD_REQUEST)
            }
        }
        // Runs last, after the views exist and the base class is already observing, so a detail
        // delivered at once still finds its TextViews.
        viewModel!!.setup(songId)
    }

    override fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.chevron_left_white)
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    override fun loadSong() {
        // The base class sets detailKaraokeResponse just before calling this; the !! throws if it
        // is null.
        val song = detailKaraokeResponse!!.track
        findViewById<TextView>(R.id.myTextViewTitle).text = song.title
        findViewById<TextView>(R.id.myTextViewDes).text = song.artist
        findViewById<TextView>(R.id.myTextViewLyric).text = song.lyricsPreview
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The permissions are checked again rather than read from grantResults. On a denial
        // nothing happens, and a later tap on record asks again.
        if (requestCode == RECORD_REQUEST && KeyboardUtils.hasAllPermissions(this, *Keys.permissions)) {
            openSinging(true)
        }
    }

    /**
     * false from the sing button, true from the record button.
     */
    private fun openSinging(recordMode: Boolean) {
        startActivity(Intent(this, SingKaraokeActivity::class.java)
            .putExtra(keySongId, songId)
            .putExtra(Keys.recordModeExtra, recordMode))
    }

    companion object {
        /**
         * Tells this screen's permission result apart from any other request.
         */
        private const val RECORD_REQUEST = 4002
    }
}
