/*
 * Launches Main before each test and shares helpers that read and drive its tabs. The setup marks
 * the policy as accepted so the launch goes straight to Main, and keeps the controller and
 * activity for subclasses. Each tab is the fragment in content_main, and the page on top of that
 * tab's own child stack sits in container_fragment. tab, top, page and albumPage wait on that top
 * page; titles, tap and find read and click its rows and views. Every wait goes through
 * Start.waitFor and is asserted, so a timeout fails the test.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.browse.AlbumDetailFragment;
import app.ui.live.songs.LiveSongFragment;
import app.util.AppPreferences;
import com.altevo.freeofflinekaraoke.data.helper.App;
import com.gosu.karaoke.download.free.offline.music.R;
import com.sun.net.httpserver.HttpServer;
import libraryserver.LibraryServer;
import mediastore.MediaStoreProvider;
import start.Start;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Launches the app into Main, as its start does, with the library server and a media store holding
 * songs of several albums, artists and genres; helpers read and tap what the tabs show.
 */
public abstract class MainScreenTest {
    protected LibraryServer server;
    protected MediaStoreProvider store;
    /**
     * Drives Main's lifecycle; subclasses pause and resume the activity through it.
     */
    protected ActivityController<?> controller;
    protected MainActivity main;

    @Before
    public void launchMain() throws Exception {
        server = LibraryServer.start();
        // The provider is registered and filled before the launch, so Main's first load already
        // sees the four songs.
        store = MediaStoreProvider.register();
        addSong("Alpha", "Ann", "First", "Pop");
        addSong("Beta", "Ann", "Second", "Rock");
        addSong("Gamma", "Bob", "First", "Pop");
        addSong("Delta", "Cid", "Third", "Jazz");
        // Without this flag the launch would stop at the policy screen, and the cast to
        // MainActivity below would fail.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPolicyAccepted(true);
        controller = Start.follow(Start.launch(server.url()), 20_000);
        main = (MainActivity) controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A music file on the device, in its media store and playable. */
    protected long addSong(String title, String artist, String album, String genre) throws Exception {
        // The title names the file, so two songs with the same title in one test would share one
        // file.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
        // ShadowMediaPlayer plays a data source only if media info is registered for it; here the
        // song is 60_000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // Returns the id the media store gave the song.
        return store.addSong(file.getPath(), title, artist, album, genre);
    }

    /** Taps the tab's button; the page on top of the tab's stack. */
    protected Fragment tab(int button) throws Exception {
        // The tab shown before the tap is kept so the wait can tell when content_main has switched
        // to another tab fragment.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        main.findViewById(button).performClick();
        // The wait also requires the new tab's top page to be resumed, so callers can read its
        // views at once.
        assertTrue(Start.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_main) != shown
                && top() != null && top().isResumed(), 5_000));
        return top();
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, for steps whose effects are posted rather than
        // done inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment top() {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Returns null while no tab is shown; otherwise returns the page on top of that tab's own
        // child stack.
        return tab == null ? null : tab.getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /** The page now on top, once it has opened and shows the given number of rows. */
    protected Fragment page(Class<? extends Fragment> type, int rows) throws Exception {
        // Waiting on the row count as well as the type keeps callers from reading a list that has
        // opened but not yet loaded.
        assertTrue(Start.waitFor(() -> type.isInstance(top()) && top().getView() != null && titles(top()).size() == rows, 5_000));
        return top();
    }

    /** From the music tab's four songs, the first song's album page, once it shows its three rows. */
    protected Fragment albumPage() throws Exception {
        tab(R.id.myImageButtonMusic);
        page(LiveSongFragment.class, 4);
        // The first song in App is Alpha; its album, First, shows the album row plus Alpha and
        // Gamma, which makes three rows.
        main.openAlbum(App.getInstance().getSongs().get(0).getAlbumId(), -1);
        return page(AlbumDetailFragment.class, 3);
    }

    /** The titles of the rows the page shows. */
    protected static List<String> titles(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        List<String> titles = new ArrayList<>();
        // Only the child views now laid out are read, so rows scrolled away are not counted; rows
        // without a title view or with empty text are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.myTextViewTitle);
            if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Taps the page's row with the title. */
    protected static void tap(Fragment page, String title) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        // The whole row view is clicked, not its title text, and only rows now laid out are
        // searched; a missing title fails with an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.myTextViewTitle);
            if (text != null && title.contentEquals(text.getText())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** The shown text view with the text under view, or null. */
    protected static TextView find(View view, String text) {
        // A hidden view hides its whole subtree, so the search stops there; the search goes depth
        // first on exact text and returns the first shown match.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        // The instanceof test in the loop condition also guards the cast, so a leaf view simply
        // ends the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Waits until the mini player shows the song as the one playing. */
    protected void assertPlaying(String title) throws Exception {
        TextView playing = main.findViewById(R.id.titleText);
        // Both conditions are needed, since matching text alone would also pass while the mini
        // player is hidden.
        assertTrue(Start.waitFor(() -> title.contentEquals(playing.getText()) && playing.isShown(), 10_000));
    }

    /** Serves body at every path on a loopback port: the remote song of the download tests. */
    static HttpServer serve(byte[] body) throws java.io.IOException {
        // Port 0 lets the system pick a free loopback port, which can be read back from the
        // server's address; the second 0 asks for the default backlog.
        HttpServer remote = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        remote.createContext("/", exchange -> {
            // Every request gets the same 200 answer with the whole body and its exact length.
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        remote.start();
        return remote;
    }
}
