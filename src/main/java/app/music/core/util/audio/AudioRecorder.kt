/*
 * Records microphone sound into an MP3 file on a background thread and passes every raw buffer to
 * a listener. start() finishes any earlier file, then opens an AudioRecord, a LameEncoder for the
 * same mono 16-bit format and a FileOutputStream, and calls resume(), which starts the microphone
 * and a thread running record(). pause() clears the shared volatile flag and joins that thread
 * before stopping the microphone, so only one thread at a time touches encoder and output.
 * release() pauses, writes the encoder's final frames and closes everything; the file is complete
 * only after it.
 */
package app.music.core.util.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import app.music.core.util.audio.listener.AudioBufferListener
import de.sciss.jump3r.lowlevel.LameEncoder
import java.io.FileOutputStream

/**
 * Records the microphone (mono, 16 bit, at sampleRate) into an MP3 file at filePath, encoded by
 * jump3r's LAME encoder, and hands each buffer to the listener. start() begins the file anew,
 * pause() and resume() stop and go on reading the microphone, release() ends the file.
 */
class AudioRecorder(private val filePath: String,
                    private val sampleRate: Int = 32000,
                    private val listener: AudioBufferListener) {
    /**
     * Null until start(); release() sets audioRecord back to null, which makes a second release()
     * return early.
     */
    private var audioRecord: AudioRecord? = null
    private var encoder: LameEncoder? = null
    private var output: FileOutputStream? = null
    private var thread: Thread? = null
    @Volatile
    private var recording = false

    fun start() {
        // Finishes and closes any file from an earlier start(), so start() can be called again; on
        // a fresh recorder it returns at once.
        release()
        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT))
        encoder = LameEncoder(javax.sound.sampled.AudioFormat(sampleRate.toFloat(), 16, 1, true, false))
        output = FileOutputStream(filePath)
        resume()
    }

    fun pause() {
        recording = false
        // Waits for record() to leave its loop and flush, so after pause() returns nothing else
        // writes to encoder or output; release() depends on this before encodeFinish.
        thread?.join()
        thread = null
        audioRecord?.stop()
    }

    fun resume() {
        // Without this guard, a second resume() while recording would start a second thread on the
        // same objects.
        if (recording) return
        // Needs start() first and no release() since; otherwise audioRecord is null and !! throws.
        val audioRecord = audioRecord!!
        audioRecord.startRecording()
        recording = true
        // The thread takes the objects as arguments, so it keeps using them even if the fields are
        // later replaced.
        thread = Thread { record(audioRecord, encoder!!, output!!) }.apply { start() }
    }

    /** Stops recording and writes the encoder's last frames; the file is then complete. */
    fun release() {
        if (audioRecord == null) return
        pause()
        val mp3 = ByteArray(encoder!!.getMP3BufferSize())
        // encodeFinish flushes the frames the encoder still holds into mp3 and returns how many
        // bytes it wrote.
        output!!.write(mp3, 0, encoder!!.encodeFinish(mp3))
        output!!.close()
        encoder!!.close()
        audioRecord!!.release()
        audioRecord = null
    }

    /** Reads, encodes and writes buffers until paused; little-endian PCM, as the encoder expects. */
    private fun record(audioRecord: AudioRecord, encoder: LameEncoder, output: FileOutputStream) {
        // At the default 32000 Hz, 2048 samples are 64 ms of sound; pcm holds them as 4096 bytes,
        // two per sample.
        val samples = ShortArray(BUFFER_SAMPLES)
        val pcm = ByteArray(BUFFER_SAMPLES * 2)
        val mp3 = ByteArray(encoder.getMP3BufferSize())
        while (recording) {
            val read = audioRecord.read(samples, 0, samples.size)
            // A negative count is an AudioRecord error code; the loop ends and the file keeps what
            // was written so far.
            if (read < 0) break
            // The same samples array is refilled on every pass and this call runs on the recording
            // thread, so a listener that keeps data must copy the first read samples.
            listener.onAudioBuffer(samples, read)
            for (i in 0 until read) {
                // Low byte first: the sample 0x1234 becomes 0x34, 0x12, and -2 (0xFFFE) becomes
                // 0xFE, 0xFF.
                pcm[2 * i] = samples[i].toByte()
                pcm[2 * i + 1] = (samples[i].toInt() shr 8).toByte()
            }
            // Only read * 2 bytes of pcm are encoded, and only the count encodeBuffer returns is
            // written.
            output.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read * 2, mp3))
        }
        output.flush()
    }

    companion object {
        private const val BUFFER_SAMPLES = 2048
    }
}
