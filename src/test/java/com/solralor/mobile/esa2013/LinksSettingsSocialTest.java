/*
 * Exercises, under Robolectric, how scanned QR codes and esa2013 links reach detail screens. It
 * also covers how the settings screen updates its summaries and starts push registration, how the
 * Twitter screen fills its list from a local stub server, and how the media manager fragment
 * queues downloads. Scan tests share the scan helper, which drives the home screen's menu through
 * MainMenuTest's menuRows and click and then answers the scanner's request. Tests that wait on
 * background work sleep briefly and idle the main looper, up to a fixed bound. The two tests about
 * a screen left early use semaphores to hold a background request or file check while that screen
 * is torn down.
 */
package com.solralor.mobile.esa2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.esa2013.ui.DummyActivity;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.QrActivity;
import com.solralor.mobile.esa2013.ui.SettingsActivity;
import com.solralor.mobile.esa2013.ui.TwitterActivity;
import com.solralor.mobile.esa2013.ui.fragments.MediaManagerFragment;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import stubserver.TwitterServer;

/**
 * The static helpers scan, choose, avatar and avatarFile are package-visible, so they can be
 * called from other tests in this package.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksSettingsSocialTest {

    /** Opens the home screen on the sample conference, taps the QR row and answers the scan with the code. */
    static Intent scan(String code) {
        // A one-element array lets menuRows hand back the activity it built as well as the rows it
        // returns.
        MainMenuActivity[] home = new MainMenuActivity[1];
        List<Object> rows = MainMenuTest.menuRows(home);
        int qr = 0;
        // Walks to the first row that is a MenuLink with target 3. A menu without such a row runs
        // past the end, and rows.get throws IndexOutOfBoundsException.
        while (!(rows.get(qr) instanceof MenuLink) || ((MenuLink) rows.get(qr)).getTarget() != 3) {
            qr++;
        }
        MainMenuTest.click(home[0], qr);
        // The QR row must start the zxing SCAN intent, or the test fails here.
        Intent ask = shadowOf(home[0]).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", ask.getAction());
        // Returning RESULT_OK with SCAN_RESULT hands the scanned text back to the home screen. The
        // screen it then starts is the result, or null if none was started, which the not-found
        // test relies on.
        shadowOf(home[0]).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return shadowOf(home[0]).getNextStartedActivity();
    }

    @Test
    public void scanningASessionCodeFromTheMenuOpensThatSession() {
        TestDb.sample();
        Intent next = scan("esa2013://conference/session/2");
        assertEquals(SessionDetailsExpanded.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check instead of matching some id.
        assertEquals(2L, next.getLongExtra("SessionID", -1));
    }

    @Test
    public void scannedPersonAbstractAndPresentationCodesOpenTheirScreens() {
        TestDb.sample();
        // Each scan builds a fresh home screen, so the three checks share only the database.
        Intent next = scan("esa2013://conference/person/83");
        assertEquals(PersonDetailsExpanded.class.getName(), next.getComponent().getClassName());
        assertEquals(83L, next.getLongExtra("PersonID", -1));
        next = scan("esa2013://conference/abstract/12");
        assertEquals(AbstractDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12L, next.getLongExtra("AbsNo", -1));
        next = scan("esa2013://conference/presentation/71");
        assertEquals(PresentationDetailsExpanded.class.getName(), next.getComponent().getClassName());
        assertEquals(71L, next.getLongExtra("PresId", -1));
    }

    @Test
    public void unknownIdsOtherSchemesAndNonNumericIdsAreNotFound() {
        TestDb.sample();
        // The codes are an unknown session id, an unknown abstract id, a non-esa2013 scheme and a
        // non-numeric id. Each must start nothing and leave a "Not Found" toast, and the code is
        // the assertion message so a failure names the case.
        for (String code : new String[]{"esa2013://conference/session/99", "esa2013://conference/abstract/1",
                "http://conference/session/2", "esa2013://conference/person/abc"}) {
            assertNull(code, scan(code));
            assertEquals(code, "Not Found", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void qrDroidsAnswerOpensTheScannedPerson() {
        TestDb.sample();
        // setup() runs the lifecycle up to resume, and the screen must already have asked for a
        // scan with the la.droid.qr.scan action.
        QrActivity qr = Robolectric.buildActivity(QrActivity.class).setup().get();
        Intent ask = shadowOf(qr).getNextStartedActivity();
        assertEquals("la.droid.qr.scan", ask.getAction());
        // The host here is "c", not "conference", yet the person screen is still expected, so
        // routing is expected to depend on the path.
        shadowOf(qr).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(QrActivity.RESULT, "esa2013://c/person/82"));
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertEquals(PersonDetailsExpanded.class.getName(), next.getComponent().getClassName());
        assertEquals(82L, next.getLongExtra("PersonID", -1));
    }

    @Test
    public void aPersonLinkReachesThatPersonsScreen() throws Exception {
        TestDb.sample();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("esa2013://person/82"));
        Context app = RuntimeEnvironment.getApplication();
        // Resolving through the package manager lets the manifest's intent filters pick the
        // target, as the system would, and that target must be DummyActivity.
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        assertEquals(DummyActivity.class.getName(), link.getComponent().getClassName());
        Activity shown = Start.runUntilStill(link, null);
        assertTrue(shown instanceof PersonDetailsExpanded);
        // Checking a field loaded for person 82 shows the screen read the database, not just that
        // it opened.
        assertEquals("Diaz", ((TextView) shown.findViewById(R.id.person_second_line)).getText().toString());
    }

    @Test
    public void linkKindsOpenSessionPresentationAndAbstract() {
        // Each entry holds the link path, the expected screen class and the id extra key.
        String[][] kinds = {{"session/4", SessionDetailsExpanded.class.getName(), "SessionID"},
                {"presentation/73", PresentationDetailsExpanded.class.getName(), "PresId"},
                {"abstract/13", AbstractDetailActivity.class.getName(), "AbsNo"}};
        for (String[] kind : kinds) {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("esa2013://" + kind[0]));
            // DummyActivity is built straight from the link here, skipping resolution, and must
            // forward to the detail screen.
            DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class, link).setup().get();
            Intent next = shadowOf(dummy).getNextStartedActivity();
            assertEquals(kind[1], next.getComponent().getClassName());
            // Stripping non-digits from the path gives the expected id, so "presentation/73" gives
            // 73.
            assertEquals(Long.parseLong(kind[0].replaceAll("\\D", "")), next.getLongExtra(kind[2], -1));
        }
    }

    /** Picks the entry at the position in the list dialog that is showing. */
    static void choose(int position) {
        // Idling first lets the dialog opened by the caller's click appear. Idling afterwards lets
        // the choice's effects land before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsSummariesFollowTheChoicesAndPushRegisters() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        // These are the summaries before any choice is made.
        assertEquals("Any network", settings.findPreference("select_type").getSummary());
        assertEquals("Every hour", settings.findPreference("updates_interval").getSummary());

        // Row 1 opens the interval list, and entry 2 must read "Every day". The same choice must
        // also toast the last update time.
        list.performItemClick(null, 1, 0);
        choose(2);
        assertEquals("Every day", settings.findPreference("updates_interval").getSummary());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("last update on "));
        list.performItemClick(null, 0, 0);
        choose(1);
        assertEquals("Wi-Fi only", settings.findPreference("select_type").getSummary());

        // Row 2 must start a c2dm REGISTER service intent carrying the sender extra.
        list.performItemClick(null, 2, 0);
        Intent push = shadowOf(settings).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", push.getAction());
        assertEquals("sender@example.com", push.getStringExtra("sender"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twitterScreenListsTheTaggedTweetsAndItsMenuOpensTheSocialLink() throws Exception {
        // The server is stopped in finally so the port is free again; the portal test binds the
        // same port.
        TwitterServer server = TwitterServer.start(8083, "stubs/data");
        try {
            TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
            ListView list = (ListView) twitter.findViewById(R.id.listView1);
            String[] users = {"anna_k", "ben_m", "carla_r", "dev_dan"};
            // Polls up to 200 times at 50 ms, about 10 s, until four rows exist and every one
            // shows an avatar. Idling lets posted results reach the views.
            for (int t = 0; t < 200 && (list.getChildCount() < 4 || avatar(list.getChildAt(0)) == null
                    || avatar(list.getChildAt(1)) == null || avatar(list.getChildAt(2)) == null
                    || avatar(list.getChildAt(3)) == null); t++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(4, list.getCount());
            for (int i = 0; i < 4; i++) {
                // Native graphics mode gives real bitmap decoding, so sameAs compares actual
                // pixels against the stub's PNG for that user.
                assertTrue(users[i], avatar(list.getChildAt(i)).sameAs(avatarFile(users[i])));
            }
            // Forces the rows to rebind, so the texts checked below are the ones a redraw
            // produces.
            list.invalidateViews();
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                View row = list.getChildAt(i);
                assertEquals(users[i], ((TextView) row.findViewById(R.id.username)).getText().toString());
                assertTrue(((TextView) row.findViewById(R.id.message)).getText().toString().toLowerCase().contains("#esa2013"));
                assertTrue(((TextView) row.findViewById(R.id.messageOf)).getText().toString().contains(" Sep 2013 "));
            }

            // The menu item with id R.id.text must open the social page URL as a view intent.
            shadowOf(twitter).clickMenuItem(R.id.text);
            Intent social = shadowOf(twitter).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, social.getAction());
            assertEquals("http://www.facebook.com", social.getDataString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void twitterScreensLeftBeforeTheAnswerOrAnsweredByAWifiLoginPageDoNotCrash() throws Exception {
        // A Wi-Fi login page stands in the search service's place; its answers wait for the test.
        Semaphore asked = new Semaphore(0), answer = new Semaphore(0);
        // Binds the same local port as the Twitter stub, so the screen's request reaches this
        // handler.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 8083), 0);
        // Each request releases asked so the test knows it arrived, then blocks on answer. Only
        // then does it reply 200 with an HTML page in place of the expected data.
        portal.createContext("/", ex -> {
            asked.release();
            answer.acquireUninterruptibly();
            byte[] page = "<html><body>Sign in to the conference Wi-Fi</body></html>".getBytes();
            ex.sendResponseHeaders(200, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        portal.start();
        try {
            ActivityController<TwitterActivity> left = Robolectric.buildActivity(TwitterActivity.class).setup();
            // Waits up to 5 s for the first screen's request, then destroys that screen while its
            // reply is still held.
            assertTrue(asked.tryAcquire(5, TimeUnit.SECONDS));
            left.pause().stop().destroy();
            TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
            // The left screen's request is answered first, then the open one's.
            answer.release(2);
            ListView list = (ListView) twitter.findViewById(R.id.listView1);
            // Polls up to about 5 s for an adapter. The login-page reply must leave an empty list
            // instead of a crash.
            for (int t = 0; t < 100 && list.getAdapter() == null; t++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            // Extra permits free any handler still blocked on answer if an assertion failed
            // earlier.
            answer.release(2);
            portal.stop(0);
        }
    }

    /** The avatar a tweet row shows, null while it loads. */
    static Bitmap avatar(View row) {
        // The cast assumes the avatar ImageView holds a BitmapDrawable once one is set.
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) row.findViewById(R.id.avatar)).getDrawable();
        return shown == null ? null : shown.getBitmap();
    }

    static Bitmap avatarFile(String user) throws Exception {
        // The relative path resolves against the working directory, into the same stubs/data tree
        // the stub server is started with.
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/avatars", user + ".png"));
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void mediaManagerListsTheMediaAndAsksTheDownloadManagerForEachFile() throws Exception {
        TestDb.sample();
        // Nothing in the app hosts the fragment: a bare activity does here.
        SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        // Adding into android.R.id.content places the fragment's views in the host, so
        // host.findViewById reaches them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MediaManagerFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog after idling is taken as the fragment's progress dialog. The loop
        // waits up to about 5 s for it to close.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        ListView list = (ListView) host.findViewById(R.id.general_infos_list);
        DownloadManager dm = (DownloadManager) host.getSystemService(Context.DOWNLOAD_SERVICE);
        String[] files = {"figure11.png", "handout12.txt", "hall_plan.png"};
        assertEquals(3, list.getChildCount());
        Set<String> asked = new HashSet<String>();
        // The query lists every download request enqueued so far.
        Cursor requests = dm.query(new DownloadManager.Query());
        while (requests.moveToNext()) {
            Uri uri = Uri.parse(requests.getString(requests.getColumnIndex(DownloadManager.COLUMN_URI)));
            // Each request's local file must end with files/medias/ followed by the last segment
            // of its URI.
            assertTrue(requests.getString(requests.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    .endsWith("/files/medias/" + uri.getLastPathSegment()));
            // Stripping the media base URL leaves bare file names. Comparing them as sets ignores
            // order and duplicates.
            asked.add(uri.toString().replace("http://127.0.0.1:8081/media/", ""));
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(files[i], ((CheckBox) list.getChildAt(i)).getText().toString());
        }
        assertEquals(new HashSet<String>(Arrays.asList(files)), asked);
    }

    @Test
    public void aMediaManagerLeftWhileDownloadingAsksForEachFileAndTheNextTakesTheCompletions() throws Exception {
        TestDb.sample();
        Semaphore atFileCheck = new Semaphore(0), goOn = new Semaphore(0);
        // Each file check of the download loop waits until the test lets it go on.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                // ShadowLog writes log lines to this stream. A line containing "fileExists" is
                // taken as the loop's file check: it signals the test and then blocks the thread
                // that logged.
                if (line.contains("fileExists")) {
                    atFileCheck.release();
                    goOn.acquireUninterruptibly();
                }
            }
        };
        try {
            DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            ActivityController<SherlockFragmentActivity> left = Robolectric.buildActivity(SherlockFragmentActivity.class).setup();
            left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MediaManagerFragment()).commit();
            shadowOf(Looper.getMainLooper()).idle();
            // Waits for the first file check, then destroys the host while its loop is held there.
            assertTrue(atFileCheck.tryAcquire(5, TimeUnit.SECONDS));
            left.pause().stop().destroy();
            // Three permits let the held loop pass three file checks. The poll then waits up to 5
            // s for three requests.
            goOn.release(3);
            for (int t = 0; t < 100 && shadowOf(dm).getRequestCount() < 3; t++) {
                Thread.sleep(50);
            }
            assertEquals(3, shadowOf(dm).getRequestCount());
            // Once destroyed, the left screen must leave no receiver registered for download
            // completion.
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
                    new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

            // Opened again, the screen hears of a file the left one asked for before its own loop asks.
            atFileCheck.drainPermits();
            // Draining stale permits makes the next tryAcquire wait for the new screen's own first
            // check.
            SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MediaManagerFragment()).commit();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(atFileCheck.tryAcquire(5, TimeUnit.SECONDS));
            // The earliest recorded request's id is broadcast as complete while the new loop is
            // still held.
            Cursor first = dm.query(new DownloadManager.Query());
            first.moveToFirst();
            host.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, first.getLong(first.getColumnIndex(DownloadManager.COLUMN_ID))));
            shadowOf(Looper.getMainLooper()).idle();
            goOn.release(3);
            // Its own loop then asks again for the files not yet there.
            for (int t = 0; t < 100 && shadowOf(dm).getRequestCount() < 6; t++) {
                Thread.sleep(50);
            }
        } finally {
            // Restores normal log output, and the extra permits free any loop thread still blocked
            // on goOn.
            ShadowLog.stream = null;
            goOn.release(6);
        }
    }
}
