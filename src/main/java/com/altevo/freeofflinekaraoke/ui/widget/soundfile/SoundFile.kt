package com.altevo.freeofflinekaraoke.ui.widget.soundfile

import java.io.File

/**
 * A decoded audio file of the ringtone editor, saved back in parts as M4A or WAV. Decoding and
 * encoding are issue 8.
 */
class SoundFile private constructor() {

    interface ProgressListener {
        /** Called while the file is read; returning false stops reading. */
        fun reportProgress(fractionComplete: Double): Boolean
    }

    fun saveAsM4a(outputFile: File, startFrame: Int, numFrames: Int) {
        TODO("issue 8")
    }

    fun saveAsWav(outputFile: File, startFrame: Int, numFrames: Int) {
        TODO("issue 8")
    }

    companion object {
        @JvmStatic
        fun create(fileName: String, progressListener: ProgressListener): SoundFile {
            TODO("issue 8")
        }
    }
}
