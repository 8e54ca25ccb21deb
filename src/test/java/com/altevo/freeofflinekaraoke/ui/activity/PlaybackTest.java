/*
 * Drives the app's playback end to end under Robolectric. Each test starts the library server,
 * follows the app's launch into Main, and builds four songs from the first four WAV tracks in the
 * data directory, each registered with ShadowMediaPlayer as 2 000 ms long. The tests act through
 * Main, the full player, the queue screen, the notification or the session's transport controls.
 * They check the result on the MediaController of whichever screen was last passed to show, in the
 * queue stored in Room, in AppPreferences and in the server's play-count reports. The service and
 * database work asynchronously, so every check polls with Start.waitFor under a timeout.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.player.ui.MusicPlayerFragment;
import app.ringtone.DataDirectory;
import app.util.AppConstants;
import app.util.AppPreferences;
import com.altevo.freeofflinekaraoke.data.model.DownloadModel;
import com.altevo.freeofflinekaraoke.data.model.Song;
import com.altevo.freeofflinekaraoke.data.room.SongRoomDb;
import com.altevo.freeofflinekaraoke.services.MusicService;
import com.altevo.freeofflinekaraoke.services.PlayCountReporter;
import com.gosu.karaoke.download.free.offline.music.R;
import com.like.LikeButton;
import com.sun.net.httpserver.HttpServer;
import core.karaoke.app.ui.adapter.song.SongAdapter;
import libraryserver.LibraryServer;
import mediastore.MediaStoreProvider;
import start.Start;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Playback as the app joins it: Main after the README start, the songs the library's WAV backing
 * tracks (the host's MediaPlayer told their durations), the real MusicService bound by the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Started fresh for each test and stopped after it; its url is where the app is launched, and
     * playCounts collects the reports the service sends.
     */
    private LibraryServer server;
    /**
     * Follows the launched activity chain: open advances it again to reach the screen that a tap
     * on Main started.
     */
    private ActivityController<?> controller;
    private MainActivity main;
    /** The song screen on top, whose connection the test's controls use. */
    private BaseSongActivity shown;
    /**
     * The same singleton the app and service write to, so values saved by playback can be read
     * back here and modes set here are seen by the service.
     */
    private AppPreferences preferences;
    /**
     * Filled in sorted track order, so index i is always "Song i".
     */
    private final List<Song> songs = new ArrayList<>();
    /**
     * One thread, so Room reads from the test run one at a time and never on the main thread.
     */
    private static final ExecutorService DATABASE = Executors.newSingleThreadExecutor();

    @Before
    public void launchMain() throws Exception {
        // Animations follow the clock, as on a device, instead of jumping it to their end.
        ShadowChoreographer.setPaused(true);
        // Each test gets its own server, so play counts start empty.
        server = LibraryServer.start();
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setPolicyAccepted(true);
        // Twenty seconds allows for the whole launch sequence; the activity the controller ends on
        // is cast to MainActivity.
        controller = Start.follow(Start.launch(server.url()), 20_000);
        main = (MainActivity) controller.get();
        // Until show has run, controls() has no screen to read from, and every await below depends
        // on it.
        show(main);
        // listFiles gives no order, so the sort makes the song built from each file the same on
        // every run; at least four WAV tracks must exist or the loop below fails with an index
        // error.
        File[] tracks = DataDirectory.Factory.getInstance(main).getDataDir().listFiles((dir, name) -> name.endsWith(".wav"));
        Arrays.sort(tracks);
        // For example, tracks[1] becomes id and title "Song 1", artist "Artist of Song 1", track
        // number 2.
        for (int i = 0; i < 4; i++) songs.add(song(tracks[i].getPath(), "Song " + i));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void servicePlaysTheQueueKeepsTheCurrentSongReportsEachPlayAndPausesOnTheTimer() throws Exception {
        // Starts at index 1 of the full list, so the queue holds all four songs and Song 1 plays
        // first.
        main.playSongListAt(1, songs);
        await(1, STATE_PLAYING);
        MediaMetadataCompat metadata = controls().getMetadata();
        assertEquals("Artist of Song 1", metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
        // Both the duration of 2 000 and the track number of 2 (index 1 plus one) come from
        // song().
        assertEquals(2_000, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        assertEquals(2, metadata.getLong(MediaMetadataCompat.METADATA_KEY_TRACK_NUMBER));
        assertEquals(ids(songs), queue());
        // The service saves the current song's id, path and queue index as it starts playing.
        assertEquals("Song 1", preferences.getCurrentSongId());
        assertEquals(songs.get(1).getPath(), preferences.getRingtonePath());
        assertEquals(1, preferences.getPlaybackIndex());
        Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Song 1", notification.extras.getString(Notification.EXTRA_TITLE));
        // Reports reach the server asynchronously, so the count is polled rather than read once.
        assertTrue(Start.waitFor(() -> server.playCounts().size() == 1, 5_000));
        assertEquals("U29uZyAx", server.playCounts().get(0).get("payload"));

        // At its end the next song plays, and is reported too.
        await(2, STATE_PLAYING);
        assertTrue(Start.waitFor(() -> server.playCounts().size() == 2, 5_000));
        // The seek is confirmed through the session's reported position before the pause, so the
        // saved position checked below comes from after the seek.
        controls().getTransportControls().seekTo(700);
        assertTrue(Start.waitFor(() -> controls().getPlaybackState().getPosition() >= 700, 5_000));
        // The pause arrives as a broadcast rather than a transport control, and the service saves
        // the position it paused at.
        main.sendBroadcast(new Intent(PlayCountReporter.pauseAction));
        await(2, STATE_PAUSED);
        assertTrue(preferences.getCurrentPosition() >= 700);
    }

    @Test
    public void theNotificationsPlayPauseAndNextPauseAndMoveToTheNextSong() throws Exception {
        // The notification is read after playback starts. Action 1 pauses the current song and
        // action 2 moves on to the next one and plays it.
        main.playSongListAt(0, songs);
        await(0, STATE_PLAYING);
        tapNotification(1);
        await(0, STATE_PAUSED);
        tapNotification(2);
        await(1, STATE_PLAYING);
    }

    @Test
    public void customActionsRemoveDownloadAnswerTheSessionIdAndRestoreTheSavedSong() throws Exception {
        main.playSongListAt(0, songs);
        await(0, STATE_PLAYING);
        // The current song leaves the queue: it stops, and the song now in its place is current.
        main.sendRemoveQueue(new ArrayList<>(Arrays.asList("Song 0", "Song 2")));
        await(1, STATE_STOPPED);
        assertEquals(Arrays.asList("Song 1", "Song 3"), queue());

        // The remote source serves Song 0's own bytes, so the download is complete when the file
        // has the same length.
        byte[] wav = Files.readAllBytes(new File(songs.get(0).getPath()).toPath());
        HttpServer remote = MainScreenTest.serve(wav);
        Bundle extras = new Bundle();
        // The name "Night" sets the file name that the download is written to in the song
        // directory, and the port comes from the server just started.
        extras.putSerializable("KEY_DOWNLOAD_MODEL", new DownloadModel("http://127.0.0.1:" + remote.getAddress().getPort() + "/night.wav", "Night", -1));
        controls().getTransportControls().sendCustomAction("com.altevo.freeofflinekaraoke.services.ACTION_START_DOWNLOAD", extras);
        File downloaded = new File(AppConstants.INSTANCE.getSONG_DIRECTORY(), "Night.wav");
        assertTrue(Start.waitFor(() -> downloaded.length() == wav.length, 5_000));
        remote.stop(0);

        // The session id goes out as a broadcast (Main, whose equalizer takes it, is paused).
        int[] id = {-1};
        main.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                id[0] = intent.getIntExtra("ID", -1);
            }
        }, new IntentFilter("com.altevo.freeofflinekaraoke.services.ACTION_GET_MEDIASESSIONID"));
        controller.pause();
        main.requestMediaSessionId();
        assertTrue(Start.waitFor(() -> id[0] >= 0, 5_000));

        // A later start (the service made again) shows the saved song, paused at the saved position.
        controls().getTransportControls().seekTo(300);
        // A condition that never holds makes this a 200 ms pause while the looper runs, so the
        // seek to 300 reaches the service before Main is torn down.
        Start.waitFor(() -> false, 200);
        controller.stop().destroy();
        // A fresh launch with a new Main. Showing it points controls() at the new connection, and
        // the song left current by the removal above, Song 1, must come back paused at 300.
        main = (MainActivity) Start.follow(Start.launch(server.url()), 20_000).get();
        show(main);
        await(1, STATE_PAUSED);
        assertEquals(300, controls().getPlaybackState().getPosition());
    }

    @Test
    public void songListsPlayNextJoinTheQueueInOrderAndShufflePlays() throws Exception {
        // Plays the given list from its start, so the stored queue is exactly those two songs.
        main.playSongs(songs.subList(0, 2));
        await(0, STATE_PLAYING);
        assertEquals(Arrays.asList("Song 0", "Song 1"), queue());
        // Goes in right after the current song at index 0, ahead of Song 1.
        main.playNextSong(songs.get(2));
        waitForQueue("Song 0", "Song 2", "Song 1");
        // Appended at the end.
        main.addToQueue(songs.get(3));
        waitForQueue("Song 0", "Song 2", "Song 1", "Song 3");
        // Duplicates are kept: Song 0 appears a second time at the end, while the first Song 0
        // keeps playing.
        main.enqueueSongs(songs.subList(0, 1));
        waitForQueue("Song 0", "Song 2", "Song 1", "Song 3", "Song 0");
        // Removing a song that is not current leaves the current title unchanged.
        main.sendRemoveQueue(new ArrayList<>(Arrays.asList("Song 1")));
        waitForQueue("Song 0", "Song 2", "Song 3", "Song 0");
        assertEquals("Song 0", title());

        // Replaces the queue with the given songs and turns shuffle on, so the first song played
        // may be either one; the regex accepts both.
        main.playRandomSongs(songs.subList(2, 4));
        assertTrue(preferences.isShuffle());
        waitForQueue("Song 2", "Song 3");
        assertTrue(Start.waitFor(() -> title().matches("Song [23]") && state() == STATE_PLAYING, 5_000));
    }

    @Test
    public void shuffleAndRepeatDecideWhatFollowsAtTheQueueEnds() throws Exception {
        MediaControllerCompat.TransportControls transport = controls().getTransportControls();
        main.playSongListAt(3, songs);
        await(3, STATE_PLAYING);
        // At the last song with repeat not set to all, skipping forward does not wrap. The pause
        // that follows gives the skip time to be handled before the title is checked, and the song
        // is then stopped.
        transport.skipToNext();
        Start.waitFor(() -> false, 300);
        assertEquals("Song 3", title());
        await(3, STATE_STOPPED);
        // From a stopped Song 3, going back plays Song 2.
        transport.skipToPrevious();
        await(2, STATE_PLAYING);

        // The service reads the repeat mode from preferences at each skip, so setting it here
        // takes effect at once. With the queue [0, 1, 2, 3], next goes from 2 to 3, next from 3
        // wraps to 0, and previous from 0 wraps to 3.
        preferences.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ALL);
        transport.skipToNext();
        await(3, STATE_PLAYING);
        transport.skipToNext();
        await(0, STATE_PLAYING);
        transport.skipToPrevious();
        await(3, STATE_PLAYING);

        // With repeat one, Song 3 ends after 2 s and starts again. That produces exactly one more
        // report while the title stays Song 3.
        preferences.setRepeatMode(PlaybackStateCompat.REPEAT_MODE_ONE);
        int reports = server.playCounts().size();
        assertTrue(Start.waitFor(() -> server.playCounts().size() == reports + 1, 5_000));
        assertEquals("Song 3", title());

        // Each shuffled skip must land on a song other than the one playing, four times in a row.
        preferences.setShuffle(true);
        for (int i = 0; i < 4; i++) {
            String before = title();
            transport.skipToNext();
            assertTrue(Start.waitFor(() -> !title().equals(before) && state() == STATE_PLAYING, 5_000));
        }
    }

    @Test
    public void miniPlayerShowsTheCurrentSongPlaysPausesAndOpensTheQueueAndThePlayer() throws Exception {
        View panel = main.findViewById(R.id.buttonsLayout);
        // The mini player stays hidden while nothing has played.
        assertEquals(View.GONE, panel.getVisibility());
        main.playSongListAt(0, songs);
        await(0, STATE_PLAYING);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Song 0", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Artist of Song 0", ((TextView) main.findViewById(R.id.artistText)).getText().toString());
        ProgressBar progress = main.findViewById(R.id.progressBar);
        // The bar's maximum is the song's 2 000 ms duration, and after half a second of playing
        // its progress must have moved from zero.
        assertEquals(2_000, progress.getMax());
        Start.waitFor(() -> false, 500);
        assertTrue(progress.getProgress() > 0);

        main.findViewById(R.id.myImageButtonPlaying).performClick();
        await(0, STATE_PAUSED);
        // A state that reports no position leaves the saved one on the bar.
        preferences.setCurrentPosition(1_200);
        // A position of 0 counts as no position, so the bar keeps the 1 200 saved in preferences.
        main.onPlaybackStateUpdated(new PlaybackStateCompat.Builder().setState(STATE_PAUSED, 0, 1f).build());
        assertEquals(1_200, progress.getProgress());

        // Only the started intents are checked; neither screen is run here.
        main.findViewById(R.id.myImageButtonQueue).performClick();
        assertEquals(QueueActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.myLayoutOffsetPanel).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullPlayerShowsTheSongSeeksSkipsSwitchesModesAndLikes() throws Exception {
        // Built while nothing plays, so play/pause has no queue and shows the empty-queue toast.
        Activity empty = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
        empty.findViewById(R.id.myPlayPauseView).performClick();
        assertEquals(empty.getString(R.string.empty_queue), ShadowToast.getTextOfLatestToast());

        main.playSongListAt(0, songs);
        await(0, STATE_PLAYING);
        MusicPlayerActivity player = open(R.id.myLayoutOffsetPanel);
        assertTrue(Start.waitFor(() -> "Song 0".equals(text(player, R.id.myTextViewMediaTitle)), 5_000));
        assertEquals("Artist of Song 0", text(player, R.id.myTextViewMediaDes));
        // 2 000 ms formats as "00:02".
        assertEquals("00:02", text(player, R.id.durationTv));

        SeekBar seekBar = player.findViewById(R.id.mBigSeekbar);
        // Setting the progress alone does not seek. The start and stop tracking callbacks hand the
        // bar's 900 to the service, which then saves that position.
        seekBar.setProgress(900);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertTrue(Start.waitFor(() -> preferences.getCurrentPosition() == 900, 5_000));
        player.findViewById(R.id.myButtonNext).performClick();
        await(1, STATE_PLAYING);
        player.findViewById(R.id.myButtonPrev).performClick();
        await(0, STATE_PLAYING);

        // Each click both changes the preference and toasts the new mode; one repeat click moves
        // from the mode left by the launch to repeat-one.
        player.findViewById(R.id.myButtonShuffle).performClick();
        assertTrue(preferences.isShuffle());
        assertEquals(player.getString(R.string.shuffle_on), ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.myButtonRepeat).performClick();
        assertEquals(PlaybackStateCompat.REPEAT_MODE_ONE, preferences.getRepeatMode());
        assertEquals(player.getString(R.string.repeat_one), ShadowToast.getTextOfLatestToast());

        // Liking keeps the song as a favourite, unliking drops it; the button follows.
        LikeButton like = player.findViewById(R.id.myLikeButton);
        like.performClick();
        assertTrue(Start.waitFor(() -> inBackground(() -> favorites().findById("Song 0")) != null, 5_000));
        // Only the button is reset here. The metadata update reads the song back from favourites
        // and so likes the button again.
        like.setLiked(false);
        player.onMetadataUpdated(controls().getMetadata());
        assertTrue(Start.waitFor(like::isLiked, 5_000));
        like.performClick();
        assertTrue(Start.waitFor(() -> inBackground(() -> favorites().findById("Song 0")) == null, 5_000));

        // The ad stand-in fills no ad, so the player's front stays in place of it.
        assertEquals(View.VISIBLE, player.findViewById(R.id.myLayoutFront).getVisibility());
        assertNotEquals(View.VISIBLE, player.findViewById(R.id.myNativeAdsLayout).getVisibility());
        // The down button closes the full player.
        player.findViewById(R.id.myImageButtonDown).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void fullPlayerKeepsOnePlayerWhenRecreatedAndShowsItAgainInARebuiltView() throws Exception {
        main.playSongListAt(0, songs);
        await(0, STATE_PLAYING);
        // Turned, e.g.: the player comes back from its saved state.
        Bundle state = new Bundle();
        // A first player is built and torn down only to fill the bundle with its saved state.
        Robolectric.buildActivity(MusicPlayerActivity.class).setup().saveInstanceState(state).pause().stop().destroy();
        // Rebuilt from that bundle, the player must hold exactly one MusicPlayerFragment: the
        // restored one, with no second one added.
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class).setup(state).get();
        List<Fragment> players = player.getSupportFragmentManager().getFragments();
        assertEquals(1, players.stream().filter(MusicPlayerFragment.class::isInstance).count());
        show(player);
        assertTrue(Start.waitFor(() -> "Song 0".equals(text(player, R.id.myTextViewMediaTitle)), 5_000));

        // A pager takes the player's view away and gives it a new one.
        Fragment fragment = player.getSupportFragmentManager().findFragmentById(R.id.myContentPlaying);
        // Detaching and attaching destroys the fragment's view and creates a new one, which must
        // still contain the title view.
        player.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        player.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertNotNull(fragment.getView().findViewById(R.id.myTextViewMediaTitle));
    }

    @Test
    public void queueScreenListsTheQueuePlaysATappedSongAndKeepsADraggedOrder() throws Exception {
        // Built while the queue is empty, so the second child of the list's parent, the empty
        // text, must come up.
        View emptyText = ((ViewGroup) Robolectric.buildActivity(QueueActivity.class).setup().get()
                .findViewById(R.id.recyclerview).getParent()).getChildAt(1);
        assertTrue(Start.waitFor(emptyText::isShown, 5_000));

        main.playSongListAt(0, songs);
        await(0, STATE_PLAYING);
        QueueActivity screen = open(R.id.myImageButtonQueue);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // One row per queued song once the list has loaded.
        assertTrue(Start.waitFor(() -> list.getChildCount() == 4, 5_000));
        assertEquals("Song 2", ((TextView) list.getChildAt(2).findViewById(R.id.myTextViewRowTitle)).getText().toString());
        // Tapping the third row plays the song in it.
        list.getChildAt(2).performClick();
        await(2, STATE_PLAYING);

        // Dragging Song 2 onto the first row: the queue keeps the order, and Song 2 stays current there.
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callbackField.get(((SongAdapter) list.getAdapter()).getItemTouchHelper());
        // Both rows must be laid out before their view holders can be passed to the callback.
        assertTrue(Start.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null && list.findViewHolderForAdapterPosition(0) != null, 5_000));
        // The move swaps positions 2 and 0: [0, 1, 2, 3] becomes [2, 1, 0, 3]. clearView ends the
        // drag, after which the order is stored.
        drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        drag.clearView(list, list.findViewHolderForAdapterPosition(0));
        waitForQueue("Song 2", "Song 1", "Song 0", "Song 3");
        // The current song, Song 2, is now first, so the saved index follows it to 0 and next
        // plays index 1, Song 1.
        assertTrue(Start.waitFor(() -> preferences.getPlaybackIndex() == 0, 5_000));
        controls().getTransportControls().skipToNext();
        await(1, STATE_PLAYING);
    }

    @Test
    public void audioHandedOverByAnotherAppPlaysAndSoDoesPlayFromSearch() throws Exception {
        // A file uri carries no metadata, so the title shown is the file name without ".wav".
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(songs.get(2).getPath())), main, MainActivity.class);
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        String name = new File(songs.get(2).getPath()).getName().replace(".wav", "");
        assertTrue(Start.waitFor(() -> opened.mediaBrowserHelper.getMediaController() != null && state() == STATE_PLAYING
                && name.equals(title()), 5_000));

        // Once a media store is registered, a content uri of its row gives the song its stored
        // title, "Stored".
        MediaStoreProvider store = MediaStoreProvider.register();
        long id = store.addSong(songs.get(3).getPath(), "Stored", "Someone", "An album", "Pop");
        view.setData(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(id)));
        Robolectric.buildActivity(MainActivity.class, view).setup();
        assertTrue(Start.waitFor(() -> "Stored".equals(title()) && state() == STATE_PLAYING, 5_000));

        controls().getTransportControls().pause();
        // -1 accepts whichever song is current.
        await(-1, STATE_PAUSED);
        // A play-from-search intent with no query resumes the paused song.
        Robolectric.buildActivity(MainActivity.class, new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH)).setup();
        assertTrue(Start.waitFor(() -> "Stored".equals(title()) && state() == STATE_PLAYING, 5_000));
    }

    /**
     * Registers the path with the shadow player so MediaPlayer reports the same 2 000 ms as the
     * song's own duration; the title must have the form "Song n".
     */
    private static Song song(String path, String title) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2_000, 0));
        Song song = new Song();
        song.setId(title);
        song.setTitle(title);
        song.setArtist("Artist of " + title);
        song.setPath(path);
        song.setDuration(2_000);
        // The digits after "Song " plus one: "Song 3" gives track number 4.
        song.setTrackNumber(Integer.parseInt(title.substring(5)) + 1);
        song.setOffline(true);
        return song;
    }

    private MediaControllerCompat controls() {
        // Reads from the screen last passed to show; the controller is null until that screen has
        // connected.
        return shown.mediaBrowserHelper.getMediaController();
    }

    /**
     * Taps the playback notification's action as the system does: its broadcast reaches the media
     * button receiver, and the service start that makes is handed to the running MusicService (the
     * one whose pause receiver is registered).
     */
    private void tapNotification(int action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Clearing first means the next started service seen is the one this tap caused.
        shadowOf(app).clearStartedServices();
        notification.actions[action].actionIntent.send();
        Start.waitFor(() -> shadowOf(app).peekNextStartedService() != null, 5_000);
        // The running service is found through the receiver registered by one of MusicService's
        // inner classes, and its enclosing instance is read from the synthetic this$0 field.
        Service service = shadowOf(app).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.broadcastReceiver.getClass().getEnclosingClass() == MusicService.class)
                .map(receiver -> (Service) ReflectionHelpers.getField(receiver.broadcastReceiver, "this$0")).findFirst().get();
        // Hands the captured start intent to that service directly.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    /** Makes screen the one the controls use, once it has connected to the service. */
    private void show(BaseSongActivity screen) throws Exception {
        shown = screen;
        assertTrue(Start.waitFor(() -> screen.mediaBrowserHelper.getMediaController() != null, 5_000));
    }

    /** Taps Main's button and shows the screen it opens. */
    private <T extends BaseSongActivity> T open(int button) throws Exception {
        // The click starts the screen; following the controller moves it to that new activity.
        main.findViewById(button).performClick();
        @SuppressWarnings("unchecked")
        T screen = (T) Start.follow(controller, 5_000).get();
        show(screen);
        return screen;
    }

    private int state() {
        PlaybackStateCompat state = controls().getPlaybackState();
        // -1 before the session has reported any state.
        return state == null ? -1 : state.getState();
    }

    private String title() {
        MediaMetadataCompat metadata = controls().getMetadata();
        // Empty rather than null, so comparisons with a title never throw.
        return metadata == null ? "" : metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
    }

    /** Waits until the session shows "Song index" (any song for -1) in state. */
    private void await(int index, int state) throws Exception {
        // The failure message is built before the wait, so it shows the song and state found when
        // waiting began.
        assertTrue("Song " + index + " in state " + state + ", not " + title() + " in " + state(), Start.waitFor(
                () -> (index < 0 || ("Song " + index).equals(title())) && state() == state, 5_000));
    }

    private void waitForQueue(String... ids) throws Exception {
        assertTrue(Start.waitFor(() -> queue().equals(Arrays.asList(ids)), 5_000));
    }

    /** The ids of the queue as stored. */
    private List<String> queue() {
        // Ids in stored order, read through the background executor.
        return ids(inBackground(() -> SongRoomDb.Companion.getDatabase(main).getPlaylistDao().getAll()));
    }

    private com.karaoke.app.data.dao.FavoriteSongDao favorites() {
        // Room access, so it is only called inside inBackground.
        return SongRoomDb.Companion.getDatabase(main).getFavoriteSongDao();
    }

    private static List<String> ids(List<? extends Song> songs) {
        List<String> ids = new ArrayList<>();
        // Keeps order and duplicates, so two entries of the same song stay two.
        for (Song song : songs) ids.add(song.getId());
        return ids;
    }

    /** Room refuses the main thread, which runs the test. */
    private static <T> T inBackground(Callable<T> work) {
        try {
            // Blocks until the read finishes; any failure is rethrown as an unchecked
            // IllegalStateException so callers and lambdas need no checked exceptions.
            return DATABASE.submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
