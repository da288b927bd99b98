/*
 * Robolectric tests for the people directory, person and presentation details, the presentation
 * list, abstracts with their media downloads, and the role and involvement screens. Each test
 * seeds TestDb.sample and adds rows where a case needs them. Screens open through MainMenuTest's
 * fromMenu and open; row texts are checked with rows and text, started intents with tap and
 * assertOpens. The favourite and contacts helpers act through menu items, then read the database
 * or the recorded content-provider operations. The download tests start a stub server on port 8081
 * and wait on AsyncTask's serial executor before checking files in the medias folder.
 */
package com.solralor.mobile.esa2013;

import static com.solralor.mobile.esa2013.MainMenuTest.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.LinkMedia;
import com.solralor.mobile.Media;
import com.solralor.mobile.Notes;
import com.solralor.mobile.Person;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.EditNoteDialog;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.RoleListActivity;
import com.solralor.mobile.esa2013.ui.persons.PersonContactActivity;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailActivity;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.persons.PersonInvolveActivity;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    static Activity open(Class<?> cls, String extra, long id) throws Exception {
        return MainMenuTest.open(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(extra, id));
    }

    static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /** The Favorite row that refers to the entity id, or null. */
    static Favorite favourite(DaoSession session, long id) {
        // Matches on the reference id only, not on the favourite type; greenDAO's unique returns
        // null when no row matches and throws when more than one does.
        return session.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(id)).unique();
    }

    /** Selects favourite twice: the Favorite row of the type comes, then goes. */
    static void assertFavouriteToggles(DaoSession session, Activity screen, int type, long id) {
        shadowOf(screen).clickMenuItem(R.id.fav);
        // The first selection must store a row of the expected type: 2 for person 81, 1 for
        // presentation 71 and 5 for abstract 11 in the tests below.
        assertEquals(type, (int) favourite(session, id).getFav_type());
        shadowOf(screen).clickMenuItem(R.id.fav);
        // Cleared so the lookup below goes to the stored rows and not to an entity the session
        // still holds.
        session.clear();
        assertNull(favourite(session, id));
    }

    /** Selects "Add to contacts", answers yes; returns the inserts sent to the contacts provider. */
    static String addContact(Activity screen, String question) {
        shadowOf(screen).clickMenuItem(R.id.text);
        // The menu item only opens a question dialog; nothing is sent until the positive button
        // acts, which the looper idle below lets happen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the operations recorded for the contacts authority as one string, so callers
        // check with contains for a column constant followed by "=value" rather than relying on
        // order.
        return shadowOf(screen.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
    }

    static Notes note(long id, int type, String text, long time) {
        // In these tests reference type 2 goes with person ids and 1 with presentation ids; the
        // timestamp decides which note a screen shows as newest.
        Notes note = new Notes();
        note.setReference_id(id);
        note.setReference_type(type);
        note.setText(text);
        note.setTimestamp(time);
        return note;
    }

    static File medias(String name) {
        // These files live in the same medias folder the screens use as base URL, so a file a test
        // writes is seen by the app and the reverse.
        return new File(FileGrabberTask.getExternalAppDirectory(RuntimeEnvironment.getApplication()), "medias/" + name);
    }

    /** Lets the tapped dialog button act, then waits until the downloads started have ended (they run in turn). */
    static void downloaded() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // SERIAL_EXECUTOR runs its tasks one after another in submission order. The marker task
        // therefore counts the latch down only after every download queued before it has ended; a
        // wait over 10 seconds fails the test.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void peopleDirectoryShowsActivePeopleUnderTheirLetterAndOpensThePerson() throws Exception {
        TestDb.sample();
        Activity screen = fromMenu("Persons");
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // There are 26 groups, one per letter A to Z, empty ones included; a group view reads as
        // the letter with its count in brackets.
        assertEquals(26, adapter.getGroupCount());
        assertEquals("B (1)|", text(adapter.getGroupView(1, false, null, list)));
        View berg = adapter.getChildView(1, 0, true, null, list);
        assertEquals("University of Example|Berg, Anna|", text(berg));
        assertNotNull(berg.findViewById(R.id.person_icon).getBackground());
        // Clicking flat position 1, the B header, expands that group. Flat position 2 then becomes
        // its first child and opens person 81.
        list.performItemClick(null, 1, 0);
        assertOpens(PersonDetailsExpanded.class, "PersonID", 81, tap(list, 2));
    }

    @Test
    public void lettersTakeLastNamesOfEitherCaseAndLeaveOutInactiveAndOtherInitials() throws Exception {
        DaoSession session = TestDb.sample();
        // The lower-case "de" name goes under D, the inactive one is left out of Z, and the name
        // starting with a letter outside A to Z is not put under O. So D, O and Z show 2, 0 and 0,
        // and the new B name sorts before the sample one.
        for (Object[] p : new Object[][]{{"de Vries", 1}, {"Bauer", 1}, {"Zorn", 0}, {"\u00d6berg", 1}}) {
            Person person = new Person();
            person.setLast_name((String) p[0]);
            person.setStatus((Integer) p[1]);
            session.insert(person);
        }
        ExpandableListView list = (ExpandableListView) fromMenu("Persons").findViewById(R.id.expandableListView1);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Group indices follow the alphabet: 1 is B, 3 is D, 14 is O and 25 is Z.
        assertEquals("Bauer", ((Person) adapter.getChild(1, 0)).getLast_name());
        assertEquals("D (2)|", text(adapter.getGroupView(3, false, null, list)));
        assertEquals("de Vries", ((Person) adapter.getChild(3, 0)).getLast_name());
        assertEquals("O (0)|", text(adapter.getGroupView(14, false, null, list)));
        assertEquals("Z (0)|", text(adapter.getGroupView(25, false, null, list)));
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenTheDirectoryShowsThePersonBesideAndItsMenuActsOnThem() throws Exception {
        DaoSession session = TestDb.sample();
        Activity screen = fromMenu("Persons");
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView1);
        list.performItemClick(null, 1, 0);
        // On a large screen the tap starts no activity; the person's contact rows and involvement
        // list fill the fragments beside the directory.
        assertNull(tap(list, 2));
        View beside = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.persons_contact_fragment).getView();
        assertTrue(rows((ListView) beside.findViewById(R.id.listView1)).startsWith("Institute|University of Example|"));
        assertEquals(2, list(screen, R.id.involvelist).getAdapter().getCount());
        assertTrue(addContact(screen, "Add Anna Berg to your contacts?").contains(StructuredName.FAMILY_NAME + "=Berg"));
        assertFavouriteToggles(session, screen, 2, 81);
        assertEquals(3, SessionsTest.reopened(screen).size());
    }

    @Test
    public void personDetailsShowContactEventsNewestNoteAndVitaeAndTheMenuActs() throws Exception {
        DaoSession session = TestDb.sample();
        // Of these three notes, only the newest person note (timestamp 2000) shows under Notes;
        // the older person note and the presentation note do not.
        session.insert(note(81, 2, "Ask about strain maps", 2000));
        session.insert(note(81, 2, "older", 1000));
        session.insert(note(81, 1, "a presentation's", 3000));
        Activity screen = fromMenu("Keynote Speaker");
        assertEquals("Anna", ((TextView) screen.findViewById(R.id.person_first_line)).getText().toString());
        assertEquals("Berg", ((TextView) screen.findViewById(R.id.person_second_line)).getText().toString());
        assertNotNull(((ImageView) screen.findViewById(R.id.person_icon)).getDrawable());
        ListView list = list(screen, R.id.listView1);
        assertEquals("Contact|Institute|University of Example|Department|Cardiology|Street|Hauptstrasse 1|"
                + "ZIP code|10115|City|Berlin|Country|Germany|E-mail|anna.berg@example.org|Phone|+49 30 1234501|"
                + "Web|http://www.example.org/berg|Sessions|Opening Plenary|Auditorium, 09:00-10:30|S1 - Plenary|"
                + "Presentations|[K1] - Imaging the Heart in Motion|09:15-10:15|Notes|Ask about strain maps|"
                + "Vitae|Anna Berg leads the cardiac imaging group at the University of Example.|", rows(list));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 1, tap(list, 11));
        assertOpens(PresentationDetailsExpanded.class, "PresId", 71, tap(list, 13));

        String contact = addContact(screen, "Add Anna Berg to your contacts?");
        // The message argument prints the whole recorded string when a part is missing.
        assertTrue(contact, contact.contains(StructuredName.DISPLAY_NAME + "=Anna Berg")
                && contact.contains("=anna.berg@example.org") && contact.contains("=+49 30 1234501"));
        assertFavouriteToggles(session, screen, 2, 81);
        // The note item shows an EditNoteDialog once the looper has run the fragment transaction.
        shadowOf(screen).clickMenuItem(R.id.note);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("fragment_edit_note_dialog") instanceof EditNoteDialog);
    }

    @Test
    public void contactRowsAreLeftOutWhenEmpty() throws Exception {
        DaoSession session = TestDb.sample();
        Activity screen = open(PersonContactActivity.class, "PersonID", 83);
        // Only filled fields get a label-and-value pair, so this person shows Nationality, which
        // person 81's list above lacks.
        assertEquals("Institute|Example Medical School|Department|Biostatistics|Street|1 Main Street|ZIP code|02139|"
                + "City|Boston|Country|USA|Nationality|MA|E-mail|mei.lin@example.org|Phone|+1 617 5550103|",
                rows(list(screen, R.id.listView1)));
        Person bare = new Person();
        bare.setLast_name("Data");
        bare.setHomepage("");
        session.insert(bare);
        // A person with only a last name and an empty homepage gives no rows at all: an empty
        // string counts as missing, and even the section headers are left out.
        assertEquals("", rows(list(open(PersonDetailsExpanded.class, "PersonID", bare.getId()), R.id.listView1)));
    }

    @Test
    public void allPresentationsListsActiveOnesByStartThenTitle() throws Exception {
        DaoSession session = TestDb.sample();
        // Both inserted talks start at 11:00. The withdrawn one (status 0) is left out, and the
        // active one sorts by title before the sample talk with the same start.
        for (Object[] p : new Object[][]{{"Withdrawn", 0}, {"Cardiac Strain", 1}}) {
            PresentationEvent pres = new PresentationEvent();
            pres.setTitle((String) p[0]);
            pres.setCode("P2.0");
            pres.setStart_date("2013-08-27T11:00:00+0200");
            pres.setEnd_date("2013-08-27T11:30:00+0200");
            pres.setStatus((Integer) p[1]);
            session.insert(pres);
        }
        Activity screen = fromMenu("Presentations");
        ListView list = list(screen, R.id.presentation_list);
        assertEquals("[K1] - Imaging the Heart in Motion|09:15-10:15|[P2.0] - Cardiac Strain|11:00-11:30|"
                + "[P2.1] - Fast MRI Sequences|11:00-11:30|[P2.2] - Echo in the Clinic|11:30-12:00|", rows(list));
        // Position 3 is the 11:30 talk, id 73.
        assertOpens(PresentationDetailsExpanded.class, "PresId", 73, tap(list, 3));
    }

    @Test
    public void presentationDetailsShowTheTalkOpenMapPersonAndAbstractAndShare() throws Exception {
        DaoSession session = TestDb.sample();
        session.insert(note(71, 1, "Slides online", 1000));
        Activity screen = fromMenu("Keynote");
        ListView list = list(screen, R.id.listView1);
        assertEquals("Presentation|K1 - Imaging the Heart in Motion|Auditorium|8/27/13 09:15 - 10:15|Keynote lecture.|"
                + "People|Speaker|Berg, Anna|Abstracts|Show abstract|Notes|Slides online|", rows(list));
        // Row 2 leads to the map. Before the assets are copied there is no map file, so it only
        // shows a toast; after copyMedias it opens map 51 with the pin position in the x and y
        // extras.
        assertNull(tap(list, 2));
        assertEquals("No Map found", ShadowToast.getTextOfLatestToast());
        MapsExhibitorsTest.copyMedias();
        Intent map = tap(list, 2);
        assertOpens(Map2DActivity.class, "map", 51, map);
        assertEquals(100, map.getIntExtra("x-value", 0));
        assertEquals(80, map.getIntExtra("y-value", 0));
        assertOpens(PersonDetailsExpanded.class, "PersonID", 81, tap(list, 6));
        assertOpens(AbstractDetailActivity.class, "AbsNo", 11, tap(list, 8));

        // The share text is a hash sign, the app name and the title.
        Intent share = shareIntent(screen);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("#" + screen.getString(R.string.app_name) + " Imaging the Heart in Motion",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertFavouriteToggles(session, screen, 1, 71);
    }

    static WebView webView(View view) {
        // Searches the view tree depth first and returns the first WebView found, or null.
        WebView found = view instanceof WebView ? (WebView) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = webView(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    @Test
    public void abstractPageUsesTheStaticStyleAndDownloadsItsMissingMedia() throws Exception {
        DaoSession session = TestDb.sample();
        ConferenceServer server = ConferenceServer.start(8081, "stubs/data");
        try {
            Activity screen = fromMenu("Keynote Abstract");
            WebView web = webView(screen.getWindow().getDecorView());
            String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("@import url(\"conference_style.css\");</style><script src=\"jquery.min.js\">"
                    + "</script><script src=\"abstract.js\"></script>"));
            assertTrue(page, page.contains("<h1>[K1] - Imaging the Heart in Motion</h1><br> <h2>A. Berg</h2>"
                    + "<h3>University of Example, Berlin</h3><div id=\"text\"><p>We show how"));
            // The abstract page also uses the medias folder as base URL, and opening it leaves the
            // style sheet and script there for the page to load.
            assertEquals("file://" + medias("").getCanonicalPath() + "/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
            assertTrue(medias("conference_style.css").exists() && medias("abstract.js").exists());

            // Large text is applied by loading a JavaScript URL into the page once the looper has
            // run.
            shadowOf(screen).clickMenuItem(R.id.large_text_option);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("javascript:setSizeLarge();", shadowOf(web).getLastLoadedUrl());
            assertFavouriteToggles(session, screen, 5, 11);

            // Opening the abstract offered to download its missing media. Answering yes queues the
            // download, and downloaded waits for it before the bytes are compared with the
            // server's file.
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Media not found? Download Now?", shadowOf(offer).getMessage());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            downloaded();
            assertArrayEquals(Files.readAllBytes(new File("stubs/data/media/figure11.png").toPath()),
                    Files.readAllBytes(medias("figure11.png").toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void mediaAlreadyThereIsNotOfferedAndOneTheServerLacksLeavesNoFile() throws Exception {
        DaoSession session = TestDb.sample();
        // The file is written before the screen opens, so this abstract has nothing missing and no
        // dialog appears.
        Files.write(medias("handout12.txt").toPath(), "kept".getBytes());
        ConferenceServer server = ConferenceServer.start(8081, "stubs/data");
        try {
            open(AbstractDetailActivity.class, "AbsNo", 12);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            Media gone = new Media();
            gone.setUrl("http://127.0.0.1:8081/media/gone.pdf");
            session.insert(gone);
            // Linking abstract 12 to a media the stub server does not serve brings the offer back
            // on reopening.
            session.insert(new LinkMedia(null, gone.getId(), 12L));
            open(AbstractDetailActivity.class, "AbsNo", 12);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            downloaded();
            // The failed download leaves no file behind, and the file already present keeps its
            // content.
            assertFalse(medias("gone.pdf").exists());
            assertEquals("kept", new String(Files.readAllBytes(medias("handout12.txt").toPath())));
        } finally {
            server.stop();
        }
    }

    @Test
    public void otherPeopleScreensShowWhatTheirExtrasName() throws Exception {
        DaoSession session = TestDb.sample();
        Activity screen = open(PersonDetailActivity.class, "PersonID", 81);
        ActionBar bar = ((SherlockFragmentActivity) screen).getSupportActionBar();
        assertEquals("Involved in", bar.getTabAt(1).getText());
        assertTrue(rows(list(screen, R.id.listView1)).startsWith("Institute|University of Example|"));
        shadowOf(screen).clickMenuItem(R.id.fav);
        // The favourite is selected only once here, so the row stays.
        assertEquals(2, (int) favourite(session, 81).getFav_type());

        screen = open(PersonInvolveActivity.class, "PersonID", 83);
        ListView list = list(screen, R.id.involvelist);
        assertEquals("Workshop: Data Analysis|Room B, 09:00-10:30|Workshop [S3]|Echo in the Clinic|Room B, 11:30-12:00|",
                rows(list));
        // The involvement rows open session 3 and abstract 13.
        assertOpens(SessionDetailsExpanded.class, "SessionID", 3, tap(list, 0));
        assertOpens(AbstractDetailActivity.class, "AbsNo", 13, tap(list, 1));

        // The role screen with id 2 lists the chair; its row opens person 82.
        screen = open(RoleListActivity.class, "ID", 2);
        list = list(screen, R.id.role_list);
        assertEquals("Chair|Diaz, Carlos|", rows(list));
        assertOpens(PersonDetailsExpanded.class, "PersonID", 82, tap(list, 0));
    }
}
