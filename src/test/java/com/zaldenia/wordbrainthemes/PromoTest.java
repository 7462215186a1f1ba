/*
 * Runs AdManager's promotion against a local HTTP server. The server serves sample files copied
 * into a temporary folder, with the settings or end-dialog file optionally replaced. Tests wait
 * for the promotion tiles to reach the menu, then check tile taps, banner rotation, how the
 * settings lines are read, and when the end dialog is offered. The server must be up before
 * AdManager reads from it, and stopServer shuts down the last one after each test.
 */
package com.zaldenia.wordbrainthemes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import promohost.PromoServer;

public class PromoTest extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    HttpServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        System.setProperty("http.proxyPort", "9");
    }

    /** Serves the sample promotion files, with the settings and end-dialog files given. */
    void serve(String settings, String dialog) throws Exception {
        File root = folder.getRoot(), sample = new File("stubs/promo");
        // Files.walk lists a directory before its contents, so each folder exists before files are
        // copied into it.
        for (File from : Files.walk(sample.toPath()).map(p -> p.toFile()).toArray(File[]::new)) {
            File to = new File(root, sample.toPath().relativize(from.toPath()).toString());
            if (from.isDirectory()) to.mkdirs();
            else Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Writing over a copied file lets a test choose its lines while keeping the rest of the
        // sample.
        if (settings != null) Files.write(new File(root, "android/wordpuzzle_EN.txt").toPath(), settings.getBytes());
        if (dialog != null) Files.write(new File(root, "android/endDialog/wordpuzzle_EN.txt").toPath(), dialog.getBytes());
        server = PromoServer.start(root);
    }

    /** Launches and waits until AdManager has put its promotion along the bottom of the menu. */
    IMainActivity launchPromoted() throws Exception {
        launch();
        // The promotion comes from the HTTP server, so the loop waits real time, 50 ms a try for
        // up to 100 tries. After each wait it drains the main looper so posted work can run.
        for (int i = 0; i < 100 && activity.appsRelative == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertNotNull(activity.appsRelative);
        return activity;
    }

    ImageView tile(int index) {
        return (ImageView) activity.appsRelative.getChildAt(index);
    }

    @Test
    public void menuShowsTheServersAppTilesAndOffersItsDialogOnTheBackKey() throws Exception {
        serve(null, null);
        launchPromoted();
        assertEquals(3, activity.appsRelative.getChildCount());
        for (int i = 0; i < 3; i++) assertNotNull(((BitmapDrawable) tile(i).getDrawable()).getBitmap());
        tap(tile(1));
        // Tile 1 opens the store URI for the second sample app.
        assertEquals(AdManager.appStoreURI + "com.example.cards", shadowOf(activity).getNextStartedActivity().getDataString());
        tapId(12);
        // The tiles hide on the pack list and come back with the menu.
        assertEquals(View.GONE, activity.appsRelative.getVisibility());
        activity.onBackPressed();
        assertEquals(View.VISIBLE, activity.appsRelative.getVisibility());

        activity.onBackPressed();
        // Back on the menu offers the end dialog; back again only dismisses it.
        assertTrue(activity.endPromoDialog.isShowing());
        activity.onBackPressed();
        assertFalse(activity.endPromoDialog.isShowing());
        activity.onBackPressed();
        // View 101 accepts: the choice is saved as 1, the promoted app's page opens and the
        // activity finishes.
        tap(activity.endPromoDialog.findViewById(101));
        assertEquals(1, activity.getAdChoice());
        assertTrue(activity.isFinishing());
        assertEquals(AdManager.appStoreURI + "com.example.puzzle", shadowOf(activity).getNextStartedActivity().getDataString());

        launchPromoted();
        activity.onBackPressed();
        // With the accept saved, the next launch offers no dialog until resetDialogChoices clears
        // it.
        assertNull(activity.endPromoDialog);
        activity.resetDialogChoices();
        launchPromoted();
        activity.onBackPressed();
        // View 100 declines, counts one refusal, and also finishes.
        tap(activity.endPromoDialog.findViewById(100));
        assertEquals(1, activity.getNoCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannersRotateEveryDurationSeconds() throws Exception {
        // Lines: three app names, then the banner count, then how many seconds each banner stays.
        serve("com.example.puzzle\ncom.example.cards\ncom.example.chess\n3\n2\n", null);
        launchPromoted();
        assertEquals(3, activity.appsRelative.getChildCount());
        // Only one tile shows at a time, advancing every 2 s and wrapping from tile 2 back to 0.
        int[] shown = {0, 1, 2, 0};
        for (int step = 0; step < shown.length; step++) {
            for (int i = 0; i < 3; i++)
                assertEquals(i == shown[step] ? View.VISIBLE : View.GONE, tile(i).getVisibility());
            idle(2000);
        }
        // After four 2 s waits tile 1 is showing again, which tap requires.
        tap(tile(1));
        assertEquals(AdManager.appStoreURI + "com.example.cards", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void settingsFileBranches() throws Exception {
        // Each file gives three names, then a banner count and a duration. The cases are a count
        // of 2 with a non-numeric duration, a count of 1 with no duration, a count of 7, and no
        // count. Every case keeps the default duration of 10; a count of 7 or none gives 0
        // banners.
        String[] settings = {"a\nb\nc\n2\nsoon\n", "a\nb\nc\n1\n", "a\nb\nc\n7\n5\n", "a\nb\nc\n"};
        int[] banners = {2, 1, 0, 0};
        for (int i = 0; i < settings.length; i++) {
            serve(settings[i], null);
            launch();
            AdManager manager = new AdManager(activity);
            manager.readGameFile();
            assertEquals(banners[i], manager.bannerCount);
            assertEquals(10, manager.bannerDuration);
            assertEquals("c", manager.app3Name);
            server.stop(0);
        }
        // With a count of 3 the duration line is read, and 4 replaces the default 10.
        serve("a\nb\nc\n3\n4\n", null);
        AdManager manager = new AdManager(activity);
        manager.readGameFile();
        assertEquals(4, manager.bannerDuration);
    }

    @Test
    public void promotionCodeRules() throws Exception {
        // End-dialog file: a promotion code, then the promoted app.
        serve(null, "7\ncom.example.puzzle\n");
        launchPromoted();
        assertNotNull(activity.endPromoDialog);
        assertEquals(7, activity.getPromoteCode());

        // A saved accept suppresses the dialog on the next launch.
        activity.setAdChoice(1);
        launchPromoted();
        assertNull(activity.endPromoDialog);

        activity.setAdChoice(0);
        // Two saved refusals suppress it as well.
        activity.setNoCount();
        activity.setNoCount();
        launchPromoted();
        assertNull(activity.endPromoDialog);
        server.stop(0);

        // A new code, 8, brings the dialog back and resets the refusal count to 0.
        serve(null, "8\ncom.example.puzzle\n");
        launchPromoted();
        assertNotNull(activity.endPromoDialog);
        assertEquals(0, activity.getNoCount());
        assertEquals(8, activity.getPromoteCode());
    }
}
