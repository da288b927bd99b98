/*
 * Tests the home screen's update_menu import against the conference server and against a
 * hand-built HTTP server on the same port, and checks that the import survives the activity being
 * stopped or recreated while it runs. update and joinImport are the two ways of waiting: update
 * polls the progress dialog while idling the main looper, joinImport joins the importer's threads
 * and then idles. Each test first resets the database through TestDb so the app's singleton opens
 * the test's own store.
 */
package com.solralor.mobile.esa2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import com.solralor.mobile.DaoSession;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.esa2013.data_structure.IconizedMenuItem;
import com.solralor.mobile.esa2013.helper.DataImporter;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;

import stubserver.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Opens the home screen, selects update_menu and waits until the import's dialog closes. */
    static MainMenuActivity update(DaoSession session) throws InterruptedException {
        // menuRows is passed a one-element array, and home[0] is used afterwards as the opened
        // home activity.
        MainMenuActivity[] home = new MainMenuActivity[1];
        MainMenuTest.menuRows(home);
        shadowOf(home[0]).clickMenuItem(R.id.update_menu);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // At most 200 rounds of 50 ms, about ten seconds; each sleeps so the importer's thread can
        // run, then idles the looper to run what it posted, such as closing the dialog.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        // Dropping cached entities makes the assertions read what the import wrote.
        session.clear();
        return home[0];
    }

    @Test
    public void updateFillsEveryTableFromTheConferenceServer() throws Exception {
        DaoSession session = TestDb.session();
        ConferenceServer server = ConferenceServer.start(8081, "stubs/data");
        try {
            MainMenuActivity home = update(session);
            for (Class<?> type : TestDb.TYPES) {
                // The class name as message tells which table came back empty.
                assertFalse(type.getSimpleName(), session.loadAll(type).isEmpty());
            }
            List<Object> rows = MainMenuTest.menuRows(new MainMenuActivity[]{home});
            assertTrue(rows.get(1) instanceof IconizedMenuItem);
            assertTrue(rows.get(rows.size() - 1) instanceof MenuLink);
        } finally {
            server.stop();
        }
    }

    /** Sessions come back, persons as an error page, menu links empty, the rest refused. */
    @Test
    public void refusedMalformedOrEmptyDownloadsKeepTheirRowsAndTheImportStillFinishes() throws Exception {
        DaoSession session = TestDb.sample();
        // Counts are taken from the sample data before the import, so the assertions below show
        // which tables kept their rows.
        long persons = session.getPersonDao().count(), roles = session.getRoleDao().count();
        long links = session.getMenuLinkDao().count();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Paths with /sessions/ get a one-row JSON array, paths with /persons/ get an HTML
            // page, and every other path gets an empty body.
            byte[] body = (path.contains("/sessions/") ? "[{\"entity_id\":1,\"start_date\":\"2013-08-27T09:00:00+0200\",\"status\":1}]"
                    : path.contains("/persons/") ? "<html><body>Service unavailable</body></html>" : "").getBytes();
            // Empty bodies are refused with 403, except under /menulinks/, which get 200 with
            // nothing in them.
            boolean refused = body.length == 0 && !path.contains("/menulinks/");
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(refused ? 403 : 200, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            update(session);
            // After a good download, only the one served session row remains.
            assertEquals(1, session.getSessionEventDao().count());
            // HTML, an empty 200 and a 403 each leave their table at the count taken before.
            assertEquals(persons, session.getPersonDao().count());
            assertEquals(roles, session.getRoleDao().count());
            assertEquals(links, session.getMenuLinkDao().count());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** Waits for the update's background thread and runs what it posted. */
    static void joinImport() throws InterruptedException {
        // Threads are matched by class name prefix, so DataImporter and classes nested in it
        // count; joining waits for the download to end.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(DataImporter.class.getName())) {
                thread.join();
            }
        }
        // Idling afterwards runs what the finished thread posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUpdateEndingAfterTheHomeScreenWasLeftOrTurnedDoesNotCrash() throws Exception {
        TestDb.session();
        ConferenceServer server = ConferenceServer.start(8081, "stubs/data");
        try {
            ActivityController<MainMenuActivity> left = Robolectric.buildActivity(MainMenuActivity.class).setup();
            shadowOf(left.get()).clickMenuItem(R.id.update_menu);
            Dialog progress = ShadowDialog.getLatestDialog();
            // Pausing, saving state and stopping before the import ends means its result arrives
            // while the activity is stopped with its state saved.
            left.pause().saveInstanceState(new Bundle()).stop();
            joinImport();
            // The dialog is closed even though the activity was stopped when the import ended.
            assertFalse(progress.isShowing());
            left.start().resume();
            // Exactly one back-stack entry must be present once the activity has been started and
            // resumed again.
            assertEquals(1, left.get().getSupportFragmentManager().getBackStackEntryCount());

            ActivityController<MainMenuActivity> turned = Robolectric.buildActivity(MainMenuActivity.class).setup();
            shadowOf(turned.get()).clickMenuItem(R.id.update_menu);
            // recreate replaces the activity while the import is still running, so the result
            // arrives after the first instance is gone.
            turned.recreate();
            joinImport();
            // The rebuilt activity must show an empty back stack once the import has finished.
            assertEquals(0, turned.get().getSupportFragmentManager().getBackStackEntryCount());
        } finally {
            server.stop();
        }
    }
}
