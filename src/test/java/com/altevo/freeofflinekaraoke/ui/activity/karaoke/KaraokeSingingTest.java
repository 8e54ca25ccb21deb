/*
 * Robolectric tests of the karaoke flow against a local library server: a song's preview, singing
 * with timed lyric highlighting, recording to an mp3 that lands in the music collection, and
 * liking a song into the favourites list. Each test starts from the main screen opened in openMain
 * and drives screens through KaraokeScreens, with sing opening Echo Street's singing screen in
 * either mode. The main looper and the paused choreographer move only through idle, so lyric
 * timing is checked against a controlled clock. The recording test instead waits in real time,
 * because its microphone sleeps as it gives samples, and mp3Seconds reads a recording's length
 * from its frame headers.
 */
package com.altevo.freeofflinekaraoke.ui.activity.karaoke;

import static com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokeScreens.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.util.AppConstants;
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity;
import com.gosu.karaoke.download.free.offline.music.R;
import com.like.LikeButton;
import libraryserver.LibraryServer;
import mediastore.MediaStoreProvider;
import start.Start;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KaraokeSingingTest {
    /**
     * Started fresh before each test and stopped after it.
     */
    private LibraryServer server;
    private ActivityController<?> main;

    @Before
    public void openMain() throws Exception {
        // Every backing track plays for 14 s; Echo Street's lines start at 1, 4, 7 and 10 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(14_000, 0));
        // Animations (the progress bar's) move only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Started before the main screen, whose launch uses the server's url.
        server = LibraryServer.start();
        main = KaraokeScreens.main(server);
    }

    @After
    public void stopServer() {
        // Runs even when the test fails, so each test gets its own server.
        server.stop();
    }

    @Test
    public void previewShowsTheSongAndOpensSingingOrRecordingOnceRecordingIsAllowed() throws Exception {
        Activity preview = KaraokeScreens.preview(main, "Echo Street").get();
        // Waits for the preview to fill in, then checks its title, artist line and first lyric
        // line.
        assertTrue(Start.waitFor(() -> text(preview.getWindow().getDecorView(), "Echo Street", R.id.myTextViewTitle) != null, 5_000));
        assertEquals("Mira Vale", ((TextView) preview.findViewById(R.id.myTextViewDes)).getText().toString());
        assertEquals("Footsteps on the pavement and a beat inside my chest",
                ((TextView) preview.findViewById(R.id.myTextViewLyric)).getText().toString());

        // Singing needs no permission, so the sing button starts the singing screen at once.
        preview.findViewById(R.id.myButtonSing).performClick();
        assertSinging(false);

        // With the microphone denied, the record button starts the platform's permission request
        // instead of the singing screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        preview.findViewById(R.id.myButtonRecord).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // The request asks for exactly the permissions Keys lists.
        ShadowActivity.PermissionsRequest asked = shadowOf(preview).getLastRequestedPermission();
        assertArrayEquals(Keys.INSTANCE.getPermissions(), asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The answer is fed back by hand, with every result granted, since no dialog gives it
        // here.
        preview.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The permission request intent was already consumed above, so this sees the start that
        // follows the grant.
        assertSinging(true);
    }

    @Test
    public void singingHighlightsEachLineAtItsOwnTimeAndFollowsThePlayer() throws Exception {
        SingKaraokeActivity sing = (SingKaraokeActivity) sing(false).get();
        MediaPlayer player = (MediaPlayer) field(sing, "mediaPlayer");
        // The lyric view's first child holds one child per lyric line; Echo Street has four.
        ViewGroup lines = (ViewGroup) ((ViewGroup) sing.findViewById(R.id.myLyricView)).getChildAt(0);
        assertEquals(4, lines.getChildCount());

        // At 3.8 s the first line, which starts at 1 s, is still current; 0.4 s later, at 4.2 s,
        // the second line, starting at 4 s, has taken over.
        idle(3_800);
        assertTrue(lit(lines, 0));
        assertFalse(lit(lines, 1));
        idle(400);
        assertFalse(lit(lines, 0));
        assertTrue(lit(lines, 1));
        // The position of 4.2 s shows as 00:04 against the 14 s duration.
        assertEquals("00:04|00:14", ((TextView) sing.findViewById(R.id.myTextViewProgress)).getText().toString());

        // Pausing stops the player and offers the finish button; five paused seconds leave line
        // two lit, and three more playing seconds bring the position to about 7.2 s, past line
        // three's start at 7 s.
        sing.findViewById(R.id.myPlayPauseView).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, sing.findViewById(R.id.myButtonFinish).getVisibility());
        idle(5_000);
        assertTrue(lit(lines, 1));
        sing.findViewById(R.id.myPlayPauseView).performClick();
        idle(3_000);
        assertTrue(lit(lines, 2));

        sing.findViewById(R.id.myImageButtonVolume).performClick();
        SeekBar volume = sing.findViewById(R.id.mySeekBarMusic);
        // One left key step lowers the bar below 100, and the player's left volume follows as
        // progress over 100, so 95 would give 0.95.
        volume.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(volume.getProgress() < 100);
        assertEquals(volume.getProgress() / 100f, shadowOf(player).getLeftVolume(), 0.001f);
        // Closes the volume sheet through its Close row.
        menu(sing, R.string.close);

        // At about 14.2 s the 14 s track has ended and the player has stopped.
        idle(7_000);
        assertFalse(player.isPlaying());
        // Restart plays again from near the start: under 1 s after 0.1 s.
        menu(sing, R.string.restart);
        idle(100);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() < 1_000);

        // Back opens a menu instead of leaving; its quit row then finishes the screen.
        sing.onBackPressed();
        menu(sing, R.string.quit);
        assertTrue(sing.isFinishing());
    }

    @Test
    public void recordingWritesAnMp3AsLongAsTheSingingAndSavesItToTheMusicCollection() throws Exception {
        MediaStoreProvider.register();
        // A microphone that hears a tone and, like a real one, gives its samples as time passes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    // Sleeps as long as size samples last at 32,000 a second, so 3,200 samples
                    // take 100 ms and the recording grows with wall time.
                    Thread.sleep(size * 1000L / 32_000);
                } catch (InterruptedException e) {
                    // An interrupted read gives back no samples.
                    return 0;
                }
                // A sine of amplitude 8000 stepping 0.2 radians a sample; each buffer starts its
                // phase again at zero.
                for (int i = 0; i < size; i++) buffer[offset + i] = (short) (8000 * Math.sin(i * 0.2));
                return size;
            }
        });
        // A headset is plugged in.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ActivityController<?> singing = sing(true);
        SingKaraokeActivity sing = (SingKaraokeActivity) singing.get();
        // The plugged headset makes the singing screen advise unplugging it.
        assertEquals(sing.getString(R.string.recommend_unplug_headphone), ShadowToast.getTextOfLatestToast());

        // Exactly one file is in the record folder, named after the song and ending in mp3.
        File[] recordings = new File(AppConstants.INSTANCE.getROOT_DIR(), AppConstants.RECORD_DIR).listFiles();
        assertEquals(1, recordings.length);
        File recording = recordings[0];
        assertTrue(recording.getName().startsWith("Echo Street-") && recording.getName().endsWith(".mp3"));
        // Waits until the file holds half a second of sound.
        assertRecorded(recording, 0.5);
        // While paused, the file's length must not change over 500 ms of real time.
        sing.findViewById(R.id.myPlayPauseView).performClick();
        double firstPart = mp3Seconds(recording);
        Thread.sleep(500);
        assertEquals(firstPart, mp3Seconds(recording), 0);

        sing.findViewById(R.id.myPlayPauseView).performClick();
        // Resuming appends after the paused part, so the length grows another 0.5 s beyond
        // firstPart.
        assertRecorded(recording, firstPart + 0.5);
        sing.findViewById(R.id.myPlayPauseView).performClick();
        // Finishing asks whether to save, and the dialog's positive button confirms.
        sing.findViewById(R.id.myButtonFinish).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Start.waitFor(sing::isFinishing, 5_000));
        assertEquals(sing.getString(R.string.file_saved_successfully), ShadowToast.getTextOfLatestToast());
        // The main screen is told that a recording was completed.
        assertTrue(((MainActivity) main.get()).isRecordDone());

        // Once the singing screen is torn down, the file holds more than the 0.5 s recorded after
        // the pause.
        singing.pause().stop().destroy();
        assertTrue(mp3Seconds(recording) > firstPart + 0.5);
        // The saved file is found in the media store by its path, titled with the song name plus
        // _Karaoke and with the artist Karaoke.
        try (Cursor row = sing.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + "=?", new String[] {recording.getAbsolutePath()}, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Echo Street_Karaoke", row.getString(0));
            assertEquals("Karaoke", row.getString(1));
        }
        // Back on the main screen, the music tab lists the recording under that title.
        main.restart().resume();
        MainActivity home = (MainActivity) main.get();
        home.findViewById(R.id.myImageButtonMusic).performClick();
        assertTrue(Start.waitFor(() -> KaraokeScreens.row(KaraokeScreens.page(home), "Echo Street_Karaoke") != null, 5_000));
    }

    @Test
    public void aSongLikedWhileSingingIsListedInFavouriteKaraokeUntilItIsUnliked() throws Exception {
        MainActivity home = (MainActivity) main.get();
        // Likes Echo Street from the singing screen reached through the karaoke list.
        like(sing(false), true);
        // Opens the account tab and from it the favourite karaoke list, where the liked song must
        // appear.
        home.findViewById(R.id.myImageButtonAccound).performClick();
        KaraokeScreens.tap(home, home.getString(R.string.personal_fav_karaoke), 0);
        KaraokeScreens.tap(home, "Echo Street", R.id.myImageButtonSing);
        // Sings the song again from the favourites page, this time unliking it.
        like(sing(Start.follow(main, 5_000), false), false);
        // The empty-list text may show first; 0.1 s later the song's row must also be gone.
        assertTrue(Start.waitFor(() -> text(KaraokeScreens.page(home), home.getString(R.string.empty_list), 0) != null, 5_000));
        idle(100);
        assertNull(KaraokeScreens.row(KaraokeScreens.page(home), "Echo Street"));
    }

    /** Checks the like button shows the song's like, taps it to like or unlike, then goes back to the main screen. */
    private void like(ActivityController<?> sing, boolean like) {
        LikeButton button = sing.get().findViewById(R.id.myLikeButton);
        // The button must first show the opposite of what the tap sets, so a like only follows a
        // not-liked state and an unlike a liked one.
        assertEquals(!like, button.isLiked());
        button.performClick();
        // Back brings up the quit menu rather than leaving the screen directly.
        sing.get().onBackPressed();
        menu(sing.get(), R.string.quit);
        // Ends the singing screen's lifecycle, brings the main screen back and runs its pending
        // tasks.
        sing.pause().stop().destroy();
        main.restart().resume();
        idle(0);
    }

    /** The song Echo Street opened from its group's preview, to sing or to record, once its player is prepared. */
    private ActivityController<?> sing(boolean record) throws Exception {
        return sing(KaraokeScreens.preview(main, "Echo Street"), record);
    }

    private static ActivityController<?> sing(ActivityController<?> preview, boolean record) throws Exception {
        // Waits until the preview shows the song, so the button tapped belongs to the loaded
        // preview.
        assertTrue(Start.waitFor(() -> text(preview.get().getWindow().getDecorView(), "Echo Street", R.id.myTextViewTitle) != null, 5_000));
        preview.get().findViewById(record ? R.id.myButtonRecord : R.id.myButtonSing).performClick();
        ActivityController<?> sing = Start.follow(preview, 5_000);
        // The small bar's maximum becomes 14,000 once the player is prepared with the 14 s
        // duration set in openMain.
        assertTrue(Start.waitFor(() -> ((SeekBar) sing.get().findViewById(R.id.mSmallSeekbar)).getMax() == 14_000, 5_000));
        assertEquals("00:00|00:14", ((TextView) sing.get().findViewById(R.id.myTextViewProgress)).getText().toString());
        // The toolbar title names the chosen mode.
        assertEquals(sing.get().getString(record ? R.string.recording : R.string.singing),
                ((Toolbar) sing.get().findViewById(R.id.toolbar)).getTitle().toString());
        return sing;
    }

    private static void assertSinging(boolean record) {
        // Reads and consumes the next started intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SingKaraokeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getLongExtra(BaseKaraokeActivity.keySongId, -1));
        // The fallback is the opposite of record, so a missing extra fails the check.
        assertEquals(record, next.getBooleanExtra(Keys.recordModeExtra, !record));
    }

    private static boolean lit(ViewGroup lines, int index) {
        TextView line = lines.getChildAt(index).findViewById(R.id.myTextViewLyric);
        // A line counts as lit when its text colour equals the highlight colour.
        return line.getCurrentTextColor() == line.getContext().getColor(R.color.hightlight_lyric);
    }

    /** Taps the row or view showing the text res in the activity's window (its sheets included). */
    private static void menu(Activity activity, int res) {
        // Lets a menu or sheet finish showing before the text is searched.
        idle(100);
        View view = text(activity.getWindow().getDecorView(), activity.getString(res), 0);
        // When the matched text has no click listener, its parent one level up is tapped instead.
        if (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle(0);
    }

    /** Lets millis pass on the main looper a frame at a time, so that animations run as on a device. */
    private static void idle(long millis) {
        // Runs what is due now first, so idle(0) only drains the looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Steps of 16 ms with a shorter last one: 3,800 ms is 237 steps of 16 and then one of 8.
        for (long passed = 0; passed < millis; passed += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - passed)));
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the runtime class itself, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Waits, in real time as the microphone gives its samples, until the file holds seconds of sound. */
    private static void assertRecorded(File recording, double seconds) throws Exception {
        // Gives up after 20 s of wall time, re-reading the whole file every 100 ms.
        long end = System.currentTimeMillis() + 20_000;
        while (mp3Seconds(recording) < seconds) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }

    /**
     * Walks the file's MPEG-1 Layer III frames at 32 kHz, each header checked, to its end: the seconds
     * of sound they hold (1152 samples a frame).
     */
    private static double mp3Seconds(File file) throws Exception {
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        byte[] bytes = Files.readAllBytes(file.toPath());
        int frames = 0;
        // Stops once fewer than four bytes remain, so a trailing partial header is never read.
        for (int at = 0; at + 4 <= bytes.length; frames++) {
            // Each frame must start with the header form the comment names; any other bytes fail
            // the test rather than being skipped.
            assertEquals(0xFF, bytes[at] & 0xFF);
            assertEquals(0xFA, bytes[at + 1] & 0xFE);
            assertEquals(2, (bytes[at + 2] >> 2) & 3);
            // The mask drops the sign bits that shifting a negative byte brings in.
            int rate = kbps[(bytes[at + 2] >> 4) & 15];
            assertTrue(rate > 0);
            // The frame length in bytes is 144,000 times the bitrate over 32,000, plus the padding
            // bit: 128 gives 576 bytes, or 577 with padding.
            at += 144_000 * rate / 32_000 + ((bytes[at + 2] >> 1) & 1);
        }
        // Each frame is 1152 / 32,000 = 0.036 s, so 14 frames give 0.504 s.
        return frames * 1152 / 32_000.0;
    }
}
