package com.altevo.freeofflinekaraoke.ui.activity.karaoke

import android.os.Bundle

/**
 * Preview of a karaoke song before singing, opened with its id under keySongId. The screen
 * itself is issue 4.
 */
class KaraokePreviewActivity : BaseKaraokeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TODO("issue 4")
    }

    override fun loadSong() {
        TODO("issue 4")
    }
}
