/*
 * Checks the music and trend tabs and the album, artist, genre and search pages against the four
 * songs MainScreenTest adds. Rows are read through titles and tapped through tap. A change to the
 * media store shows on screen only after something makes the app reload: the fab, a record-done
 * broadcast, onSongDeleted or a granted permission. Permission results, menu items and Main's
 * methods are called directly, with the codes and arguments the app itself uses.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.browse.AlbumDetailFragment;
import app.ui.browse.GenreDetailFragment;
import app.ui.browse.SearchFragment;
import app.ui.container.ContainerFragment;
import app.ui.live.base.ArtistAlbumFragment;
import app.ui.live.base.GenresFragment;
import app.ui.live.songs.LiveSongFragment;
import app.util.AppPreferences;
import com.altevo.freeofflinekaraoke.data.helper.App;
import com.altevo.freeofflinekaraoke.data.model.Song;
import com.gosu.karaoke.download.free.offline.music.R;
import start.Start;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The music and trend tabs, the album, artist and genre pages and the music search, on the device's media store. */
@RunWith(RobolectricTestRunner.class)
public class MusicPagesTest extends MainScreenTest {

    @Test
    public void musicTabListsTheDeviceSongsAndPlaysTheListFromTheTappedOne() throws Exception {
        Fragment music = tab(R.id.myImageButtonMusic);
        // Songs are listed by title, not in the order they were added.
        assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Gamma"), titles(page(LiveSongFragment.class, 4)));

        List<Song> songs = App.getInstance().getSongs();
        Song alpha = songs.get(0), gamma = songs.get(3);
        // The string id is the store's numeric id as text, and store songs count as offline; Alpha
        // and Gamma share the album First but not the artist.
        assertEquals(String.valueOf(gamma.getSongId()), gamma.getId());
        assertTrue(gamma.getPath().endsWith("/Music/Gamma.mp3"));
        assertEquals(Arrays.asList("Bob", "First"), Arrays.asList(gamma.getArtist(), gamma.getAlbumName()));
        assertEquals(alpha.getAlbumId(), gamma.getAlbumId());
        assertNotEquals(alpha.getArtistId(), gamma.getArtistId());
        assertTrue(gamma.isOffline());

        // Tapping a row plays the list from that song, so the mini player shows Gamma.
        tap(music, "Gamma");
        assertPlaying("Gamma");
    }

    @Test
    public void musicTabReloadsOnTheFabAfterARecordingAndAfterADeleteButNotOnEveryResume() throws Exception {
        Fragment music = tab(R.id.myImageButtonMusic);
        page(LiveSongFragment.class, 4);
        addSong("Epsilon", "Eve", "Fourth", "Pop");
        // Epsilon appears only after the fab is tapped.
        music.getView().findViewById(R.id.fab).performClick();
        page(LiveSongFragment.class, 5);

        addSong("Zeta", "Eve", "Fourth", "Pop");
        // A plain pause and resume does not reload, so Zeta is still missing with five rows.
        controller.pause().resume();
        page(LiveSongFragment.class, 5);
        controller.pause();
        // The record-done broadcast, sent while paused, makes the next resume reload; idle lets
        // the receiver run before the resume.
        main.sendBroadcast(new Intent("com.altevo.freeofflinekaraoke.ui.activity.ACTION_RECORD_DONE"));
        idle();
        controller.resume();
        page(LiveSongFragment.class, 6);

        main.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[] {"Alpha"});
        // Deleting through the resolver alone is not seen; onSongDeleted reloads, leaving Beta
        // first.
        main.onSongDeleted();
        assertEquals("Beta", titles(page(LiveSongFragment.class, 5)).get(0));

        RecyclerView list = music.getView().findViewById(R.id.recyclerview);
        boolean[] rebound = {false};
        // notifyDataSetChanged reaches an observer as onChanged, so the flag shows
        // onPlaybackUpdated rebound the rows.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rebound[0] = true;
            }
        });
        main.onPlaybackUpdated();
        assertTrue(rebound[0]);
    }

    @Test
    public void editModeFollowsTheStorageGrant() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(main.getApplication()).denyPermissions(storage);
        Fragment music = tab(R.id.myImageButtonMusic);
        // With storage denied, opening the music tab requests permissions with code 10102.
        assertEquals(10102, shadowOf(main).getLastRequestedPermission().requestCode);
        View fab = music.getView().findViewById(R.id.fab);

        // The denial hides the fab and toasts the grant message.
        main.onRequestPermissionsResult(10102, storage, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(fab.isShown());
        assertEquals(main.getString(R.string.grant_message), ShadowToast.getTextOfLatestToast());

        shadowOf(main.getApplication()).grantPermissions(storage);
        addSong("Epsilon", "Eve", "Fourth", "Pop");
        // The grant reloads the list, which picks up Epsilon, added while storage was denied, and
        // shows the fab.
        main.onRequestPermissionsResult(10102, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        page(LiveSongFragment.class, 5);
        assertTrue(fab.isShown());
    }

    @Test
    public void trendTabListsTheGenresAndAGenresPageShufflesItsSongs() throws Exception {
        Fragment trend = tab(R.id.myImageButtonTrend);
        // There is one row per genre, in name order; the Pop page then lists Alpha and Gamma, with
        // the genre as its toolbar title.
        assertEquals(Arrays.asList("Jazz", "Pop", "Rock"), titles(page(GenresFragment.class, 3)));
        tap(trend, "Pop");
        Fragment genre = page(GenreDetailFragment.class, 2);
        assertEquals(Arrays.asList("Alpha", "Gamma"), titles(genre));
        assertEquals("Pop", ((Toolbar) genre.getView().findViewById(R.id.toolbar)).getTitle());

        // Shuffling the genre stores the shuffle flag in preferences.
        shadowOf(main).clickMenuItem(R.id.action_shuffle_genre);
        assertTrue(AppPreferences.getInstance(main).isShuffle());
    }

    @Test
    public void albumAndArtistPagesShowTheirSongs() throws Exception {
        assertEquals(Arrays.asList("First", "Alpha", "Gamma"), titles(albumPage()));
        // Delete from device first opens a confirm dialog, which is dismissed here without
        // deleting.
        shadowOf(main).clickMenuItem(R.id.action_delete_from_device);
        idle();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                main.getString(R.string.delete_songs_title)) != null);
        ShadowDialog.getLatestDialog().dismiss();

        // Go to artist opens Ann, the album's artist, with her two songs after her name row.
        shadowOf(main).clickMenuItem(R.id.action_go_to_artist);
        assertEquals(Arrays.asList("Ann", "Alpha", "Beta"), titles(page(app.ui.browse.ArtistDetailFragment.class, 3)));

        // Only Bob's song from First is listed, so Alpha from the same album is left out.
        main.showArtistAlbum("Bob", "First");
        assertEquals(Arrays.asList("Gamma"), titles(page(ArtistAlbumFragment.class, 1)));
        ((ContainerFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main)).showArtistSongs("Cid");
        // showArtistSongs opens the search package's artist page, a different class from the
        // browse one above.
        assertEquals(Arrays.asList("Cid", "Delta"), titles(page(app.ui.search.ArtistDetailFragment.class, 2)));
    }

    @Test
    public void musicSearchFindsSongsAlbumsAndArtistsByPartOfTheirName() throws Exception {
        // showDownloads opens the search page, whose toolbar menu is filled later, so both the
        // page and the search item are waited for.
        main.showDownloads();
        Start.waitFor(() -> top() instanceof SearchFragment && top().isResumed(), 5_000);
        Fragment search = top();
        Start.waitFor(() -> ((Toolbar) search.getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.search) != null, 5_000);
        SearchView box = (SearchView) ((Toolbar) search.getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.search).getActionView();
        idle();

        // Matching ignores case and takes any part of a name: ALP finds the song Alpha, n finds
        // the album Second and the artist Ann, and zz finds nothing.
        box.setQuery("ALP", false);
        assertEquals(Arrays.asList("Alpha"), titles(page(SearchFragment.class, 1)));
        box.setQuery("n", false);
        assertEquals(Arrays.asList("Second", "Ann"), titles(page(SearchFragment.class, 2)));
        box.setQuery("zz", false);
        assertTrue(Start.waitFor(() -> find(search.getView(), main.getString(R.string.empty_list)) != null, 5_000));

        box.setQuery("Sec", false);
        // Tapping the album result opens its page: the album row, then its one song, Beta.
        tap(page(SearchFragment.class, 1), "Second");
        assertEquals(Arrays.asList("Second", "Beta"), titles(page(AlbumDetailFragment.class, 2)));
    }
}
