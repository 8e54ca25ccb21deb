/*
 * Exercises the song actions on songs from the device's media store, using main, controller, store
 * and the list helpers from MainScreenTest. Each test opens a row's menu or the full player's
 * menu, finds the popup among the window manager's views and clicks an item by its title. It then
 * checks the outcome in the media store, RingtoneManager, the Room queue, dialogs found by
 * fragment tag, toasts, alarms or started intents. Asynchronous results are polled with
 * Start.waitFor, and Room reads go through a single background executor.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtone.DataDirectory;
import app.ui.browse.AlbumDetailFragment;
import app.ui.live.songs.LiveSongFragment;
import app.ui.playlist.FavoriteSongsFragment;
import app.util.AppConstants;
import app.util.AppPreferences;
import app.util.DurationFormatter;
import app.viewmodel.ArtistViewModel;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altevo.freeofflinekaraoke.data.helper.App;
import com.altevo.freeofflinekaraoke.data.model.Song;
import com.altevo.freeofflinekaraoke.data.room.SongRoomDb;
import com.gosu.karaoke.download.free.offline.music.R;
import com.sun.net.httpserver.HttpServer;
import start.Start;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/** The song actions, from the songs' menus and the full player's, on songs in the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest extends MainScreenTest {
    /**
     * One thread, so the test's Room reads run one at a time and never on the main thread.
     */
    private static final ExecutorService DATABASE = Executors.newSingleThreadExecutor();
    /**
     * Both storage permissions are denied and granted together, and the permission result is
     * answered for both.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void songMenuPlaysNextAddsToTheQueueAndGoesToTheAlbumAndTheArtist() throws Exception {
        // Alpha plays alone, so the queue starts as just Alpha.
        play("Alpha");
        assertPlaying("Alpha");
        Fragment music = tab(R.id.myImageButtonMusic);
        // The count is the number of song rows the page must show before the menus are used.
        page(LiveSongFragment.class, 4);
        // Play next puts Delta right after the current song, and add to queue then appends Beta at
        // the end.
        menu(music, "Delta", R.string.menu_play_next);
        assertTrue(Start.waitFor(() -> queue().equals(Arrays.asList("Alpha", "Delta")), 5_000));
        menu(music, "Beta", R.string.menu_add_to_queue);
        assertTrue(Start.waitFor(() -> queue().equals(Arrays.asList("Alpha", "Delta", "Beta")), 5_000));

        menu(music, "Gamma", R.string.menu_go_to_album);
        Fragment album = page(AlbumDetailFragment.class, 3);
        assertEquals(Arrays.asList("First", "Alpha", "Gamma"), titles(album));
        menu(album, "Gamma", R.string.menu_go_to_artist);
        assertEquals(Arrays.asList("Bob", "Gamma"), titles(page(app.ui.browse.ArtistDetailFragment.class, 2)));
    }

    @Test
    public void onlyThePageOnTopOfATabTakesTheMenuAndUp() throws Exception {
        albumPage();
        // Picked from the activity's options menu, which only the page on top of the tab handles.
        shadowOf(main).clickMenuItem(R.id.action_go_to_artist);
        // The tab left and come back to holds the same pages, restored.
        tab(R.id.myImageButtonTrend);
        tab(R.id.myImageButtonMusic);
        page(app.ui.browse.ArtistDetailFragment.class, 3);
        // Adds the artist page's songs to the queue.
        shadowOf(main).clickMenuItem(R.id.action_add_to_current_playing);
        assertTrue(Start.waitFor(() -> queue().equals(Arrays.asList("Alpha", "Beta")), 5_000));

        // Up pops the artist page and shows the album page again.
        shadowOf(main).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(Arrays.asList("First", "Alpha", "Gamma"), titles(page(AlbumDetailFragment.class, 3)));
    }

    @Test
    public void setAsRingtoneAsksForStorageThenForWritingSettingsThenSetsTheChosenSound() throws Exception {
        Fragment music = tab(R.id.myImageButtonMusic);
        page(LiveSongFragment.class, 4);
        // Granted: the sheet at once; its first row makes the song the ringtone.
        menu(music, "Beta", R.string.set_as_default_ringtone);
        sheetRow(R.string.set_as_default_ringtone).performClick();
        assertTrue(Start.waitFor(() -> main.getString(R.string.success_set_ringtone).equals(ShadowToast.getTextOfLatestToast()), 5_000));
        // The default ringtone must be the media-store row of Beta, and that row is flagged as a
        // ringtone.
        assertEquals(row("Beta"), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_RINGTONE));
        assertEquals(1, flag("Beta", MediaStore.Audio.Media.IS_RINGTONE));

        // Storage refused: asked for, then nothing.
        shadowOf(main.getApplication()).denyPermissions(STORAGE);
        menu(music, "Alpha", R.string.set_as_default_ringtone);
        // The permission request uses this code, and the result below is fed back with the same
        // code.
        assertEquals(10101, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(10101, STORAGE, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Draining the list of activities started for a result shows that no write-settings screen
        // was asked for after the denial.
        assertFalse(startedForResult().contains(Settings.ACTION_MANAGE_WRITE_SETTINGS));
        assertNull(find(main.getWindow().getDecorView(), main.getString(R.string.set_as_default_alarm)));

        // Storage granted, writing settings not yet: its screen, and the sheet once it is allowed.
        shadowOf(main.getApplication()).grantPermissions(STORAGE);
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // Storage is now granted but writing settings is refused, so the granted result leads to
        // the write-settings screen, started for a result with its own code.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ERRORED);
        main.onRequestPermissionsResult(10101, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        Intent settings = asked.intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals(23234, asked.requestCode);
        // The settings screen returns cancelled in both cases. The sheet appears only after the
        // mode is allowed, so the activity checks the setting itself and not the result code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(find(main.getWindow().getDecorView(), main.getString(R.string.set_as_default_alarm)));
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        sheetRow(R.string.set_as_default_alarm).performClick();
        assertTrue(Start.waitFor(() -> main.getString(R.string.success_set_alarm).equals(ShadowToast.getTextOfLatestToast()), 5_000));
        assertEquals(row("Alpha"), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
        assertEquals(1, flag("Alpha", MediaStore.Audio.Media.IS_ALARM));
    }

    @Test
    public void playerDownloadsARemoteSongAndItsQuickButtonsSetTheCurrentSongDownloadingItFirst() throws Exception {
        // The remote song's bytes are a library track's, so the download's length can be compared
        // with them.
        byte[] wav = Files.readAllBytes(track().toPath());
        HttpServer remote = serve(wav);
        try {
            Song night = new Song();
            night.setId("night");
            night.setTitle("Night");
            night.setPath("http://127.0.0.1:" + remote.getAddress().getPort() + "/night.wav");
            // The remote path is given 60 s in the shadow player, so it is still playing when the
            // full player opens.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(night.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
            main.playSongListAt(0, Arrays.asList(night));
            BaseSongActivity player = player("Night");

            // A remote song without a link has nothing to share.
            player.findViewById(R.id.myImageButtonMore).performClick();
            // A song on an http path has no link to share.
            assertFalse(menuTitles().contains(main.getString(R.string.menu_share)));
            choose(R.string.menu_download);
            File downloaded = new File(AppConstants.INSTANCE.getSONG_DIRECTORY(), "Night.wav");
            assertTrue(Start.waitFor(() -> downloaded.length() == wav.length, 5_000));

            // With the download deleted, the quick button must download the song again before it
            // can set it, which the unchanged length confirms.
            downloaded.delete();
            player.findViewById(R.id.myImageButtonDefaultNotification).performClick();
            assertTrue(Start.waitFor(() -> main.getString(R.string.success_set_notification).equals(ShadowToast.getTextOfLatestToast()), 5_000));
            assertEquals(wav.length, downloaded.length());
            // The downloaded file ends up in the media store, and that row becomes the
            // notification sound.
            assertEquals(row("Night"), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_NOTIFICATION));

            // An offline song is already here; its quick button sets it at once.
            List<Song> alpha = song("Alpha");
            player.playSongListAt(0, alpha);
            // The ringtone path preference follows the current song, so this confirms Alpha
            // replaced Night before the next actions.
            assertTrue(Start.waitFor(() -> alpha.get(0).getPath().equals(AppPreferences.getInstance(main).getRingtonePath()), 5_000));
            // An offline song is not downloaded again; the toast says it already exists.
            more(player, R.string.menu_download);
            assertEquals(main.getString(R.string.ringtone_is_existing), ShadowToast.getTextOfLatestToast());
            player.findViewById(R.id.myImageButtonDefaultAlarm).performClick();
            assertTrue(Start.waitFor(() -> main.getString(R.string.success_set_alarm).equals(ShadowToast.getTextOfLatestToast()), 5_000));
            assertEquals(row("Alpha"), RingtoneManager.getActualDefaultRingtoneUri(main, RingtoneManager.TYPE_ALARM));
        } finally {
            // Runs even when an assertion fails, so the remote server's port is always released.
            remote.stop(0);
        }
    }

    @Test
    public void deleteRemovesOneSongOrAnAlbumsSongsFromTheDeviceTheListsAndTheQueue() throws Exception {
        Fragment music = tab(R.id.myImageButtonMusic);
        page(LiveSongFragment.class, 4);
        // Tapping a row plays the whole list, so all four songs are queued.
        tap(music, "Alpha");
        assertTrue(Start.waitFor(() -> queue().size() == 4, 5_000));
        // Beta's file, taken from the app's song list, must be gone after the delete.
        File beta = new File(App.getInstance().getSongs().get(1).getPath());
        menu(music, "Beta", R.string.menu_delete_from_device);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the song Beta?", confirm.getContentView().getText().toString());
        // Confirming removes the song from the list, the file system, the media store and the
        // queue.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("Alpha", "Delta", "Gamma"), titles(page(LiveSongFragment.class, 3)));
        assertFalse(beta.exists());
        assertNull(row("Beta"));
        assertTrue(Start.waitFor(() -> queue().equals(Arrays.asList("Alpha", "Delta", "Gamma")), 5_000));

        // Alpha's album holds two of the remaining songs, so the confirmation counts 2, and Delta,
        // which is not in it, survives.
        main.openAlbum(App.getInstance().getSongs().get(0).getAlbumId(), -1);
        page(AlbumDetailFragment.class, 3);
        // The delete comes from the album page's options menu; idling lets the confirmation dialog
        // appear.
        shadowOf(main).clickMenuItem(R.id.action_delete_from_device);
        idle();
        confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete 2 songs?", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(row("Alpha"));
        assertNull(row("Gamma"));
        assertNotNull(row("Delta"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Music/Gamma.mp3").exists());
    }

    @Test
    public void shareSendsTheSongFileAndRemoveFromFavoritesTakesItOffTheFavoritesPage() throws Exception {
        Fragment music = tab(R.id.myImageButtonMusic);
        page(LiveSongFragment.class, 4);
        menu(music, "Alpha", R.string.menu_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The chooser wraps the SEND intent, which carries the song as a content uri, not a file
        // path.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Reading through the resolver proves the uri opens; the stored file's first byte must be
        // 1.
        assertEquals(1, main.getContentResolver().openInputStream(stream).read());

        boolean[] added = {false};
        // The callback reports whether the insert succeeded, so the flag stays false until it
        // does.
        main.getViewModel().addFavorite(App.getInstance().getSongs().get(0), success -> added[0] = success);
        assertTrue(Start.waitFor(() -> added[0], 5_000));
        main.showFavorites();
        // One favourite before the removal and none after it.
        Fragment favorites = page(FavoriteSongsFragment.class, 1);
        menu(favorites, "Alpha", R.string.menu_remove_from_favorite);
        page(FavoriteSongsFragment.class, 0);
    }

    @Test
    public void detailsShowTheFileAndItsAudioHeaderElseTheStoredLengthOrForAMissingFileTheTitle() throws Exception {
        ContentValues stored = new ContentValues();
        stored.put(MediaStore.Audio.Media.DURATION, 61_000);
        // A null selection updates every row already stored, so those songs have 61 000 ms as
        // their stored length.
        main.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, stored, null, null);
        File wave = new File(Environment.getExternalStorageDirectory(), "Music/Wave.wav");
        Files.copy(track().toPath(), wave.toPath());
        store.addSong(wave.getPath(), "Wave", "Wes", "Fourth", "Pop");
        Fragment music = tab(R.id.myImageButtonMusic);
        page(LiveSongFragment.class, 5);

        menu(music, "Wave", R.string.label_details);
        MaterialDialog dialog = shownDialog(main, "Show_Detail_song");
        View details = dialog.getCustomView();
        // The result is checked by the asserts that follow, so a timeout fails there with the
        // value actually shown.
        Start.waitFor(() -> label(details, R.id.file_format).equals("Format: Wav"), 5_000);
        assertEquals("Format: Wav", label(details, R.id.file_format));
        assertEquals("File name: Wave.wav", label(details, R.id.file_name));
        assertEquals("File path: " + wave.getPath(), label(details, R.id.file_path));
        assertEquals("File size: " + String.format(Locale.US, "%.1f KB", wave.length() / 1024.0), label(details, R.id.file_size));
        // 8000 one-byte samples a second after the 44-byte header.
        assertEquals("Length: " + DurationFormatter.INSTANCE.formatDuration((wave.length() - 44) / 8000 * 1000), label(details, R.id.track_length));
        // 8 000 one-byte samples a second is 64 000 bits a second.
        assertEquals("Bit rate: 64 kb/s", label(details, R.id.bitrate));
        assertEquals("Sampling rate: 8000 Hz", label(details, R.id.sampling_rate));
        dialog.dismiss();

        // A file jaudiotagger can't read: the stored length, the rest of the header unknown.
        menu(music, "Alpha", R.string.label_details);
        dialog = shownDialog(main, "Show_Detail_song");
        View unreadable = dialog.getCustomView();
        assertTrue(Start.waitFor(() -> label(unreadable, R.id.track_length).equals("Length: 01:01"), 5_000));
        // Alpha's file is one byte, too short for an audio header, so size is shown in bytes and
        // format and bit rate as "-".
        assertEquals("File size: 1 B", label(unreadable, R.id.file_size));
        assertEquals("Format: -", label(unreadable, R.id.file_format));
        assertEquals("Bit rate: -", label(unreadable, R.id.bitrate));
        dialog.dismiss();

        // With the file gone, the name falls back to the title, the path to "-", and the length to
        // the stored 61 000 ms, shown as 01:01.
        new File(Environment.getExternalStorageDirectory(), "Music/Delta.mp3").delete();
        menu(music, "Delta", R.string.label_details);
        View missing = shownDialog(main, "Show_Detail_song").getCustomView();
        assertEquals("File name: Delta", label(missing, R.id.file_name));
        assertEquals("File path: -", label(missing, R.id.file_path));
        assertEquals("Length: 01:01", label(missing, R.id.track_length));
    }

    @Test
    public void playerShowsTheEmbeddedLyricsElseTheFailureMessage() throws Exception {
        File sung = new File(Environment.getExternalStorageDirectory(), "Music/Sung.wav");
        Files.copy(track().toPath(), sung.toPath());
        AudioFile audio = AudioFileIO.read(sung);
        // The lyrics are written into a copy of a library track through jaudiotagger, so they are
        // in the file's tag rather than in the media store.
        audio.getTagOrCreateAndSetDefault().setField(FieldKey.LYRICS, "First line\nSecond line");
        audio.commit();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sung.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        store.addSong(sung.getPath(), "Sung", "Sue", "Fifth", "Pop");
        play("Gamma");
        BaseSongActivity player = player("Gamma");

        more(player, R.string.menu_lyric);
        // Gamma's file has no lyrics tag, so the failure message is shown.
        assertEquals(main.getString(R.string.failed_to_load_lyric), lyrics(player));
        player.playSongListAt(0, song("Sung"));
        // The ringtone path preference follows the current song, so this waits until Sung has
        // replaced Gamma before the lyrics are asked for again.
        assertTrue(Start.waitFor(() -> sung.getPath().equals(AppPreferences.getInstance(main).getRingtonePath()), 5_000));
        more(player, R.string.menu_lyric);
        assertEquals("First line\nSecond line", lyrics(player));
    }

    @Test
    public void sleepTimerRefusesZeroShowsTheMinutesLeftPausesWhenItFiresAndCancels() throws Exception {
        play("Beta");
        BaseSongActivity player = player("Beta");
        more(player, R.string.menu_sleep_timer);
        Dialog timer = ShadowDialog.getLatestDialog();
        // The bar is still at 0, and a timer of zero minutes is refused with a toast.
        timer.findViewById(R.id.myTextViewSetTimer).performClick();
        assertEquals(main.getString(R.string.msg_check_time), ShadowToast.getTextOfLatestToast());
        ((SeekBar) timer.findViewById(R.id.mSeekbar)).setProgress(30);
        long now = System.currentTimeMillis();
        timer.findViewById(R.id.myTextViewSetTimer).performClick();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // Thirty minutes from the click, allowing 5 s for the time taken between reading the clock
        // and scheduling.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 30 * 60_000) < 5_000);
        // Firing the alarm's pending intent is what pauses playback.
        alarm.operation.send();
        assertTrue(Start.waitFor(() -> player.mediaBrowserHelper.getMediaController().getPlaybackState().getState()
                == PlaybackStateCompat.STATE_PAUSED, 5_000));

        // Reopened 125 s after it was set: 28 minutes left; cancel takes the alarm back.
        AppPreferences preferences = AppPreferences.getInstance(main);
        // The start time is moved back by 125 s, leaving 1 800 - 125 = 1 675 s, about 27.9
        // minutes, which is shown as "28 minute".
        preferences.setTimerStartTime(preferences.getTimerStartTime() - 125);
        more(player, R.string.menu_sleep_timer);
        timer = ShadowDialog.getLatestDialog();
        assertEquals("28 minute", ((TextView) timer.findViewById(R.id.myTextViewTime)).getText().toString());
        timer.findViewById(R.id.myTextViewCancel).performClick();
        // Cancelling removes the scheduled alarm and resets the saved minutes to -1.
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(-1, preferences.getTimerMinutes());
    }

    @Test
    public void equalizerOpensTheSystemAudioEffectPanelForThePlayersSession() throws Exception {
        play("Beta");
        BaseSongActivity player = player("Beta");
        more(player, R.string.menu_equalizer);
        Intent[] panel = {null};
        // The panel is started from the player, not Main, and may come after the menu click, so it
        // is polled for.
        assertTrue(Start.waitFor(() -> (panel[0] = shadowOf(player).getNextStartedActivity()) != null, 5_000));
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel[0].getAction());
        assertTrue(panel[0].hasExtra(AudioEffect.EXTRA_AUDIO_SESSION));
        assertEquals(main.getPackageName(), panel[0].getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME));
    }

    /** A library backing track: a WAV file. */
    private File track() {
        // Any WAV track serves, since only its bytes are used; listFiles gives no order, so this
        // is whichever comes first.
        File[] tracks = DataDirectory.Factory.getInstance(main).getDataDir().listFiles((dir, name) -> name.endsWith(".wav"));
        return tracks[0];
    }

    /** The device's song titled title, as the app reads it from the media store. */
    private List<Song> song(String title) {
        // Reads the row through the app's own query, so the Song carries the path and fields the
        // app would use; the list is empty when no row has that title.
        return ArtistViewModel.songs(main, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[] {title}, "title");
    }

    /** Plays the device's song titled title alone, once Main is connected to the service. */
    private void play(String title) throws Exception {
        assertTrue(Start.waitFor(() -> main.mediaBrowserHelper.getMediaController() != null, 5_000));
        main.playSongListAt(0, song(title));
    }

    /** The actions of the screens started for a result since last asked. */
    private List<String> startedForResult() {
        List<String> actions = new ArrayList<>();
        // Each call takes the next recorded start, so this empties the record until null.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            actions.add(started.intent.getAction());
        }
        return actions;
    }

    /** Opens the full player on the song now playing, once it is connected. */
    private BaseSongActivity player(String title) throws Exception {
        assertPlaying(title);
        main.findViewById(R.id.myLayoutOffsetPanel).performClick();
        // The click on the panel starts the player; following the controller moves to it.
        BaseSongActivity player = (BaseSongActivity) Start.follow(controller, 5_000).get();
        assertTrue(Start.waitFor(() -> player.mediaBrowserHelper.getMediaController() != null, 5_000));
        return player;
    }

    /** Picks the item of the full player's menu. */
    private void more(BaseSongActivity player, int item) throws Exception {
        player.findViewById(R.id.myImageButtonMore).performClick();
        choose(item);
    }

    /** Opens the row's menu and picks the item. */
    private void menu(Fragment page, String row, int item) throws Exception {
        // Only rows that are laid out are searched, so the row must be visible without scrolling.
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.myTextViewTitle);
            if (text != null && row.contentEquals(text.getText())) {
                list.getChildAt(i).findViewById(R.id.option_img).performClick();
                choose(item);
                return;
            }
        }
        // No visible row has that title.
        throw new AssertionError("No row " + row);
    }

    /** The list of the popup menu now shown. */
    private static ListView popup() throws Exception {
        ListView[] list = {null};
        assertTrue(Start.waitFor(() -> {
            // Popup menus are added as their own windows, so the newest view in the window manager
            // is searched for its list.
            List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(
                    App.getInstance().getSystemService(Context.WINDOW_SERVICE))).getViews();
            // The list is stored as a side effect of the condition, so it is read only once the
            // wait succeeds.
            return !windows.isEmpty() && (list[0] = listIn(windows.get(windows.size() - 1))) != null;
        }, 5_000));
        return list[0];
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        // The instanceof test sits in the loop condition, so a view that is not a group ends the
        // search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private List<String> menuTitles() throws Exception {
        ListView list = popup();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The popup's adapter items are the menu items themselves, so their titles are the
            // texts shown.
            titles.add(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Picks the item of the popup menu now shown. */
    private void choose(int item) throws Exception {
        // Items are matched by their displayed title, and a title that is not there fails the
        // assertion.
        int index = menuTitles().indexOf(main.getString(item));
        assertTrue(index >= 0);
        // The click goes through the list by position, with no row view, and idling lets the
        // chosen action run.
        popup().performItemClick(null, index, index);
        idle();
    }

    /** The row of the set-as sheet. */
    private View sheetRow(int option) throws Exception {
        TextView[] text = {null};
        assertTrue(Start.waitFor(() -> (text[0] = find(main.getWindow().getDecorView(), main.getString(option))) != null, 5_000));
        // A sheet row is the parent of the label that shows the option's text.
        return (View) text[0].getParent();
    }

    /** The media-store entry of the song titled title, or null. */
    private Uri row(String title) {
        try (Cursor cursor = main.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id"}, "title = ?", new String[] {title}, null)) {
            // The first matching row, or null when none matches, which is how deletion is checked.
            return cursor.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        }
    }

    private int flag(String title, String column) {
        try (Cursor cursor = main.getContentResolver().query(row(title), new String[] {column}, null, null, null)) {
            // Expects the row to exist; if row returns null, the query is given no uri.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** The titles of the playback queue, read off the main thread as Room wants. */
    private List<String> queue() {
        Callable<List<String>> read = () -> {
            List<String> titles = new ArrayList<>();
            // Titles in stored order, read in Room on the executor.
            for (Song song : SongRoomDb.Companion.getDatabase(main).getPlaylistDao().getAll()) titles.add(song.getTitle());
            return titles;
        };
        try {
            return DATABASE.submit(read).get();
        } catch (Exception e) {
            // Any failure of the read fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    private static MaterialDialog shownDialog(BaseSongActivity activity, String tag) throws Exception {
        DialogFragment[] dialog = {null};
        // Waits until the dialog fragment with that tag exists and its dialog is showing.
        assertTrue(Start.waitFor(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getDialog() != null && dialog[0].getDialog().isShowing(), 5_000));
        return (MaterialDialog) dialog[0].getDialog();
    }

    private static String label(View details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** The text of the lyrics dialog, once shown; the dialog is then closed. */
    private static String lyrics(BaseSongActivity player) throws Exception {
        MaterialDialog dialog = shownDialog(player, "Show_lyric");
        String text = dialog.getContentView().getText().toString();
        // Dismissing and idling before returning keeps a later lookup by the same tag from finding
        // this dialog still shown.
        dialog.dismiss();
        idle();
        return text;
    }
}
