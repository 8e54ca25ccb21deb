/*
 * Helpers the karaoke tests share for finding and tapping what the app shows. Each lookup starts
 * from page, which reaches the fragment on top of the current tab through two fragment managers,
 * and searches its view tree with text. row climbs from a matched title to its list row, and tap
 * polls for that row before clicking. main returns only once the karaoke list has loaded, and
 * preview builds on tap to go from that list to a song's preview screen.
 */
package com.altevo.freeofflinekaraoke.ui.activity.karaoke;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import app.util.AppPreferences;
import com.altevo.freeofflinekaraoke.ui.activity.MainActivity;
import com.gosu.karaoke.download.free.offline.music.R;
import libraryserver.LibraryServer;
import start.Start;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the karaoke screens in the tests: the main screen, the top page of its tab, rows by title. */
public final class KaraokeScreens {
    /**
     * Never instantiated; every member is static.
     */
    private KaraokeScreens() {
    }

    /** Launches the app with the policy accepted: the main screen, once the karaoke tab shows its groups. */
    public static ActivityController<?> main(LibraryServer server) throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPolicyAccepted(true);
        ActivityController<?> main = Start.follow(Start.launch(server.url()), 20_000);
        // Waits up to 10 s for a row titled Night Train Home on the top page; the test fails if
        // the wait gives false.
        assertTrue(Start.waitFor(() -> row(page((MainActivity) main.get()), "Night Train Home") != null, 10_000));
        return main;
    }

    /** The view of the page on top of the current tab. */
    public static View page(MainActivity main) {
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        // The pages live in the tab fragment's own child manager, so the page is looked up there
        // and not in the activity's manager.
        return tab.getChildFragmentManager().findFragmentById(R.id.container_fragment).getView();
    }

    /** The last shown TextView under view whose text is text (and whose id is id, unless 0), or null. */
    public static TextView text(View view, String text, int id) {
        // A hidden view prunes its whole subtree, since isShown is false for every descendant of a
        // hidden view too.
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && (id == 0 || view.getId() == id)) return (TextView) view;
        if (view instanceof ViewGroup) {
            // Depth first and from the last child back, so among several matches the one drawn
            // latest, on top, is returned.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown list row under root whose title is title, or null. */
    public static View row(View root, String title) {
        View view = text(root, title, R.id.myTextViewTitle);
        while (view != null && view.getId() != R.id.root) view = (View) view.getParent();
        return view;
    }

    /** Waits for the row titled title on the top page, then taps it, or the view with id inside it. */
    public static void tap(MainActivity main, String title, int id) throws Exception {
        // A one-element array, since the lambda can only assign into an effectively final holder.
        View[] row = new View[1];
        // The page the tap opens may come on top a little later, over a row of the same title.
        assertTrue(title, Start.waitFor(() -> (row[0] = row(page(main), title)) != null
                && (id == 0 || row[0].findViewById(id) != null), 10_000));
        (id == 0 ? row[0] : row[0].findViewById(id)).performClick();
        // Runs the tasks the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the main screen: the group titled song, then the song's sing button: the preview's controller. */
    public static ActivityController<?> preview(ActivityController<?> main, String song) throws Exception {
        tap((MainActivity) main.get(), song, 0);
        // The song's row carries the same title as its group, so this tap waits until a row with
        // that title also holds the sing button.
        tap((MainActivity) main.get(), song, R.id.myImageButtonSing);
        return Start.follow(main, 5_000);
    }
}
