/*
 * Checks SongFilter's lookups on four hand-made Midi songs. filterByType keeps songs whose chosen
 * field equals the name exactly, while searchAll and searchByType match parts of fields in any
 * case. The fixture has one title shared by two singers, one singer with two songs, and one song
 * without a singer or genre. Together these cover grouping, exact versus partial matching, and
 * null fields. Results are compared as "title/artist" strings in list order.
 */
package app.data.filter;

import static org.junit.Assert.assertEquals;

import com.altevo.freeofflinekaraoke.data.model.lyrics.Category;
import com.altevo.freeofflinekaraoke.data.model.lyrics.Midi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SongFilterTest {
    /**
     * CategoryType is a Kotlin object, so Java reaches it through INSTANCE. Its type methods give
     * the values that filterByType and searchByType take.
     */
    private static final SongFilter.CategoryType TYPES = SongFilter.CategoryType.INSTANCE;
    /**
     * The expected strings below depend on this order, because the results keep it.
     */
    private static final List<Midi> SONGS = Arrays.asList(
            song("Blue Window", "Lena Osei", "Ballad"),
            song("Blue Window", "Mira Vale", "Pop"),
            song("Echo Street", "Mira Vale", "Dance"),
            song("Little Fires", null, null));

    @Test
    public void filterByTypeKeepsTheSongsWhoseTitleSingerOrGenreIsTheName() {
        assertEquals("[Blue Window/Lena Osei, Blue Window/Mira Vale]",
                names(SongFilter.INSTANCE.filterByType(SONGS, "Blue Window", TYPES.typeSong())));
        assertEquals("[Blue Window/Mira Vale, Echo Street/Mira Vale]",
                names(SongFilter.INSTANCE.filterByType(SONGS, "Mira Vale", TYPES.typeSinger())));
        assertEquals("[Echo Street/Mira Vale]", names(SongFilter.INSTANCE.filterByType(SONGS, "Dance", TYPES.typeGenre())));
        // A singer must match the whole name: "Mira" is only part of "Mira Vale", so nothing is
        // kept.
        assertEquals("[]", names(SongFilter.INSTANCE.filterByType(SONGS, "Mira", TYPES.typeSinger())));
    }

    @Test
    public void searchMatchesPartsOfTitleSingerOrGenreInAnyCaseAndGroupsByName() {
        // "LL" appears, in any case, only in the genre "Ballad", so the Lena Osei song matches
        // through its genre alone.
        assertEquals("[Blue Window/Lena Osei]", names(SongFilter.INSTANCE.searchAll(SONGS, "LL")));
        // The null singer and genre do not stop the title match, and the null singer prints as
        // "null".
        assertEquals("[Little Fires/null]", names(SongFilter.INSTANCE.searchAll(SONGS, "FIRE")));
        // A lowercase part of "Dance" matches, because case is ignored.
        assertEquals("[Echo Street/Mira Vale]", names(SongFilter.INSTANCE.searchAll(SONGS, "danc")));
        assertEquals("[]", names(SongFilter.INSTANCE.searchAll(SONGS, "zz")));

        List<Category> singers = SongFilter.INSTANCE.searchByType(SONGS, "vale", TYPES.typeSinger());
        assertEquals(1, singers.size());
        assertEquals("Mira Vale", singers.get(0).getName());
        // "vale" matches only Mira Vale, so her two songs form a single group.
        assertEquals(2, singers.get(0).getSongs().size());
        // Songs without a singer form no group; every title does.
        assertEquals(2, SongFilter.INSTANCE.searchByType(SONGS, "", TYPES.typeSinger()).size());
        // Two songs share "Blue Window", so four songs make three title groups.
        assertEquals(3, SongFilter.INSTANCE.searchByType(SONGS, "", TYPES.typeSong()).size());
    }

    private static Midi song(String title, String artist, String genre) {
        Midi song = new Midi();
        song.title = title;
        song.artist = artist;
        song.genre = genre;
        return song;
    }

    /**
     * Joins title and artist with "/", so a missing artist shows as "null".
     */
    private static String names(List<Midi> songs) {
        List<String> names = new ArrayList<>();
        for (Midi song : songs) names.add(song.title + "/" + song.artist);
        return names.toString();
    }
}
