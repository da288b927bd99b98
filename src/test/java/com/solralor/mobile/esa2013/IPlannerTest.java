/*
 * Robolectric tests of the itinerary login and sync against an IPlannerServer on port 8082, loaded
 * from an XML accounts file. Each test seeds the sample database, optionally adds favourites and
 * notes with mark, and drives XmlRpcActivity, FavoritesPageFlipper or IPlannerHelper. It then
 * compares the app's data, read by local, with the server's data, read by remote, both as
 * "id/type" and "id/type:text" strings. waitForToast, menuLink, login and submit repeat the user's
 * steps. Every test stops the server in finally, so the port is free for the next one.
 */
package com.solralor.mobile.esa2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.Notes;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.helper.HelpDialog;
import com.solralor.mobile.esa2013.helper.IPlannerHelper;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.XmlRpcActivity;
import com.solralor.mobile.esa2013.ui.favorites.FavoritesPageFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.timroes.axmlrpc.XMLRPCClient;
import stubserver.IPlannerServer;

@RunWith(RobolectricTestRunner.class)
public class IPlannerTest {

    /**
     * These are the app's default preferences, where a successful login leaves itinerary_user,
     * itinerary_pass and itinerary_auth.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void waitForToast() throws InterruptedException {
        // Polls up to 400 times at 50 ms, about 20 seconds, and idles the main looper each round
        // so posted results and toasts run. It stops at the first toast and returns quietly on
        // timeout. Tests that wait twice call ShadowToast.reset first, because a leftover toast
        // would end the loop at once.
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the home screen's menu link with the given target and returns the intent it starts. */
    static Intent menuLink(int target) {
        // The one-element array lets menuRows hand back the home activity it builds, which is
        // needed for the click and for reading the started intent.
        MainMenuActivity[] home = new MainMenuActivity[1];
        List<Object> rows = MainMenuTest.menuRows(home);
        for (int i = 0; i < rows.size(); i++) {
            // Every matching row is clicked. If none matches, getNextStartedActivity returns null.
            if (rows.get(i) instanceof MenuLink && ((MenuLink) rows.get(i)).getTarget() == target) {
                MainMenuTest.click(home[0], i);
            }
        }
        return shadowOf(home[0]).getNextStartedActivity();
    }

    static XmlRpcActivity login(String mail, String pass) throws InterruptedException {
        // The intent of menu target 4 starts the login screen, so it opens as it would from the
        // home menu.
        XmlRpcActivity screen = Robolectric.buildActivity(XmlRpcActivity.class, menuLink(4)).setup().get();
        submit(screen, mail, pass);
        // Login finishes on another thread, and the toast it shows is how the helper knows it has
        // ended.
        waitForToast();
        return screen;
    }

    /** Types the account into the login form and taps Login. */
    static void submit(XmlRpcActivity screen, String mail, String pass) {
        EditText name = (EditText) screen.findViewById(R.id.account_name);
        name.setText(mail);
        ((EditText) screen.findViewById(R.id.account_pass)).setText(pass);
        // Gives the screen a focused view before Login is tapped.
        shadowOf(screen).setCurrentFocus(name);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    /** The favourites (id/type) or notes (id/type:text) the stand-in holds for the token. */
    static List<String> remote(String method, String token) throws Exception {
        List<String> out = new ArrayList<String>();
        // Calls the named XML-RPC method with the token, and the server answers with an array of
        // maps.
        for (Object o : (Object[]) new XMLRPCClient(new URL("http://127.0.0.1:8082/esa2013/xmlrpc")).call(method, token)) {
            Map<?, ?> m = (Map<?, ?>) o;
            // Favourites are told apart from notes by the FAV_ID key. For example, {FAV_ID=3,
            // FAV_TYPE=0} becomes "3/0", and a note on 82, type 2, becomes "82/2:" followed by its
            // text.
            out.add(m.containsKey("FAV_ID") ? m.get("FAV_ID") + "/" + m.get("FAV_TYPE")
                    : m.get("NOTE_ID") + "/" + m.get("NOTE_TYPE") + ":" + m.get("NOTE_TEXT"));
        }
        return out;
    }

    /** The app's favourites (id/type, by id and type) and notes (id/type:text). */
    static List<String> local(DaoSession session) {
        // Clearing greenDAO's identity scope makes the queries below read what the sync wrote, not
        // entities cached earlier.
        session.clear();
        List<String> out = new ArrayList<String>();
        // Favourites are sorted by reference id and then by type, so their order does not depend
        // on insert order. Notes follow, in loadAll order.
        for (Favorite f : session.getFavoriteDao().queryBuilder().orderAsc(FavoriteDao.Properties.Reference_id, FavoriteDao.Properties.Fav_type).list()) {
            out.add(f.getReference_id() + "/" + f.getFav_type());
        }
        for (Notes n : session.getNotesDao().loadAll()) {
            out.add(n.getReference_id() + "/" + n.getReference_type() + ":" + n.getText());
        }
        return out;
    }

    /**
     * A null note inserts a Favorite. Otherwise a Notes row is inserted with the text, using the
     * same id and type.
     */
    static void mark(DaoSession session, long id, int type, String note) {
        if (note == null) {
            Favorite f = new Favorite();
            f.setReference_id(id);
            f.setFav_type(type);
            session.insert(f);
        } else {
            Notes n = new Notes();
            n.setReference_id(id);
            n.setReference_type(type);
            n.setText(note);
            session.insert(n);
        }
    }

    @Test
    public void loginFromTheMenuStoresTheAccountSyncsBothWaysAndOpensTheFavourites() throws Exception {
        DaoSession session = TestDb.sample();
        // A local favourite on session 3 and a note on person 82 exist before login, so the test
        // can check that both are uploaded.
        mark(session, 3, 0, null);
        mark(session, 82, 2, "Ask about MRI");
        IPlannerServer server = IPlannerServer.start(8082, "stubs/data/iplanner-accounts.xml");
        try {
            XmlRpcActivity screen = Robolectric.buildActivity(XmlRpcActivity.class, menuLink(4)).setup().get();
            // The register link must open iplanner_reg in a view intent, and the help item must
            // show a HelpDialog.
            screen.findViewById(R.id.link_to_register).performClick();
            Intent register = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, register.getAction());
            assertEquals(screen.getString(R.string.iplanner_reg), register.getDataString());
            shadowOf(screen).clickMenuItem(R.id.help_page);
            assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);

            screen = login("demo@example.org", "demo2013");
            assertEquals("demo@example.org", prefs().getString("itinerary_user", ""));
            // The password is stored as this hex value, not as it was typed.
            assertEquals("D43950C530BE8819DEA4FA048481675CD7182C7B", prefs().getString("itinerary_pass", ""));
            String token = prefs().getString("itinerary_auth", "");
            // Both directions are merged here. Favourites 1/0 and 71/1 come from the server and
            // 3/0 was local, sorted by id. The local note comes before the downloaded one because
            // it was inserted first.
            assertEquals(Arrays.asList("1/0", "3/0", "71/1", "82/2:Ask about MRI", "1/0:Sit near the front."), local(session));
            // The server now also holds the uploaded 3/0; the order is the server's own.
            assertEquals(Arrays.asList("3/0", "1/0", "71/1"), remote("getFavoriteListApp", token));
            assertEquals(Arrays.asList("1/0:Sit near the front.", "82/2:Ask about MRI"), remote("getNoteListApp", token));
            // A successful login opens the favourites and closes the login screen.
            assertEquals(FavoritesPageFlipper.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aLoginScreenTurnedWhileItSyncsStillSyncsButTheOldScreenOpensNothing() throws Exception {
        DaoSession session = TestDb.sample();
        IPlannerServer server = IPlannerServer.start(8082, "stubs/data/iplanner-accounts.xml");
        try {
            ActivityController<XmlRpcActivity> turned = Robolectric.buildActivity(XmlRpcActivity.class, menuLink(4)).setup();
            // The open transaction holds the sync at its first database step until the screen has turned.
            session.getDatabase().beginTransaction();
            submit(turned.get(), "demo@example.org", "demo2013");
            // The screen is rebuilt while the sync is blocked, so the sync's result arrives after
            // the old instance is gone.
            turned.recreate();
            // Ending the transaction releases the database, and the blocked sync thread continues.
            session.getDatabase().endTransaction();
            // Waits up to 20 seconds for each thread whose class name starts with XmlRpcActivity's
            // name, that is, its nested classes.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getName().startsWith(XmlRpcActivity.class.getName())) {
                    thread.join(20000);
                }
            }
            // Runs whatever the finished sync posted to the main thread, so any activity it starts
            // would be recorded.
            shadowOf(Looper.getMainLooper()).idle();
            // The sync still completed: the server's two favourites and its note are stored
            // locally.
            assertEquals(Arrays.asList("1/0", "71/1", "1/0:Sit near the front."), local(session));
            // The check is made on the application because the old screen no longer exists, and
            // nothing was started there.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWrongPasswordSaysLoginFailedAndStoresNothing() throws Exception {
        DaoSession session = TestDb.sample();
        IPlannerServer server = IPlannerServer.start(8082, "stubs/data/iplanner-accounts.xml");
        try {
            XmlRpcActivity screen = login("demo@example.org", "wrong");
            assertEquals("Login failed!", ShadowToast.getTextOfLatestToast());
            // A failed login stores no user, no password value and no token.
            assertTrue(prefs().getAll().isEmpty());
            // No sync ran, so the sample database still holds no favourites or notes.
            assertTrue(local(session).isEmpty());
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSyncItemOpensTheLoginWithoutAnAccountAndOtherwiseSyncsIntoTheTabsOrSaysItFailed() throws Exception {
        DaoSession session = TestDb.sample();
        mark(session, 4, 0, null);
        IPlannerServer server = IPlannerServer.start(8082, "stubs/data/iplanner-accounts.xml");
        try {
            FavoritesPageFlipper favourites = Robolectric.buildActivity(FavoritesPageFlipper.class, menuLink(2)).setup().get();
            // With no stored account, sync opens the login screen instead of syncing.
            shadowOf(favourites).clickMenuItem(R.id.sync);
            assertEquals(XmlRpcActivity.class.getName(),
                    shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());

            // Putting the user and password value into preferences directly lets sync log in
            // without the form. The token it obtains is read from itinerary_auth below.
            prefs().edit().putString("itinerary_user", "demo@example.org")
                    .putString("itinerary_pass", "D43950C530BE8819DEA4FA048481675CD7182C7B").commit();
            shadowOf(favourites).clickMenuItem(R.id.sync);
            waitForToast();
            assertEquals("Sync successful", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList("1/0", "4/0", "71/1", "1/0:Sit near the front."), local(session));
            assertEquals(Arrays.asList("4/0", "1/0", "71/1"),
                    remote("getFavoriteListApp", prefs().getString("itinerary_auth", "")));
            ListView list = (ListView) favourites.findViewById(R.id.eventresultlist);
            List<String> shown = new ArrayList<String>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                shown.add(item instanceof SessionEvent ? ((SessionEvent) item).getTitle()
                        : item instanceof PresentationEvent ? ((PresentationEvent) item).getTitle() : "-");
            }
            // Items that are neither SessionEvent nor PresentationEvent show as "-". The list
            // therefore holds two groups, each led by such a row: the two favourite sessions, then
            // the one presentation.
            assertEquals(Arrays.asList("-", "Opening Plenary", "Evening Reception", "-", "Imaging the Heart in Motion"), shown);

            // The reset is needed so that waitForToast waits for this sync's toast rather than the
            // last one.
            ShadowToast.reset();
            shadowOf(favourites).clickMenuItem(R.id.sync);
            waitForToast();
            // Syncing the same data again adds no duplicates.
            assertEquals(Arrays.asList("1/0", "4/0", "71/1", "1/0:Sit near the front."), local(session));

            // the password was changed on the web since it was stored
            prefs().edit().putString("itinerary_pass", "D43950C530BE8819DEA4FA048481675CD7182C7C").commit();
            ShadowToast.reset();
            shadowOf(favourites).clickMenuItem(R.id.sync);
            waitForToast();
            // The stored value no longer matches the account, so the sync reports failure.
            assertEquals("Sync failed", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /** Type 0 is checked against sessions, 1 against presentations, 2 against persons; the rest is skipped.
     *  A presentation and a person of the same id are both kept. */
    @Test
    public void onlyFavouritesAndNotesWhoseEntityOfTheirOwnKindExistsAreStored() throws Exception {
        DaoSession session = TestDb.sample();
        // Removing session 3 and presentation 72 makes any favourite or note pointing at them
        // invalid.
        session.getSessionEventDao().deleteByKey(3L);
        session.getPresentationEventDao().deleteByKey(72L);
        // A copy of presentation 73 is stored under id 82, so a presentation 82 and a person 82
        // both exist.
        PresentationEvent talk = session.getPresentationEventDao().load(73L);
        talk.setId(82L);
        session.insert(talk);
        File data = File.createTempFile("accounts", ".xml");
        FileWriter out = new FileWriter(data);
        out.write("<accounts><account mail='t@example.org' sha1='AB'>"
                + "<favorite id='4' type='0'/><favorite id='4' type='1'/><favorite id='3' type='0'/>"
                + "<favorite id='73' type='1'/><favorite id='72' type='1'/><favorite id='82' type='2'/>"
                + "<favorite id='82' type='1'/><favorite id='9' type='2'/><favorite id='1' type='5'/>"
                + "<note id='4' type='2'>a</note><note id='3' type='0'>b</note><note id='73' type='1'>c</note>"
                + "<note id='72' type='1'>d</note><note id='82' type='2'>e</note><note id='4' type='0'>f</note>"
                + "</account></accounts>");
        out.close();
        IPlannerServer server = IPlannerServer.start(8082, data.getPath());
        try {
            IPlannerHelper helper = new IPlannerHelper(RuntimeEnvironment.getApplication());
            // The helper is called directly, without the login screen: first it gets a token, then
            // it syncs with it.
            String token = helper.getAuthToken(helper.getClient(), "t@example.org", "AB");
            helper.startSync(token, "t@example.org", "AB");
            // Kept: 4/0, 73/1, 82/1 for the copy and 82/2 for the person. Dropped: 4/1 (no
            // presentation 4), 3/0 and 72/1 (deleted), 9/2 (no person 9) and 1/5 (an unchecked
            // type). Notes c, e and f are kept in file order; a, b and d are dropped.
            assertEquals(Arrays.asList("4/0", "73/1", "82/1", "82/2", "73/1:c", "82/2:e", "4/0:f"), local(session));
        } finally {
            server.stop();
            // The temporary accounts file is deleted only after the server that read it has
            // stopped.
            data.delete();
        }
    }
}
