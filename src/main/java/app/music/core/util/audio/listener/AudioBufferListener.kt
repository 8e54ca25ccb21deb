/*
 * Callback type through which AudioRecorder hands out each microphone buffer as it is read.
 */
package app.music.core.util.audio.listener

/**
 * Receives each buffer of recorded samples; readSize is the number of samples filled.
 */
interface AudioBufferListener {
    fun onAudioBuffer(buffer: ShortArray, readSize: Int)
}
