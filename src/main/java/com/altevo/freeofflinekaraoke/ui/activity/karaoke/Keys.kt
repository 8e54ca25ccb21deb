package com.altevo.freeofflinekaraoke.ui.activity.karaoke

import android.Manifest

/**
 * Extras and permissions of the karaoke screens.
 */
object Keys {
    /** Boolean extra: true to record the singing while the song plays. */
    const val recordModeExtra = "record_mode"

    /** Recording needs the microphone and the storage the recording is saved to. */
    val permissions = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
