/*
 * Turns an audio file into 16-bit little-endian PCM held in memory, then writes chosen frame
 * ranges back out. create builds the object and calls read. read sends WAV files to readWav and
 * any other file to decode, where MediaExtractor feeds a MediaCodec decoder; both set sampleRate
 * and channels and return the raw bytes. read wraps those bytes as samples and reduces them to one
 * peak gain per frame. saveAsM4a and saveAsWav cut a range with bytesOf, then either encode it
 * with MediaCodec and MediaMuxer or put a WAV header in front; a listener that stops reading makes
 * create return null.
 */
package com.altevo.freeofflinekaraoke.ui.widget.soundfile

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.ShortBuffer
import kotlin.math.abs
import kotlin.math.min

/**
 * A decoded audio file of the ringtone editor: 16-bit samples, interleaved by channel, in frames of
 * SAMPLES_PER_FRAME samples per channel, each with a gain for the waveform. Saved back in parts as
 * M4A or WAV.
 */
class SoundFile private constructor() {

    interface ProgressListener {
        /** Called while the file is read; returning false stops reading. */
        fun reportProgress(fractionComplete: Double): Boolean
    }

    /**
     * All channels interleaved, one Short per sample. Only read sets it, so bytesOf and the save
     * methods need an object that create returned. Sample index i belongs to frame i /
     * (SAMPLES_PER_FRAME * channels).
     */
    private lateinit var samples: ShortBuffer
    /**
     * Taken from the WAV fmt chunk or the track format; decode overwrites it when the decoder
     * reports a different output format.
     */
    var sampleRate = 0
        private set
    /**
     * The interleaving factor of samples; the frame maths in read and bytesOf and both save
     * methods divide by it.
     */
    var channels = 0
        private set
    /** The loudest sample of each frame, 0 to 32767. */
    lateinit var frameGains: IntArray
        private set
    /**
     * Counts a trailing partial frame too, so the last frame may hold fewer than samplesPerFrame
     * samples per channel.
     */
    val numFrames: Int
        get() = frameGains.size
    val samplesPerFrame: Int
        get() = SAMPLES_PER_FRAME

    /** Decodes the file; false when the listener stopped it. */
    private fun read(file: File, listener: ProgressListener): Boolean {
        // The format is chosen by the name alone, case-insensitively: "SONG.WAV" goes to readWav,
        // and a WAV file named otherwise goes to the decoder.
        val pcm = if (file.name.endsWith(".wav", true)) readWav(file, listener) else decode(file, listener)
        // Null means the listener stopped reading; I/O and codec errors are thrown instead and
        // leave samples and frameGains unset.
        pcm ?: return false
        samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val perFrame = SAMPLES_PER_FRAME * channels
        // Frame count is a ceiling division: stereo gives perFrame 2048, so 5000 samples make
        // (5000 + 2047) / 2048 = 3 frames, the third covering samples 4096 to 4999.
        frameGains = IntArray((samples.limit() + perFrame - 1) / perFrame) { frame ->
            var gain = 0
            for (i in frame * perFrame until min((frame + 1) * perFrame, samples.limit())) {
                // abs(-32768) is 32768, which falls outside 0 to 32767, so it is clamped.
                gain = maxOf(gain, min(abs(samples.get(i).toInt()), Short.MAX_VALUE.toInt()))
            }
            gain
        }
        return true
    }

    /** The data chunk of an 8- or 16-bit PCM WAV file, as 16-bit samples. */
    private fun readWav(file: File, listener: ProgressListener): ByteArray? {
        var bits = 16
        DataInputStream(FileInputStream(file).buffered()).use { input ->
            val header = ByteArray(12)
            // The 12-byte RIFF header: "RIFF", a size that is not checked, then "WAVE".
            input.readFully(header)
            if (String(header, 0, 4) != "RIFF" || String(header, 8, 4) != "WAVE") {
                throw IOException("Not a WAV file: $file")
            }
            // Walks chunk by chunk until the data chunk returns; a file that ends first makes
            // readFully throw EOFException.
            while (true) {
                val chunk = ByteArray(8)
                input.readFully(chunk)
                val size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).int
                // Other chunks are skipped whole, plus the pad byte RIFF adds after an odd size (a
                // 17-byte body reads 18 bytes); the data chunk reads nothing here, so the stream
                // stays at its first sample.
                val body = ByteArray(if (String(chunk, 0, 4) == "data") 0 else size + size % 2)
                input.readFully(body)
                if (String(chunk, 0, 4) == "fmt ") {
                    val fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN)
                    // fmt offsets: 0 is the format tag (1 is integer PCM), 2 the channel count, 4
                    // the sample rate, 14 the bits per sample.
                    channels = fmt.getShort(2).toInt()
                    sampleRate = fmt.getInt(4)
                    bits = fmt.getShort(14).toInt()
                    if (fmt.getShort(0).toInt() != 1 || bits != 8 && bits != 16) {
                        throw IOException("Only 8- and 16-bit PCM WAV files are read: $file")
                    }
                } else if (String(chunk, 0, 4) == "data") {
                    // The size is read as unsigned and capped at the file length, so a size field
                    // of 0xffffffff allocates no more than the file holds.
                    val data = ByteArray(min(size.toLong() and 0xffffffffL, file.length()).toInt())
                    var done = 0
                    while (done < data.size) {
                        // Reads in pieces of up to 64 KiB and reports the fraction done after
                        // each; a stream that ends early stops the loop, with done holding the
                        // bytes actually read.
                        val count = input.read(data, done, min(65536, data.size - done))
                        if (count < 0) break
                        done += count
                        if (!listener.reportProgress(done.toDouble() / data.size)) return null
                    }
                    // 8-bit samples are unsigned around 128; they become the high byte of 16-bit ones.
                    return if (bits == 16) data.copyOf(done) else ByteArray(done * 2) {
                        if (it % 2 == 0) 0 else (data[it / 2] - 128).toByte()
                    }
                }
            }
        }
    }

    /** Any other format, through MediaExtractor and the platform's decoder, into 16-bit PCM. */
    private fun decode(file: File, listener: ProgressListener): ByteArray? {
        val extractor = MediaExtractor()
        extractor.setDataSource(file.path)
        // Takes the first track whose MIME type starts with "audio/"; any other track is ignored.
        val track = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)!!.startsWith("audio/")
        } ?: throw IOException("No audio track in $file")
        val format = extractor.getTrackFormat(track)
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        extractor.selectTrack(track)
        val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
        val pcm = ByteArrayOutputStream()
        // The finally releases the decoder and the extractor on every exit from the loop,
        // including the null return when the listener cancels.
        try {
            codec.configure(format, null, null, 0)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var read = 0L
            var inputDone = false
            // Each pass offers at most one input buffer and takes at most one output buffer, each
            // wait lasting up to TIMEOUT_US; other negative output indices just go round again.
            while (true) {
                if (!inputDone) {
                    val index = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(index)!!, 0)
                        // A negative size means the track is exhausted: an empty buffer flagged
                        // end-of-stream makes the decoder flush, and input stops.
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            codec.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                            read += size
                            // Progress is the compressed bytes fed so far over the file size,
                            // clamped to 1.0.
                            if (!listener.reportProgress(min(1.0, read.toDouble() / file.length()))) return null
                        }
                    }
                }
                val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                // The decoder's real output rate and channel count replace the container's, so
                // frameGains and saved files match the PCM as it actually is.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    val output = codec.outputFormat
                    if (output.containsKey(MediaFormat.KEY_SAMPLE_RATE)) sampleRate = output.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    if (output.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) channels = output.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                } else if (index >= 0) {
                    val buffer = codec.getOutputBuffer(index)!!
                    // Copies info.size bytes starting at info.offset before releasing, because the
                    // released buffer goes back to the decoder for reuse.
                    val chunk = ByteArray(info.size)
                    buffer.position(info.offset)
                    buffer.get(chunk)
                    pcm.write(chunk)
                    codec.releaseOutputBuffer(index, false)
                    // End-of-stream arrives on an output buffer whose bytes are already kept; only
                    // this ends the loop.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
        } finally {
            codec.release()
            extractor.release()
        }
        return pcm.toByteArray()
    }

    /** The samples of numFrames frames from startFrame, as little-endian bytes. */
    private fun bytesOf(startFrame: Int, numFrames: Int): ByteArray {
        val perFrame = SAMPLES_PER_FRAME * channels
        // Both ends are clamped to the samples: stereo with 5000 samples, startFrame 2 and
        // numFrames 5 give from 4096 and count min(10240, 904) = 904, so 1808 bytes; a start past
        // the end gives an empty array.
        val from = min(startFrame * perFrame, samples.limit())
        val count = min(numFrames * perFrame, samples.limit() - from)
        val bytes = ByteBuffer.allocate(count * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in from until from + count) bytes.putShort(samples.get(i))
        return bytes.array()
    }

    /** Encodes the frames as AAC into an MPEG-4 file. */
    fun saveAsM4a(outputFile: File, startFrame: Int, numFrames: Int) {
        val pcm = bytesOf(startFrame, numFrames)
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channels)
        // 64 kbit/s per channel, so stereo is encoded at 128000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
        val muxer = MediaMuxer(outputFile.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        var codec: MediaCodec? = null
        // Stays -1 until the encoder reports its output format, which is also the only time the
        // muxer starts.
        var track = -1
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var offset = 0
            var inputDone = false
            while (true) {
                if (!inputDone) {
                    val index = codec.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val buffer = codec.getInputBuffer(index)!!
                        val size = min(buffer.remaining(), pcm.size - offset)
                        buffer.put(pcm, offset, size)
                        // Presentation time of the buffer's first sample, computed before offset
                        // moves: bytes / 2 / channels gives frames, then times 1000000 /
                        // sampleRate. Stereo at 44100 Hz and offset 8192 gives 2048 frames, so
                        // 46439 µs; the 2L keeps the product in Long.
                        val time = offset / 2L / channels * 1000000 / sampleRate
                        offset += size
                        // The buffer that takes the last byte carries end-of-stream; an empty
                        // range flags the very first buffer, which is empty.
                        inputDone = offset == pcm.size
                        codec.queueInputBuffer(index, 0, size, time, if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                    }
                }
                val index = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer needs the encoder's output format before it can take samples, so
                    // the track is added and the muxer started here, once.
                    track = muxer.addTrack(codec.outputFormat)
                    muxer.start()
                } else if (index >= 0) {
                    // Empty buffers and codec-config buffers are not written as samples.
                    if (info.size > 0 && info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(index)!!, info)
                    }
                    codec.releaseOutputBuffer(index, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
            }
        } finally {
            codec?.release()
            // stop only follows a start, and the muxer started only if a track was added.
            if (track >= 0) muxer.stop()
            muxer.release()
        }
    }

    /** Writes the frames as a 16-bit PCM WAV file. */
    fun saveAsWav(outputFile: File, startFrame: Int, numFrames: Int) {
        val pcm = bytesOf(startFrame, numFrames)
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        // The header is 44 bytes. The RIFF size is the data size plus the 36 header bytes after
        // the size field, and the fmt chunk is 16 bytes with format 1.
        header.put("RIFF".toByteArray()).putInt(36 + pcm.size).put("WAVEfmt ".toByteArray())
        header.putInt(16).putShort(1).putShort(channels.toShort()).putInt(sampleRate)
        // Byte rate and block align for 16-bit samples: 44100 Hz stereo gives 176400 bytes per
        // second and 4 bytes per sample of all channels.
        header.putInt(sampleRate * channels * 2).putShort((channels * 2).toShort()).putShort(16)
        header.put("data".toByteArray()).putInt(pcm.size)
        FileOutputStream(outputFile).use {
            it.write(header.array())
            it.write(pcm)
        }
    }

    companion object {
        /**
         * Samples per channel in one waveform frame, so one frame spans SAMPLES_PER_FRAME *
         * channels entries of samples.
         */
        const val SAMPLES_PER_FRAME = 1024
        /**
         * The longest wait, in microseconds, for a codec buffer in one pass of the decode and
         * encode loops.
         */
        private const val TIMEOUT_US = 10000L

        /** The decoded file, or null when the listener stopped the reading. */
        @JvmStatic
        fun create(fileName: String, progressListener: ProgressListener): SoundFile? {
            // The private constructor leaves create as the only way in; exceptions from read pass
            // through to the caller.
            val soundFile = SoundFile()
            return if (soundFile.read(File(fileName), progressListener)) soundFile else null
        }
    }
}
