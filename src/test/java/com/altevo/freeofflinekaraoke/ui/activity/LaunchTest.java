/*
 * Drives the app's start against a local library server under Robolectric. Each test launches with
 * Start.launch pointed at the server's URL, then uses Start.follow to track the activity chain
 * until it stops. The test then checks which activity it reached and what the app stored. The
 * server is started before and stopped after every test. The policy-accepted flag in
 * AppPreferences decides whether a launch stops at the policy screen or goes on to Main. The
 * server's hit counts show which requests a launch made.
 */
package com.altevo.freeofflinekaraoke.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import androidx.viewpager.widget.ViewPager;

import app.media.loader.MediaLibraryLoader;
import app.ringtone.DataDirectory;
import app.util.AppPreferences;
import com.altevo.freeofflinekaraoke.data.helper.App;
import com.gosu.karaoke.download.free.offline.music.R;
import libraryserver.LibraryServer;
import start.Start;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        server = LibraryServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstLaunchLoadsTheLibraryShowsPolicyAndAfterAcceptingMain() throws Exception {
        // On a first launch the chain stops at the policy screen, and it does so only after the
        // library has loaded, which is why App already holds the twelve songs served.
        ActivityController<?> policy = Start.follow(Start.launch(server.url()), 20_000);
        Activity activity = policy.get();
        assertTrue(activity instanceof PolicyActivity);
        assertEquals(12, App.getInstance().getAllSongs().size());

        // Tapping Next with the box unchecked only shows the agree-policy toast;
        // peekNextStartedActivity being null proves no activity was queued.
        activity.findViewById(R.id.myButtonNext).performClick();
        assertEquals(activity.getString(R.string.agree_policy), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        ((CheckBox) activity.findViewById(R.id.myCheckBox)).setChecked(true);
        // With the box checked, the same tap moves on to Main and records the acceptance, which
        // later launches read.
        activity.findViewById(R.id.myButtonNext).performClick();
        assertTrue(Start.follow(policy, 5_000).get() instanceof MainActivity);
        assertTrue(AppPreferences.getInstance(activity).isPolicyAccepted());
    }

    @Test
    public void laterLaunchSkipsPolicy() throws Exception {
        // Setting the flag before launch is what makes the chain skip the policy screen and end at
        // Main.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPolicyAccepted(true);
        assertTrue(Start.follow(Start.launch(server.url()), 20_000).get() instanceof MainActivity);
    }

    @Test
    public void libraryReopensOnTheLastSelectedPage() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setPolicyAccepted(true);
        ViewPager pager = Start.follow(Start.launch(server.url()), 20_000).get().findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 2 of the three is chosen here so that the second launch below can show it was
        // remembered.
        pager.setCurrentItem(2);

        // A fresh launch builds a new Main, so reading 2 back shows the selection outlived the
        // first activity.
        pager = Start.follow(Start.launch(server.url()), 20_000).get().findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoadsOnceTheServerAnswers() throws Exception {
        // While the server refuses, the library load fails, so the splash stays and shows its
        // retry button instead of moving on.
        server.setRefusing(true);
        ActivityController<?> splash = Start.launch(server.url());
        View retry = splash.get().findViewById(R.id.myButtonRetry);
        assertTrue(Start.waitFor(retry::isShown, 20_000));

        server.setRefusing(false);
        // The retry reloads against the now-answering server, and the same splash controller is
        // followed on; it ends at the policy screen because the policy was never accepted in this
        // test.
        retry.performClick();
        assertTrue(Start.follow(splash, 20_000).get() instanceof PolicyActivity);
    }

    @Test
    public void aLibraryZipWithADamagedEntryIsNotTakenAsUnzipped() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        byte[] track = "a backing track".getBytes(StandardCharsets.US_ASCII);
        ZipEntry entry = new ZipEntry("song_1.wav");
        // A STORED entry needs its size and CRC set before putNextEntry, so both are computed here
        // from the track bytes.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(track.length);
        CRC32 crc = new CRC32();
        crc.update(track);
        entry.setCrc(crc.getValue());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(entry);
            out.write(track);
        }
        // One byte of the track damaged, e.g. in the download: the entry no longer matches its CRC.
        byte[] bytes = zip.toByteArray();
        // Stored data sits uncompressed in the archive, so the text's offset is found by reading
        // the bytes as ISO-8859-1, one char per byte; flipping the low bit of that byte changes
        // the content but not the archive's layout.
        bytes[new String(bytes, StandardCharsets.ISO_8859_1).indexOf("a backing track")] ^= 1;
        // The archive is written as library.zip in the app's data directory, the file that
        // unzipLibrary then reads.
        Files.write(new File(DataDirectory.Factory.getInstance(app).getDataDir(), "library.zip").toPath(), bytes);

        assertFalse(new MediaLibraryLoader(app).unzipLibrary(app));
    }

    @Test
    public void importedLibraryOfTheSameVersionIsNotDownloadedAgain() throws Exception {
        // The first launch downloads and imports the library; the second runs the same start
        // again.
        Start.follow(Start.launch(server.url()), 20_000);
        ActivityController<?> policy = Start.follow(Start.launch(server.url()), 20_000);

        assertTrue(policy.get() instanceof PolicyActivity);
        // Both launches request the library description, but only the first fetches library.zip.
        assertEquals(2, server.hits("library"));
        assertEquals(1, server.hits("library.zip"));
    }
}
