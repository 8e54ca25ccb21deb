/*
 * Tests the ringtone editor on a generated WAV tone: opening it from the main screen, moving
 * markers and times, the playback buttons, saving through the name and after-save dialogs, the
 * media-store row and default ringtone, the WAV output when AAC encoding fails, and the error
 * messages. Tests whose save must reach the media store register MediaStoreProvider first. Tests
 * expecting M4A output first give Robolectric's extractor a track for the target path. Loading and
 * saving finish later, so the helpers poll with Start.waitFor, and dialog finds a fragment by its
 * class in the editor's fragment manager.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.AfterSaveActionDialog;
import app.dialog.RenameFileDialog;
import app.util.AppPreferences;
import com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.MarkerView;
import com.altevo.freeofflinekaraoke.ui.widget.mp3cutter.WaveformView;
import com.altevo.freeofflinekaraoke.ui.widget.playpause.MaterialPlayPauseButton;
import com.altevo.freeofflinekaraoke.ui.widget.soundfile.SoundFileTest;
import com.gosu.karaoke.download.free.offline.music.R;
import libraryserver.LibraryServer;
import mediastore.MediaStoreProvider;
import start.Start;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EditRingtoneActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File wav;
    private File ringtones;

    /** tone.wav: 8000 Hz mono, 25 frames of 1024 samples (0.128 s each), 3.20 s. */
    @Before
    public void makeSound() throws Exception {
        // 25 × 1024 = 25,600 samples at 8000 Hz is 3.2 s, so frame n starts at n × 0.128 s.
        wav = SoundFileTest.writeWav(new File(app.getFilesDir(), "tone.wav"), 8000, 1, 25 * 1024);
        // Saved cuts are looked for in the public ringtones folder. Some tests create the folder
        // or files in it beforehand.
        ringtones = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
    }

    private static String text(Activity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private static float middle(Activity editor, int id) {
        return ((MarkerView) editor.findViewById(id)).getMiddle();
    }

    private static boolean loaded(Activity editor) throws Exception {
        // The end-time field stays empty until the sound has loaded, so a non-empty end text marks
        // that loading has finished, within 10 s.
        return Start.waitFor(() -> text(editor, R.id.endtext).length() > 0, 10_000);
    }

    /** The editor on tone.wav, loaded, with frames 10 to 20 (1.28 s to 2.56 s) typed in. */
    private Activity openWithSelection() throws Exception {
        // The sound's path travels in the "data" extra.
        Intent intent = new Intent(app, EditRingtoneActivity.class).putExtra("data", wav.getPath())
                .putExtra("was_get_content_intent", false);
        Activity editor = Robolectric.buildActivity(EditRingtoneActivity.class, intent).setup().get();
        assertTrue(loaded(editor));
        ((EditText) editor.findViewById(R.id.starttext)).setText("1.28");
        ((EditText) editor.findViewById(R.id.endtext)).setText("2.56");
        return editor;
    }

    private static <T extends Fragment> T dialog(Activity editor, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        // Returns the first fragment of that type. The waitFor result is ignored, so after 10 s
        // with no match found stays null and cast returns null.
        Start.waitFor(() -> (found[0] = ((FragmentActivity) editor).getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null, 10_000);
        return type.cast(found[0]);
    }

    /** Saves the selection under the name RenameFileDialog offers, or under name. */
    private static void save(Activity editor, String name) throws Exception {
        editor.findViewById(R.id.myButtonSave).performClick();
        RenameFileDialog rename = dialog(editor, RenameFileDialog.class);
        EditText field = rename.getDialog().findViewById(R.id.myDeitTextName);
        // The offered name is the source's base name followed by " Cutter". A null name keeps it.
        assertEquals("tone Cutter", field.getText().toString());
        if (name != null) field.setText(name);
        // The dialog's own button shares the id myButtonSave but is found in the dialog's view
        // tree, not the editor's.
        rename.getDialog().findViewById(R.id.myButtonSave).performClick();
    }

    private static void idle(long millis) {
        // Moves the simulated clock forward by millis and runs the main-looper tasks due, so
        // playback timers progress without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void ringtoneMakerOpensTheSongWithItsWaveformAndMarkers() throws Exception {
        LibraryServer server = LibraryServer.start();
        try {
            AppPreferences.getInstance(app).setPolicyAccepted(true);
            // Waits up to 20 s for the screen the launcher starts; it must be a BaseSongActivity
            // for the cast below.
            ActivityController<?> main = Start.follow(Start.launch(server.url()), 20_000);
            ((BaseSongActivity) main.get()).openRingtoneMaker(wav.getPath());
            // openRingtoneMaker starts the editor by intent, and follow creates the editor from
            // that intent within 5 s.
            Activity editor = Start.follow(main, 5_000).get();
            assertTrue(editor instanceof EditRingtoneActivity);
            assertTrue(loaded(editor));

            WaveformView waveform = editor.findViewById(R.id.waveform);
            assertEquals("0.00", text(editor, R.id.starttext));
            // 25 × 1024 / 8000 = 3.20 s, shown to two decimals.
            assertEquals("3.20", text(editor, R.id.endtext));
            assertEquals("3.20 s of 3.20 s selected", text(editor, R.id.info));
            assertEquals(0, middle(editor, R.id.startmarker), 0);
            // Before any zoom the whole 3.2 s fits the waveform: the start marker is at x 0 and
            // the end marker at the full width.
            assertEquals(waveform.getWidth(), middle(editor, R.id.endmarker), 0);
            // Zoomed in around the middle, the end lies a width beyond the view's right edge.
            assertTrue(waveform.zoomIn());
            // 1.5 × width is what doubling the scale about the centre gives, 2 × width − width /
            // 2.
            assertEquals(waveform.getWidth() * 1.5f, middle(editor, R.id.endmarker), 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void markersAndTimesMoveTheSelectionThatPlayPreviousNextAndRefreshWorkOn() throws Exception {
        Activity editor = openWithSelection();
        WaveformView waveform = editor.findViewById(R.id.waveform);
        // Typed seconds become frames: 2.56 s is frame 20, and its marker stands at 20/25 of the width.
        assertEquals(waveform.getWidth() * 20 / 25f, middle(editor, R.id.endmarker), 0.5);
        // 2.56 − 1.28 = 1.28 s of the 3.20 s file is selected.
        assertEquals("1.28 s of 3.20 s selected", text(editor, R.id.info));

        // Dragging the start marker 3 frames to the left: frame 7, 0.896 s.
        MarkerView start = editor.findViewById(R.id.startmarker);
        float x = start.getMiddle();
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        // The move is 3 frame widths (3/25 of the view width) to the left. The start text changes
        // without any up event.
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x - waveform.getWidth() * 3 / 25f, 5, 0));
        // 0.896 s rounded to two decimals is 0.90.
        assertEquals("0.90", text(editor, R.id.starttext));
        ((EditText) editor.findViewById(R.id.starttext)).setText("1.28");

        // Playing 1.28 s to 2.56 s: after 1 s, previous goes back to the start, so it still plays
        // 0.5 s later; next jumps to the end, where it stops.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(wav.getPath()), new ShadowMediaPlayer.MediaInfo(3200, 0));
        MaterialPlayPauseButton play = editor.findViewById(R.id.myPlayPauseView);
        play.performClick();
        assertEquals(MaterialPlayPauseButton.State.PAUSE, play.getState());
        // One simulated second after the start at 1.28 s, playback is near 2.28 s, still inside
        // the selection.
        idle(1000);
        editor.findViewById(R.id.myButtonPrev).performClick();
        // Without the jump back, 2.28 + 0.5 = 2.78 s would be past the 2.56 s end; the button
        // still shows PAUSE.
        idle(500);
        assertEquals(MaterialPlayPauseButton.State.PAUSE, play.getState());
        editor.findViewById(R.id.myButtonNext).performClick();
        idle(100);
        // Next jumps to 2.56 s, the end of the selection, so playback stops within 100 ms and the
        // button shows PLAY again.
        assertEquals(MaterialPlayPauseButton.State.PLAY, play.getState());

        // Refresh resets the selection to the whole file, 0.00 to 3.20.
        editor.findViewById(R.id.myButtonRefresh).performClick();
        assertEquals("0.00", text(editor, R.id.starttext));
        assertEquals("3.20", text(editor, R.id.endtext));
    }

    @Test
    public void savedCutGoesIntoTheMediaStoreAndBecomesTheRingtone() throws Exception {
        MediaStoreProvider.register();
        Activity editor = openWithSelection();
        // Robolectric's encoder and muxer pass the PCM through; its extractor reads the file back.
        File m4a = new File(ringtones, "tone Cutter.m4a");
        // The track matches the source format: AAC, 8000 Hz, mono.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(m4a.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1), new byte[2048]);
        save(editor, null);
        AfterSaveActionDialog actions = dialog(editor, AfterSaveActionDialog.class);
        assertNotNull(actions);
        // 10 frames × 1024 samples × 2 bytes is the 1.28 to 2.56 s cut as 16-bit mono PCM.
        assertEquals(10 * 1024 * 2, m4a.length());
        long id;
        // The row is found by its file path in the _data column.
        try (Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "title", "is_ringtone"}, "_data=?", new String[] {m4a.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            id = row.getLong(0);
            // The title is the chosen name without the .m4a extension.
            assertEquals("tone Cutter", row.getString(1));
        }

        actions.getDialog().findViewById(R.id.myButtonSetAsDefaultRingtone).performClick();
        // Setting the default ringtone finishes the editor within 10 s.
        assertTrue(Start.waitFor(editor::isFinishing, 10_000));
        // The default ringtone must be the content URI of the row found above, built from its id.
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(app.getString(R.string.success_set_ringtone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameDialogBroughtBackWithARecreatedEditorSaves() throws Exception {
        MediaStoreProvider.register();
        // Registered before saving, so the M4A written under the offered name can be read back.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(ringtones, "tone Cutter.m4a").getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1), new byte[2048]);
        // Unlike openWithSelection, no was_get_content_intent extra is set.
        Intent intent = new Intent(app, EditRingtoneActivity.class).putExtra("data", wav.getPath());
        ActivityController<EditRingtoneActivity> controller = Robolectric.buildActivity(EditRingtoneActivity.class, intent).setup();
        assertTrue(loaded(controller.get()));
        // No times are typed, so the save uses the selection set when the sound loaded.
        controller.get().findViewById(R.id.myButtonSave).performClick();
        // Waits for the name dialog to show before the editor is recreated.
        dialog(controller.get(), RenameFileDialog.class);

        // Turned, e.g.: the editor and its name dialog come back as new instances.
        Activity editor = controller.recreate().get();
        // The new editor loads the sound again before its restored dialog saves.
        assertTrue(loaded(editor));
        RenameFileDialog rename = dialog(editor, RenameFileDialog.class);
        rename.getDialog().findViewById(R.id.myButtonSave).performClick();
        // The after-save dialog shows that the restored dialog's save reached the new editor.
        assertNotNull(dialog(editor, AfterSaveActionDialog.class));
    }

    @Test
    public void failedM4aFallsBackToWavUnderTheFirstFreeName() throws Exception {
        MediaStoreProvider.register();
        // The encoder throws as soon as it processes data, so M4A output fails and the WAV output
        // is written instead.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(512, 512,
                (in, out) -> { throw new IllegalStateException("no AAC encoder"); }));
        ringtones.mkdirs();
        // "tone Cutter.wav" is taken, so the first free WAV name is "tone Cutter1.wav".
        assertTrue(new File(ringtones, "tone Cutter.wav").createNewFile());
        Activity editor = openWithSelection();
        save(editor, null);
        AfterSaveActionDialog actions = dialog(editor, AfterSaveActionDialog.class);

        // The failed M4A leaves no file behind.
        assertFalse(new File(ringtones, "tone Cutter.m4a").exists());
        byte[] bytes = Files.readAllBytes(new File(ringtones, "tone Cutter1.wav").toPath());
        // The first 44 bytes are the standard PCM WAV header; the rest are little-endian 16-bit
        // samples.
        short[] samples = new short[(bytes.length - 44) / 2];
        ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        short[] expected = new short[10 * 1024];
        // Frames 10 to 19 are samples 10,240 to 20,479 of the generator, so the saved data must
        // equal exactly that slice.
        for (int i = 0; i < expected.length; i++) expected[i] = SoundFileTest.sample(10 * 1024 + i);
        assertArrayEquals(expected, samples);

        // Cancel closes the dialog and finishes the editor at once.
        actions.getDialog().findViewById(R.id.myButtonCancel).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void savingErrorsShowTheirMessages() throws Exception {
        ringtones.mkdirs();
        // Creates "tone Cutter.m4a" and "tone Cutter1.m4a" to "tone Cutter99.m4a", 100 taken
        // names, after which the no-unique-filename message is expected.
        for (int i = 0; i < 100; i++) new File(ringtones, "tone Cutter" + (i == 0 ? "" : i) + ".m4a").createNewFile();
        Activity editor = openWithSelection();
        save(editor, null);
        assertTrue(Start.waitFor(() -> app.getString(R.string.no_unique_filename).equals(ShadowToast.getTextOfLatestToast()), 10_000));

        // A name too long for the file system: neither the M4A nor the WAV can be written.
        save(editor, new String(new char[300]).replace('\0', 'x'));
        // 300 characters is over the 255-byte name limit of common file systems, so the write
        // fails.
        assertTrue(Start.waitFor(() -> app.getString(R.string.write_error).equals(ShadowToast.getTextOfLatestToast()), 10_000));
        // The info line shows the exception's text, which starts with its class name.
        assertTrue(text(editor, R.id.info).startsWith("java.io.FileNotFoundException"));
    }
}
