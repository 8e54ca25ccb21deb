/*
 * The start (README): does the host's part. With the library server stand-in running on loopback, the
 * app's server setting pointed at it and the permissions the manifest asks for granted, Robolectric
 * (which binds the manifest's services, see the pom's argLine) creates the launcher activity and follows
 * the app's own navigation: each activity the current one starts is created in turn. Each screen's
 * activity and visible texts are printed and its window is drawn to target/screens/.
 * Run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import app.ringtone.DataDirectory;
import app.util.AppPreferences;
import com.altevo.freeofflinekaraoke.data.room.KaraokeRoomDb;
import com.altevo.freeofflinekaraoke.data.room.SongRoomDb;
import libraryserver.LibraryServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes window.draw in show render real pixels into the saved PNGs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Screens are numbered from 1 in the order they appear, and each number becomes the prefix of
     * its PNG file. The walk ends when a screen starts nothing within 10 s.
     */
    @Test
    public void start() throws Exception {
        LibraryServer server = LibraryServer.start();
        try {
            ActivityController<?> screen = launch(server.url());
            for (int n = 1; screen != null; n++) {
                show(screen.get(), n);
                // The current screen is paused and stopped before the next one is created, so only
                // one activity is resumed at a time.
                screen = follow(screen, 10_000);
            }
        } finally {
            // Runs even when a screen fails to launch or draw, so a failing run still shuts the
            // server down.
            server.stop();
        }
    }

    /**
     * Points the server setting at url, grants the manifest's permissions and creates the launcher
     * activity.
     */
    public static ActivityController<?> launch(String url) throws Exception {
        // A launch is a new process: singletons made for an earlier test's Application are dropped.
        for (Field singleton : new Field[] {DataDirectory.class.getDeclaredField("instance"),
                KaraokeRoomDb.class.getDeclaredField("instance"), SongRoomDb.class.getDeclaredField("instance"),
                ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance")}) {
            // Lifts Java access checks, so the field can be written whatever its modifiers are.
            singleton.setAccessible(true);
            // A static field takes null as its receiver, so this writes null into each class's
            // field.
            singleton.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageManager manager = app.getPackageManager();
        // The URL is stored before the launcher activity is created below.
        AppPreferences.getInstance(app).setServerUrl(url);
        // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission names,
        // which are then all granted to the app.
        PackageInfo info = manager.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        // The manifest's MAIN/LAUNCHER activity is started the same way as every followed intent.
        return create(manager.getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Lets the app run until the activity starts another, then takes the old one off the screen and
     * creates the new one; null if it starts none within millis.
     */
    public static ActivityController<?> follow(ActivityController<?> from, long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the lambda hand back the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the queue, so each started
        // activity is followed once.
        if (!waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, millis)) return null;
        from.pause().stop();
        // The old screen is destroyed only if it called finish. Otherwise it stays stopped, as it
        // would in the back stack.
        if (from.get().isFinishing()) from.destroy();
        return create(next[0]);
    }

    /** Runs the main looper and lets background work go on until done holds; false after millis. */
    public static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // The deadline is checked only between rounds, so a wait can overrun millis by one round.
        // For example, with 10_000 at most about 500 sleeps of 20 ms fit, which advances simulated
        // time by at most about 25 s.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Moves the simulated clock forward 50 ms and runs the main-looper tasks due in that
            // span, so posted delays and timeouts move on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // This real sleep gives background threads wall-clock time to finish and post their
            // results.
            Thread.sleep(20);
        }
        return true;
    }

    private static ActivityController<?> create(Intent intent) throws Exception {
        // The intent must name an explicit component, or getComponent returns null and this line
        // fails. asSubclass throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is attached and
        // laid out before show draws it.
        ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs the tasks posted during startup before the caller inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void show(Activity activity, int n) throws Exception {
        View window = activity.getWindow().getDecorView();
        // The bitmap is sized from the laid-out decor view. A width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The step number and class name form the file name, e.g. target/screens/2-X.png for the
        // second screen of class X, so a rerun overwrites the same files.
        File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        visibleTexts(window, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + "  (" + png + ")");
        for (String text : texts) System.out.println("   " + text);
    }

    private static void visibleTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden group skips
        // its whole subtree.
        if (!view.isShown()) return;
        // Empty texts are skipped. Buttons and edit fields are TextView subclasses, so their texts
        // count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text prints on one line under its screen.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first in child index order, which decides the printed
            // order.
            for (int i = 0; i < group.getChildCount(); i++) visibleTexts(group.getChildAt(i), texts);
        }
    }
}
