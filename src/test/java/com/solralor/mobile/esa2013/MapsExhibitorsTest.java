/*
 * Robolectric tests that drive the map, exhibitor, sponsor, general-info, e-news and imprint
 * screens and check three things: what each list binds, which activity a tap starts with which
 * extras, and where the map pin lands. Most tests seed the database with TestDb.sample and use
 * fromMenu, tap, open and menuIntent from MainMenuTest. The first test instead fills the database
 * through the app's own update against a stub server on port 8081. The static helpers here read
 * rows, take started intents, send touches to the map and check the pin's margins, so the tests
 * share their view ids and child order.
 */
package com.solralor.mobile.esa2013;

import static com.solralor.mobile.esa2013.MainMenuTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.GeneralInformation;
import com.solralor.mobile.esa2013.data_structure.ContactItem;
import com.solralor.mobile.esa2013.helper.DataImporter;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.ExhibitionActivity;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.RoomEventsActivity;
import com.solralor.mobile.esa2013.ui.SplashScreen;
import com.solralor.mobile.esa2013.ui.SponsorActivity;
import com.solralor.mobile.esa2013.ui.fragments.ExhibitionContactFragment;
import com.solralor.mobile.esa2013.ui.fragments.GeneralInfoFragment;
import com.solralor.mobile.esa2013.ui.fragments.SponsorsFragment;
import com.solralor.mobile.esa2013.ui.general.ExhibitionDetailsActivity;
import com.solralor.mobile.esa2013.ui.general.GeneralInfoActivity;
import com.solralor.mobile.esa2013.ui.general.GeneralInfoDetailsActivity;
import com.solralor.mobile.esa2013.ui.general.SponsorDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;

import stubserver.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class MapsExhibitorsTest {

    /**
     * Every list screen tested in this class is found through general_infos_list, so maps,
     * exhibitors, sponsors, general info and e-news share this one lookup; the cast fails if that
     * view is not a ListView.
     */
    static ListView list(Activity shown) {
        return (ListView) shown.findViewById(R.id.general_infos_list);
    }

    /**
     * Builds a fresh row through the adapter with no view to recycle, so it checks what the
     * adapter binds for that position, not what happens to be laid out on screen.
     */
    static String text(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started activity from the shadow, which consumes it, so a second call sees
     * the one after; with nothing started it fails on the null intent rather than on the
     * assertion.
     */
    static Intent started(Activity shown, Class<?> screen) {
        Intent next = shadowOf(shown).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static ImageView image(View view, int id) {
        return (ImageView) view.findViewById(id);
    }

    /** The app's own copy of the top-level assets (hall_plan.png among them) into medias. */
    static void copyMedias() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reflection runs only the asset-copy step of DataImporter, without a full import; the
        // second constructor argument is null for this call. Until this copy has run, the map file
        // is missing: the second test below gets only a toast from the map row.
        Method copy = DataImporter.class.getDeclaredMethod("copyFilesFromAssetToFolder");
        copy.setAccessible(true);
        copy.invoke(new DataImporter(app, null));
    }

    static void touch(Map2DActivity map, float x, float y) {
        // One ACTION_UP with down and event time 0 and no ACTION_DOWN before it; the map answers
        // by moving the pin to the nearest known position, not to the raw point, as the checks
        // after each call show.
        map.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The pin stands with its tip on (x, y). */
    static void assertPin(Map2DActivity map, int x, int y) {
        // Child 1 of the scrolling layout is taken as the pin, so a view added before it would
        // shift the index. The margins put the drawable's bottom centre on the point: a pin 20
        // wide and 30 high at (160, 220) gets leftMargin 160 - 10 = 150 and topMargin 220 - 30 =
        // 190; integer division drops half a pixel for odd widths.
        ImageView pin = (ImageView) ((ViewGroup) map.findViewById(R.id.rlayoutScrollMap)).getChildAt(1);
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) pin.getLayoutParams();
        assertEquals(x - pin.getDrawable().getIntrinsicWidth() / 2, at.leftMargin);
        assertEquals(y - pin.getDrawable().getIntrinsicHeight(), at.topMargin);
    }

    @Test
    public void fromTheStartTheMapShowsAndBoothAndRoomRowsPinTheirPlace() throws Exception {
        // Unlike the other tests this one does not load the sample rows; the maps, booths and
        // rooms below come from the stub server through the app's update.
        TestDb.session();
        // The server is stopped in the finally block, so port 8081 is free for the next test even
        // when the splash or the update fails.
        ConferenceServer server = ConferenceServer.start(8081, "stubs/data");
        try {
            // The splash starts as a launcher intent and runs until nothing is pending. The update
            // menu item then fetches from the server, and the second run waits on the same home
            // activity until that import has settled.
            Activity home = Start.runUntilStill(new Intent(Intent.ACTION_MAIN).setClassName(
                    "com.solralor.mobile.esa2013", SplashScreen.class.getName()), null);
            shadowOf(home).clickMenuItem(R.id.update_menu);
            Start.runUntilStill(null, home);
        } finally {
            server.stop();
        }
        // The server is down by now, so everything below reads only what the update stored.
        Activity maps = fromMenu("Maps");
        ListView list = list(maps);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Conference Centre", text(list, 0, R.id.maps_first_line));
        assertNotNull(image(list.getAdapter().getView(0, null, list), R.id.maps_icon).getDrawable());

        // The single map row starts the map screen with id 51 in the "map" extra; open then builds
        // that activity from the returned intent.
        Intent next = tap(list, 0);
        assertEquals(51L, next.getLongExtra("map", 0));
        Map2DActivity map = (Map2DActivity) open(next);
        assertNotNull(image(map.getWindow().getDecorView(), R.id.map_view).getDrawable());
        // A touch at (170, 215) lies about 11 px from the booth position (160, 220), since the
        // square root of 10² + 5² is about 11.2, so the pin snaps there.
        touch(map, 170, 215);
        assertPin(map, 160, 220);
        ((ViewGroup) map.findViewById(R.id.rlayoutScrollMap)).getChildAt(1).performClick();
        Intent exhibitor = started(map, ExhibitionDetailsActivity.class);
        assertEquals(62L, exhibitor.getLongExtra("ExhibId", 0));
        // A touch at (90, 90) moves the pin to a room; the map menu item then opens that room's
        // events with id 31, so the item acts on the last place chosen.
        touch(map, 90, 90);
        shadowOf(map).clickMenuItem(R.id.map);
        assertEquals(31L, started(map, RoomEventsActivity.class).getLongExtra("RoomID", 0));

        // In the exhibitor's details, the booth line and the room menu item both start the map
        // with link 44, and the map opens with the pin already on the booth touched above.
        Activity details = open(exhibitor);
        details.findViewById(R.id.exhibition_contact_room).performClick();
        next = started(details, Map2DActivity.class);
        assertEquals(44L, next.getLongExtra("link", 0));
        assertPin((Map2DActivity) open(next), 160, 220);
        shadowOf(details).clickMenuItem(R.id.room);
        assertEquals(44L, shadowOf(details).getNextStartedActivity().getLongExtra("link", 0));

        // Row 2 of session 1 links to place 41, which opens the map with the pin at (100, 80).
        details = SessionsTest.session(1);
        next = tap((AdapterView<?>) details.findViewById(R.id.listView1), 2);
        assertEquals(41L, next.getLongExtra("link", 0));
        assertPin((Map2DActivity) open(next), 100, 80);
    }

    @Test
    public void theNearestMapPositionTakesThePinAndAMissingMapFileShowsNoImage() throws Exception {
        // This test loads the sample data without copyMedias, so the map file is absent: tapping
        // the map row starts nothing and only shows a toast.
        TestDb.sample();
        Activity maps = fromMenu("Maps");
        assertNull(tap(list(maps), 0));
        assertEquals("No Image available", ShadowToast.getTextOfLatestToast());

        // Started directly with id 51, the map screen still opens.
        Intent intent = new Intent(maps, Map2DActivity.class).putExtra("map", 51L);
        Map2DActivity map = (Map2DActivity) open(intent);
        // Before any touch no place is chosen, so the map menu item only shows a toast.
        shadowOf(map).clickMenuItem(R.id.map);
        assertEquals("no room clicked", ShadowToast.getTextOfLatestToast());
        // (210, 220) lies as near to Booth A2 (160, 220) as to Booth A3 (260, 220): the first one counts
        touch(map, 210, 220);
        shadowOf(map).clickMenuItem(R.id.map);
        assertEquals(62L, shadowOf(map).getNextStartedActivity().getLongExtra("ExhibId", 0));

        // a given link and place show the pin there before any tap
        map = (Map2DActivity) open(intent.putExtra("x-value", 340).putExtra("y-value", 220).putExtra("link", 46L));
        // Two children in the scrolling layout show that the pin was added on creation from the
        // link and position extras.
        assertEquals(2, ((ViewGroup) map.findViewById(R.id.rlayoutScrollMap)).getChildCount());
        shadowOf(map).clickMenuItem(R.id.map);
        // Link 46 at (340, 220) belongs to exhibitor 64, which the menu item opens without any
        // touch.
        assertEquals(64L, shadowOf(map).getNextStartedActivity().getLongExtra("ExhibId", 0));
    }

    @Test
    public void exhibitorsListTypeOneByNameWithBoothLogoAndAdAndOpenTheirDetails() throws Exception {
        // Deleting location link 48 leaves the second exhibitor without a booth; the empty second
        // line checked below relies on this.
        TestDb.sample().getLocationLinkDao().deleteByKey(48L);
        Activity exhibitors = fromMenu("Exhibitions");
        ListView list = list(exhibitors);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Acme Imaging GmbH", text(list, 0, R.id.exhibition_first_line));
        assertEquals("Visit us at booth Booth A1", text(list, 0, R.id.exhibition_second_line));
        assertNotNull(image(list.getAdapter().getView(0, null, list), R.id.exhibition_icon).getDrawable());
        assertEquals("Beta Devices Ltd", text(list, 1, R.id.exhibition_first_line));
        // Row 0's view is handed back as the recycled view for row 1. The empty booth line below
        // proves the adapter clears the text row 0 set rather than leaving it.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.exhibition_second_line)).getText().toString());
        // The ad banner sits outside the list, so it is looked up in the whole window.
        ImageView ad = image(exhibitors.getWindow().getDecorView(), R.id.image);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.getDrawable());

        Intent next = tap(list, 0);
        assertEquals(61L, next.getLongExtra("ExhibId", 0));
        Activity details = open(next);
        assertEquals("Acme Imaging GmbH", ((TextView) details.findViewById(R.id.exhibition_contact_name_1)).getText());
        assertEquals("Visit us at booth Booth A1", ((TextView) details.findViewById(R.id.exhibition_contact_room)).getText());
        assertNotNull(image(details.getWindow().getDecorView(), R.id.exhibition_logo).getDrawable());
        ListView rows = (ListView) details.findViewById(R.id.listView1);
        // Item 1 of the details list is the web-address row; the last item is the plain
        // description string, not a ContactItem.
        assertEquals("http://www.example.org/acme", ((ContactItem) rows.getAdapter().getItem(1)).getOutline());
        assertEquals("Ultrasound and MRI systems.", rows.getAdapter().getItem(rows.getAdapter().getCount() - 1));

        // Turned, the screen keeps its one ad.
        Activity turned = Robolectric.buildActivity(ExhibitionActivity.class, menuIntent("Exhibitions")).setup().recreate().get();
        assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void sponsorsListTypeTwoByNameAndOpenTheirDetails() throws Exception {
        TestDb.sample();
        Activity sponsors = fromMenu("Sponsors");
        ListView list = list(sponsors);
        assertEquals(2, list.getAdapter().getCount());
        // Sponsors here are ordered by name, the reverse of the order the sponsor fragment shows
        // at the end of this class.
        assertEquals("Delta Foundation", text(list, 0, R.id.sponsor_first_line));
        assertEquals("Gamma Pharma", text(list, 1, R.id.sponsor_first_line));

        assertNotNull(image(list.getAdapter().getView(1, null, list), R.id.sponsor_icon).getDrawable());

        // performItemClick with a null view still reaches the click listener, here at position 1,
        // the sponsor with id 63.
        list.performItemClick(null, 1, 0);
        Intent next = started(sponsors, SponsorDetailsActivity.class);
        assertEquals(63L, next.getLongExtra("ExhibId", 0));
        Activity details = open(next);
        assertEquals("Gamma Pharma", ((TextView) details.findViewById(R.id.sponsor_contact_name_1)).getText());
        assertNotNull(image(details.getWindow().getDecorView(), R.id.sponsor_logo).getDrawable());
    }

    @Test
    public void aSearchTermKeepsOnlyTheMatchingExhibitorsOrSponsorsOfTheirType() throws Exception {
        TestDb.sample();
        // A "term" extra narrows the exhibitor screen to matching rows. "Cambridge" keeps only the
        // second exhibitor, whose name does not contain it, so the match reaches beyond the name.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), ExhibitionActivity.class).putExtra("term", "Cambridge");
        ListView list = list(open(search));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Beta Devices Ltd", ((Exhibition) list.getAdapter().getItem(0)).getName());
        // "Gamma" names a sponsor, so the exhibitor screen finds nothing: the search keeps to the
        // screen's own type.
        list = list(open(search.putExtra("term", "Gamma")));
        assertEquals(0, list.getAdapter().getCount());
        // Extras without a term list every exhibitor.
        search.removeExtra("term");
        assertEquals(2, list(open(search.putExtra("type", 1))).getAdapter().getCount());

        // The copied intent keeps the type extra of 1 put in above, yet the sponsor screen still
        // lists the sponsor matching "Basel".
        list = list(open(new Intent(search).setClass(RuntimeEnvironment.getApplication(), SponsorActivity.class)
                .putExtra("term", "Basel")));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gamma Pharma", ((Exhibition) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void generalInfoListsItsRowsByOrderAndOpensTheHtmlPageWhoseWebLinksOpenInTheBrowser() throws Exception {
        TestDb.sample();
        Activity general = fromMenu("General Info");
        ListView list = list(general);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Welcome", text(list, 0, R.id.general_info_first_line));
        assertEquals("Contact the Organisers", text(list, 3, R.id.general_info_first_line));
        ((GeneralInfoFragment) ((FragmentActivity) general).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")).retrieveGeneralInfo();
        // The first page's fragment is found under the tag that the support FragmentPagerAdapter
        // gives page 0. Reloading it leaves the count at 4, so a reload replaces the rows rather
        // than appending them.
        assertEquals(4, list(general).getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent next = started(general, GeneralInfoDetailsActivity.class);
        assertEquals(21L, next.getLongExtra("InfoId", 0));
        Activity page = open(next);
        // The details page's WebView is the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Registration opens"));
        // The HTML is loaded with the medias folder as base URL, so relative references in the
        // page resolve against the files copied there.
        assertEquals("file://" + new File(FileGrabberTask.getExternalAppDirectory(page), "medias").getCanonicalPath() + "/",
                shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

        // Loading a resource starts nothing. A navigation to a web address is taken over by the
        // client: it returns true, starts an activity with that address, and the WebView itself
        // loads no URL.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onLoadResource(web, "http://www.example.org/logo.png");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://example.org/programme"));
        assertEquals("https://example.org/programme", shadowOf(page).getNextStartedActivity().getDataString());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theInfoTypesOpenTheBrowserTheCallDialogAndTheMailChooser() throws Exception {
        DaoSession db = TestDb.sample();
        GeneralInformation mail = db.getGeneralInformationDao().load(24L);
        // Setting info 24's html to a "URL=mailto:" value turns that row into a mail row, which
        // the last tap below checks.
        mail.setHtml("URL=mailto:anna.berg@office.example.co.uk");
        db.update(mail);
        Activity general = fromMenu("General Info");
        ListView list = list(general);
        // Row 1 holds a web address and starts a plain ACTION_VIEW for it.
        Intent next = tap(list, 1);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.example.org/conference", next.getDataString());

        // Row 2 holds a phone number; the tap starts nothing at once and asks in a dialog first.
        assertNull(tap(list, 2));
        AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call tel:0049 30 1234567?", shadowOf(call).getMessage().toString());
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button act. The call intent then arrives
        // wrapped as the EXTRA_INTENT of the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(general).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel:0049 30 1234567", next.getDataString());

        // Row 3, the mail row set up above, starts a chooser around an ACTION_SEND with the
        // address in EXTRA_EMAIL.
        next = tap(list, 3);
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        next = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, next.getAction());
        assertEquals("anna.berg@office.example.co.uk", next.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void eNewsListsTheNewsRowsAndOpensTheirLink() throws Exception {
        TestDb.sample();
        Activity news = fromMenu("E-News");
        ListView list = list(news);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("E-News: Programme Update", text(list, 0, R.id.general_info_first_line));
        // Row 1 of the news list opens its link through ACTION_VIEW.
        Intent next = tap(list, 1);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.example.org/news/reception", next.getDataString());
    }

    @Test
    public void theImprintShowsItsText() throws Exception {
        TestDb.sample();
        Activity imprint = fromMenu("Imprint");
        // The imprint's text is the first child of the first child of the content frame.
        TextView text = (TextView) ((ViewGroup) ((ViewGroup) imprint.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Imprint"));
    }

    static SherlockFragmentActivity host(Fragment fragment) {
        // A bare SherlockFragmentActivity hosts the fragment in its content frame. Idling the main
        // looper runs the commit, which is otherwise only scheduled, so the fragment's view exists
        // when this returns.
        SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theOtherScreensShowTheirContent() throws Exception {
        DaoSession session = TestDb.sample();
        copyMedias();
        SherlockFragmentActivity general = (SherlockFragmentActivity) open(
                new Intent(RuntimeEnvironment.getApplication(), GeneralInfoActivity.class));
        ActionBar bar = general.getSupportActionBar();
        // These are the expected row counts for the three action-bar tabs in order. The looper is
        // idled after each selection so the tab's fragment is in place before its list is counted.
        int[] rows = {4, 1, 2};
        for (int i = 0; i < 3; i++) {
            bar.selectTab(bar.getTabAt(i));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(rows[i], list(general).getAdapter().getCount());
        }

        ExhibitionContactFragment contact = new ExhibitionContactFragment();
        SherlockFragmentActivity host = host(contact);
        // The id is given after the view exists, and the fields fill at once.
        contact.retrieveId(61);
        assertEquals("Acme Imaging GmbH", ((TextView) host.findViewById(R.id.exhibition_contact_name_1)).getText());
        ListView list = (ListView) host.findViewById(R.id.listView1);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("http://www.example.org/acme", tap(list, 0).getDataString());
        TextView room = (TextView) host.findViewById(R.id.exhibition_contact_room);
        // The fragment shows the bare booth name, while the details screen prefixes it with "Visit
        // us at booth".
        assertEquals("Booth A1", room.getText());
        room.performClick();
        assertEquals(43L, started(host, Map2DActivity.class).getLongExtra("link", 0));

        // An exhibitor without a booth and with a secure web address, its id given before the view exists.
        Exhibition epsilon = new Exhibition();
        epsilon.setId(65L);
        epsilon.setName("Epsilon Labs");
        epsilon.setUrl("https://www.example.org/epsilon");
        session.insert(epsilon);
        // Here retrieveId comes before host, so the fragment has to keep the id and fill its views
        // once they are created.
        contact = new ExhibitionContactFragment();
        contact.retrieveId(65);
        host = host(contact);
        assertEquals("Epsilon Labs", ((TextView) host.findViewById(R.id.exhibition_contact_name_1)).getText());
        assertEquals("https://www.example.org/epsilon", tap((ListView) host.findViewById(R.id.listView1), 0).getDataString());
        host.findViewById(R.id.exhibition_contact_room).performClick();
        // With no booth, a click on the room line starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());

        SponsorsFragment sponsors = new SponsorsFragment();
        // The fragment is hosted before retrieveSponsor runs, and it lists the two sponsors in the
        // opposite order to the sponsor screen.
        list = list(host(sponsors));
        sponsors.retrieveSponsor();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Gamma Pharma", text(list, 0, R.id.sponsor_first_line));
        assertEquals("Delta Foundation", text(list, 1, R.id.sponsor_first_line));
    }
}
