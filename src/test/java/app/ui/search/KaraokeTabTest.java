/*
 * Drives the karaoke pages of the main screen against a local LibraryServer using the
 * KaraokeScreens helpers. Each test starts its own server and main activity, and the server is
 * stopped afterwards. A preview is checked by reading the next started intent: its target must be
 * KaraokePreviewActivity and its song id extra must match. A search sets the query on the
 * toolbar's SearchView and then waits for the rows to change. Each title group shows the album
 * label in the toolbar, and each singer group shows the artist label.
 */
package app.ui.search;

import static com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokeScreens.page;
import static com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokeScreens.row;
import static com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokeScreens.tap;
import static com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.altevo.freeofflinekaraoke.ui.activity.MainActivity;
import com.altevo.freeofflinekaraoke.ui.activity.karaoke.BaseKaraokeActivity;
import com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokePreviewActivity;
import com.altevo.freeofflinekaraoke.ui.activity.karaoke.KaraokeScreens;
import com.gosu.karaoke.download.free.offline.music.R;
import libraryserver.LibraryServer;
import start.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KaraokeTabTest {
    private LibraryServer server;
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        server = LibraryServer.start();
        main = (MainActivity) KaraokeScreens.main(server).get();
    }

    @After
    public void stopServer() {
        // Runs after every test, pass or fail, so the next test's setup starts a fresh server.
        server.stop();
    }

    @Test
    public void aGroupListsItsSongsTheTappedOneOpensItsPreviewAndBackReturnsToThePages() throws Exception {
        tap(main, "Paper Lanterns", 0);
        // The group's songs are listed with their singers. waitFor allows up to 5 s for the rows
        // to appear.
        assertTrue(Start.waitFor(() -> text(page(main), "Jonah Reed", R.id.myTextViewDes) != null, 5_000));
        assertNotNull(text(page(main), "Mira Vale", R.id.myTextViewDes));
        assertEquals(main.getString(R.string.album), title());

        // Inside the group, both the sing button and the row itself open song id 2. Each check
        // takes one started intent, so the second check sees only the second tap.
        tap(main, "Paper Lanterns", R.id.myImageButtonSing);
        assertPreviewOf(2);
        tap(main, "Paper Lanterns", 0);
        assertPreviewOf(2);

        // Back leaves the group. The idle runs the resulting UI work, after which another title
        // row from the pages is visible again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(page(main), "Night Train Home"));
    }

    @Test
    public void searchShowsMatchingSongsSingersAndTitlesAndEmptyWhenNothingMatches() throws Exception {
        main.findViewById(R.id.myLaoutSearch).performClick();
        // Runs the work posted by opening the search before a query is set.
        shadowOf(Looper.getMainLooper()).idle();
        // "lena" matches the singer Lena Osei, so her song Blue Window (id 5) and her singer group
        // are both listed.
        search("lena");
        tap(main, "Blue Window", R.id.myImageButtonSing);
        assertPreviewOf(5);
        tap(main, "Lena Osei", 0);
        assertEquals(main.getString(R.string.artist), title());
        // Inside the singer group, Northern Lights Waltz opens song id 12.
        tap(main, "Northern Lights Waltz", 0);
        assertPreviewOf(12);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        search("window");
        // Waiting until the Lena Osei row is gone shows that the list now holds the "window"
        // results, not the previous query's.
        assertTrue(Start.waitFor(() -> row(page(main), "Lena Osei") == null, 5_000));
        // Blue Window first appears as a title group; tapping it again inside that group opens
        // song 5.
        tap(main, "Blue Window", 0);
        assertEquals(main.getString(R.string.album), title());
        tap(main, "Blue Window", 0);
        assertPreviewOf(5);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        search("zzz");
        // With no match, the empty-list text is shown instead of rows.
        assertTrue(Start.waitFor(() -> text(page(main), main.getString(R.string.empty_list), 0) != null, 5_000));
        assertNull(row(page(main), "Blue Window"));
    }

    /**
     * Passing false for submit sets the text without submitting the query, like typing.
     */
    private void search(String query) {
        ((SearchView) ((Toolbar) page(main).findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView())
                .setQuery(query, false);
    }

    private CharSequence title() {
        return ((Toolbar) page(main).findViewById(R.id.toolbar)).getTitle();
    }

    /**
     * Each call removes the intent it reads. A missing start makes next null and fails here. The
     * default of -1 makes a missing id extra fail the comparison.
     */
    private void assertPreviewOf(long songId) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KaraokePreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(songId, next.getLongExtra(BaseKaraokeActivity.keySongId, -1));
    }
}
