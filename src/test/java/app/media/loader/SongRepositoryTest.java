/*
 * Launches the app against a local LibraryServer and follows it to its second screen, so the app's
 * startup runs before anything is checked. A new SongRepository is then asked for three pages.
 * Each page is gathered through the loadCategories callback and waited for with Start.waitFor.
 * groups folds a page into a sorted map from group name to song count, and counts entries that
 * carry a dude model under one "(promo)" key. The title page checks how many promos there are and
 * where they sit; the other two pages check exact groups.
 */
package app.media.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.filter.SongFilter;
import com.altevo.freeofflinekaraoke.data.model.lyrics.Category;
import libraryserver.LibraryServer;
import start.Start;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SongRepositoryTest {

    @Test
    public void pagesGroupByTitleSingerAndGenreWithAPromoMixedInFromNineGroupsOn() throws Exception {
        LibraryServer server = LibraryServer.start();
        try {
            // Waits up to 20 s for the launcher to start another screen. The returned controller
            // is not used, and the server is stopped before any page is loaded.
            Start.follow(Start.launch(server.url()), 20_000);
        } finally {
            server.stop();
        }
        SongRepository repository = new SongRepository(RuntimeEnvironment.getApplication());
        SongFilter.CategoryType pages = SongFilter.CategoryType.INSTANCE;

        // 11 titles, so 11 / 9 = one promo, placed within the first three entries.
        List<Category> titles = load(repository, pages.allSongs());
        Map<String, Integer> titleGroups = groups(titles);
        // 12 keys: the 11 title groups plus the one "(promo)" key.
        assertEquals(12, titleGroups.size());
        assertEquals(1, titleGroups.get("(promo)").intValue());
        // Paper Lanterns is the title that two songs share, so its group holds 2.
        assertEquals(2, titleGroups.get("Paper Lanterns").intValue());
        int promo = 0;
        while (titles.get(promo).getDudeModel() == null) promo++;
        assertTrue(promo <= 2);
        // The promo's title must be one of the two texts joined by "|".
        assertTrue("Sing with friends|New songs every week".contains(titles.get(promo).getDudeModel().getTitle()));

        // Fewer than nine groups: no promo.
        assertEquals("{Jonah Reed=2, Lena Osei=3, Mira Vale=3, The Copper Hills=2, Tomas Ibarra=2}",
                groups(load(repository, pages.favorites())).toString());
        // History is grouped by genre into five groups, fewer than nine, so there is no "(promo)"
        // key.
        assertEquals("{Acoustic=1, Ballad=3, Dance=2, Pop=3, Rock=3}",
                groups(load(repository, pages.history())).toString());
    }

    /** Group name to its song count, and "(promo)" to the number of promo entries. */
    private static Map<String, Integer> groups(List<Category> categories) {
        Map<String, Integer> groups = new TreeMap<>();
        for (Category category : categories) {
            // merge adds 1 for each promo, while a normal group maps to its song count. TreeMap
            // sorts the keys, so toString gives a stable text.
            if (category.getDudeModel() != null) groups.merge("(promo)", 1, Integer::sum);
            else groups.put(category.getName(), category.getSongs().size());
        }
        return groups;
    }

    private static List<Category> load(SongRepository repository, int type) throws Exception {
        List<Category> categories = new ArrayList<>();
        // Whether the callback runs now or later, waitFor returns once the list has entries. An
        // empty page times out after 5 s and fails the assertion.
        repository.loadCategories(type, categories::addAll);
        assertTrue(Start.waitFor(() -> !categories.isEmpty(), 5_000));
        return categories;
    }
}
