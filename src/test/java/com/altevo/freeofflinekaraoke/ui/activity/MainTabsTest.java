/*
 * Works on the Main launched by MainScreenTest, tapping a tab and waiting for the page on top of
 * that tab's stack. Each test then checks the rows, the selected button, a dialog or the intent
 * that was started. A back press first pops the current tab's own stack. Only at the stack's root
 * does it open the exit dialog, whose three buttons rate, stay or finish. Started intents and
 * toasts are read from Robolectric shadows after the main looper has been idled, so queued work
 * has run.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.browse.AlbumDetailFragment;
import app.ui.live.base.GenresFragment;
import app.ui.live.songs.LiveSongFragment;
import app.ui.mymusic.MyMusicFragment;
import app.ui.playlist.FavoriteSongsFragment;
import app.ui.search.ArtistDetailFragment;
import app.util.AppPreferences;
import app.viewmodel.ArtistViewModel;
import com.altevo.freeofflinekaraoke.data.helper.App;
import com.altevo.freeofflinekaraoke.data.model.Song;
import com.gosu.karaoke.download.free.offline.music.R;
import smarttools.bananaone.ui.screen.GamePlayActivity;
import start.Start;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, back and exit, the mini player on scroll, the games and my-music tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends MainScreenTest {

    @Test
    public void eachTabKeepsItsPagesAcrossSwitchesAndTheIndicatorFollows() throws Exception {
        // Karaoke is the tab selected on launch; each later tab tap moves the selection to the
        // tapped button.
        assertTrue(main.findViewById(R.id.myImageButtonKaraoke).isSelected());
        tab(R.id.myImageButtonMusic);
        page(LiveSongFragment.class, 4);
        assertTrue(main.findViewById(R.id.myImageButtonMusic).isSelected());
        // Opening the album pushes a page onto the music tab's stack alone.
        main.openAlbum(App.getInstance().getSongs().get(0).getAlbumId(), -1);
        page(AlbumDetailFragment.class, 3);

        // The trend tab's root page is the genres list.
        assertTrue(tab(R.id.myImageButtonTrend) instanceof GenresFragment);
        assertTrue(main.findViewById(R.id.myImageButtonTrend).isSelected());
        assertFalse(main.findViewById(R.id.myImageButtonMusic).isSelected());

        // Coming back to music shows the album page, not the tab's root, so each tab keeps its own
        // stack across switches; back then pops to the song list.
        tab(R.id.myImageButtonMusic);
        assertEquals(Arrays.asList("First", "Alpha", "Gamma"), titles(page(AlbumDetailFragment.class, 3)));
        main.onBackPressed();
        assertEquals(4, titles(page(LiveSongFragment.class, 4)).size());
    }

    @Test
    public void pagesWhoseViewsAreRebuiltShowTheirRowsAgain() throws Exception {
        tab(R.id.myImageButtonTrend);
        rebuild(page(GenresFragment.class, 3));
        // The rows read after the rebuild must be the same three genres, in the same order, as
        // before it.
        assertEquals(Arrays.asList("Jazz", "Pop", "Rock"), titles(page(GenresFragment.class, 3)));

        rebuild(albumPage());
        assertEquals(Arrays.asList("First", "Alpha", "Gamma"), titles(page(AlbumDetailFragment.class, 3)));
    }

    /** Takes the page's view away and gives it a new one, as a pager does with the pages it leaves. */
    private static void rebuild(Fragment page) {
        // Each commitNow runs at once, so the view is destroyed and created again before this
        // returns, while the fragment object is kept.
        page.getParentFragmentManager().beginTransaction().detach(page).commitNow();
        page.getParentFragmentManager().beginTransaction().attach(page).commitNow();
    }

    @Test
    public void backPopsTheTabsPagesAndAtItsRootAsksToExitOrRate() throws Exception {
        albumPage();
        main.onBackPressed();
        page(LiveSongFragment.class, 4);
        // The assertion passes whether no dialog has been shown at all or the latest one is
        // closed.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        AlertDialog exit = exitDialog(main);
        // With the library as served, the neutral button opens the store page built from the
        // package name.
        exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("market://details?id=" + main.getPackageName(), startedLink());
        // The negative button only closes the dialog; each check reopens it with another back
        // press at the root.
        exitDialog(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        // Only the positive button finishes Main.
        exitDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        String link = server.url() + "next.html";
        // Once the stored library JSON names a nextone link under app_info, the neutral button
        // opens that link instead; a new Main is built because the first one is already finishing.
        AppPreferences.getInstance(main).setLibraryJson("{\"app_info\": {\"nextone\": \"" + link + "\"}}");
        exitDialog(Robolectric.buildActivity(MainActivity.class).setup().get())
                .getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(link, startedLink());
    }

    private static AlertDialog exitDialog(MainActivity activity) throws Exception {
        activity.onBackPressed();
        idle();
        // The exit_app text confirms the latest dialog is the exit dialog and not some other one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView(), activity.getString(R.string.exit_app)));
        return dialog;
    }

    private String startedLink() {
        idle();
        // getNextStartedActivity removes the intent it returns, so the next call sees only
        // activities started later.
        return shadowOf(main.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void scrollingAListDownHidesTheMiniPlayerAndScrollingUpShowsIt() throws Exception {
        // Thirty more songs make the list long enough to scroll 800 pixels down.
        for (int i = 10; i < 40; i++) addSong("Song " + i, "Eve", "Long", "Pop");
        // A current song id is set before showControlPanel, so the mini player is shown before any
        // scrolling.
        AppPreferences.getInstance(main).setCurrentSongId("1");
        main.showControlPanel();
        View miniPlayer = main.findViewById(R.id.buttonsLayout);
        assertTrue(miniPlayer.isShown());
        Fragment music = tab(R.id.myImageButtonMusic);
        // This result is not asserted; the call only waits until more than five rows are laid out.
        Start.waitFor(() -> titles(music).size() > 5, 5_000);
        RecyclerView list = music.getView().findViewById(R.id.recyclerview);

        // Scrolling down hides the mini player, and a shorter scroll back up shows it again.
        list.scrollBy(0, 800);
        assertFalse(miniPlayer.isShown());
        list.scrollBy(0, -200);
        assertTrue(miniPlayer.isShown());
    }

    @Test
    public void gamesTabOpensThePickedGamesPage() throws Exception {
        Fragment games = tab(R.id.myImageButtonGame);
        assertTrue(Start.waitFor(() -> find(games.getView(), "Tap the Beat") != null, 5_000));
        ((View) find(games.getView(), "Tap the Beat").getParent()).performClick();

        // The tap on the title's parent starts GamePlayActivity with extras taken from the served
        // game list: page and icon links under the server URL, the title, and rotate set to false.
        Intent game = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(server.url() + "tap_the_beat.html", game.getStringExtra("url_home"));
        assertEquals("Tap the Beat", game.getStringExtra("title"));
        assertEquals(server.url() + "game_tap.png", game.getStringExtra("icon"));
        assertFalse(game.getBooleanExtra("rotate", true));
    }

    @Test
    public void myRecordsListsTheSongsSavedUnderTheAppsNameOnceStorageIsGranted() throws Exception {
        String appName = main.getString(R.string.app_name);
        // A song whose artist is the app's name, with no album or genre, is the one My Records
        // should list.
        addSong("Hello_" + appName, appName, null, null);
        Fragment me = tab(R.id.myImageButtonAccound);
        page(MyMusicFragment.class, 3);

        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // With storage denied, tapping My Records requests permissions with code 1232 instead of
        // opening the list.
        shadowOf(main.getApplication()).denyPermissions(storage);
        tap(me, main.getString(R.string.personal_my_record));
        assertEquals(1232, shadowOf(main).getLastRequestedPermission().requestCode);
        // The result is delivered by hand with the same code; a denial only toasts the grant
        // message.
        main.onRequestPermissionsResult(1232, storage, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.grant_message), ShadowToast.getTextOfLatestToast());

        shadowOf(main.getApplication()).grantPermissions(storage);
        // After the grant, the same result opens the artist page for the app's name: a row with
        // the name, then the one song.
        main.onRequestPermissionsResult(1232, storage, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(appName, "Hello_" + appName), titles(page(ArtistDetailFragment.class, 2)));
    }

    @Test
    public void favouriteSongsPlayAndFollowTheFavourites() throws Exception {
        Fragment me = tab(R.id.myImageButtonAccound);
        page(MyMusicFragment.class, 3);
        tap(me, main.getString(R.string.personal_fav_song));
        // The favourites page opens with no rows and shows the empty-list text; Play then only
        // toasts that same text.
        Fragment favourites = page(FavoriteSongsFragment.class, 0);
        assertTrue(Start.waitFor(() -> find(favourites.getView(), main.getString(R.string.empty_list)) != null, 5_000));
        shadowOf(main).clickMenuItem(R.id.action_play);
        assertEquals(main.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());

        // Beta is read from the media store by title to get a full Song; adding it and calling
        // onFavoriteChanged refreshes the page to one row.
        Song beta = ArtistViewModel.songs(main, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", new String[] {"Beta"}).get(0);
        main.getViewModel().addFavorite(beta, added -> main.onFavoriteChanged());
        assertEquals(Arrays.asList("Beta"), titles(page(FavoriteSongsFragment.class, 1)));
        shadowOf(main).clickMenuItem(R.id.action_play);
        // Now Play starts the favourites, and the mini player shows Beta.
        assertPlaying("Beta");
    }
}
