package app.music.core.util.audio

import app.music.core.util.audio.listener.AudioBufferListener

/**
 * Records the microphone into an MP3 file at filePath and hands each buffer to the listener.
 * Recording is issue 4.
 */
class AudioRecorder(private val filePath: String,
                    private val sampleRate: Int = 32000,
                    private val listener: AudioBufferListener) {

    fun start() {
        TODO("issue 4")
    }

    fun pause() {
        TODO("issue 4")
    }

    fun resume() {
        TODO("issue 4")
    }

    fun release() {
        TODO("issue 4")
    }
}
