/*
 * Runs SoundFile.create on generated audio and checks the sample rate, channel count, frame count
 * and per-frame gains it reports. writeWav builds WAV files that are parsed directly, an MP3 path
 * is served by Robolectric's shadow extractor, and a saved WAV cut is read back and compared
 * sample by sample. Every expected value comes from sample(i), so the written data and the
 * assertions always agree. The progress callback both records fractions and decides whether
 * loading goes on.
 */
package com.altevo.freeofflinekaraoke.ui.widget.soundfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {
    /**
     * Each test gets a fresh directory that is deleted afterwards, so reusing the names a.wav and
     * cut.wav across tests never collides.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sample i of a test sound: a ramp that differs from frame to frame. */
    public static short sample(int i) {
        // For i = 0, 1, 1023 and 1024 this gives -16000, -15969, 15713 and -15999. The i / 1024
        // term makes each 1024-long ramp differ from the last. For the largest count used here,
        // 20480 samples, i / 1024 is at most 19, so values stay within short range.
        return (short) ((i % 1024) * 31 - 16000 + i / 1024);
    }

    /** A 16-bit PCM WAV file of count samples per channel, interleaved, sample(i) each. */
    public static File writeWav(File file, int sampleRate, int channels, int count) throws IOException {
        // The file is a 44-byte header followed by two bytes per sample, little-endian as WAV
        // requires. For example, 5000 stereo samples give 44 + 20000 = 20044 bytes.
        ByteBuffer data = ByteBuffer.allocate(44 + count * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, that is 36 plus the data length. Format 1 is
        // PCM. For 16-bit stereo at 8000 Hz, the byte rate is 8000 * 2 * 2 = 32000 and the block
        // align is 4.
        data.put("RIFF".getBytes()).putInt(36 + count * channels * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(count * channels * 2);
        // Index i runs across channels, so in stereo the k-th left/right pair is sample(2k)
        // followed by sample(2k + 1).
        for (int i = 0; i < count * channels; i++) data.putShort(sample(i));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        return file;
    }

    @Test
    public void wavIsReadIntoFramesWithTheirGainsAndReportsProgress() throws Exception {
        File wav = writeWav(folder.newFile("a.wav"), 8000, 2, 5000);
        List<Double> progress = new ArrayList<>();
        // List.add returns true, so this listener records every fraction and never cancels the
        // load.
        SoundFile sound = SoundFile.create(wav.getPath(), fraction -> progress.add(fraction));

        assertEquals(8000, sound.getSampleRate());
        assertEquals(2, sound.getChannels());
        // 10000 interleaved samples in frames of 2048: four whole frames and a part.
        assertEquals(5, sound.getNumFrames());
        int[] gains = new int[5];
        // Sample i belongs to frame i / 2048, and a frame's gain is its largest absolute sample.
        // The fifth frame holds only the last 10000 - 8192 = 1808 samples.
        for (int i = 0; i < 10000; i++) gains[i / 2048] = Math.max(gains[i / 2048], Math.abs(sample(i)));
        assertArrayEquals(gains, sound.getFrameGains());
        assertEquals(1.0, progress.get(progress.size() - 1), 0);

        // A listener that answers false cancels the load, and create then gives null.
        assertNull(SoundFile.create(wav.getPath(), fraction -> false));

        // 8-bit samples are unsigned around 128: 200 is 72 above silence, 72 << 8 in 16 bits.
        ByteBuffer eightBit = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 38 = 36 + 2 data bytes. Mono 8-bit audio at 8000 Hz has a byte rate of
        // 8000 and a block align of 1. The two data bytes are 128 (silence) and 200, so the
        // expected gain is 18432.
        eightBit.put("RIFF".getBytes()).putInt(38).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(2).put((byte) 128).put((byte) 200);
        Files.write(wav.toPath(), eightBit.array());
        assertEquals(72 << 8, SoundFile.create(wav.getPath(), fraction -> true).getFrameGains()[0]);
    }

    @Test
    public void otherFormatsAreDecodedThroughTheMediaCodec() throws Exception {
        File mp3 = folder.newFile("a.mp3");
        ByteBuffer pcm = ByteBuffer.allocate(4096 * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 4096; i++) pcm.putShort(sample(i));
        // Robolectric's decoder passes its input through: the track's bytes come out as the PCM.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 11025, 1), pcm.array());
        // folder.newFile leaves the file empty; the audio comes from the shadow track registered
        // under its path.
        SoundFile sound = SoundFile.create(mp3.getPath(), fraction -> true);

        assertEquals(11025, sound.getSampleRate());
        assertEquals(1, sound.getChannels());
        assertEquals(4, sound.getNumFrames());
        // sample(0) = -16000 has the largest magnitude at the start of the data, since the first
        // ramp climbs only to 15713 and the next one begins at -15999.
        assertEquals(Math.abs(sample(0)), sound.getFrameGains()[0]);
    }

    @Test
    public void aWavCutHoldsTheSamplesOfTheGivenFrames() throws Exception {
        // 10 * 1024 stereo samples make 20480 interleaved samples, which is ten frames of 2048.
        File wav = writeWav(folder.newFile("a.wav"), 8000, 2, 10 * 1024);
        SoundFile sound = SoundFile.create(wav.getPath(), fraction -> true);
        File cut = folder.newFile("cut.wav");
        // This cuts frames 3 to 6, so the file must hold interleaved samples 3 * 2048 = 6144
        // through 14335.
        sound.saveAsWav(cut, 3, 4);

        SoundFile read = SoundFile.create(cut.getPath(), fraction -> true);
        assertEquals(8000, read.getSampleRate());
        assertEquals(2, read.getChannels());
        assertEquals(4, read.getNumFrames());
        byte[] bytes = Files.readAllBytes(cut.toPath());
        // The expected size is the 44-byte header plus 4 * 2048 samples of 2 bytes each, 16428
        // bytes in all.
        assertEquals(44 + 4 * 2048 * 2, bytes.length);
        ByteBuffer samples = ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        short[] expected = new short[4 * 2048];
        for (int i = 0; i < expected.length; i++) expected[i] = sample(3 * 2048 + i);
        short[] actual = new short[expected.length];
        samples.asShortBuffer().get(actual);
        assertArrayEquals(expected, actual);
    }
}
