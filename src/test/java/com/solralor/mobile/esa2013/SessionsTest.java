/*
 * Robolectric tests of the session screens: the day agendas, session details with their people,
 * presentations and map link, the share, calendar, favourite and note menu items, a note dialog
 * that survives recreation, room lists opened from the map or a page script, and two-pane layouts
 * on large screens. The menu helpers build an options menu by hand and drive the screen's own
 * panel callbacks, so items can be chosen without a real action bar. rows, text, tap, fromMenu,
 * open and assertOpens come from the static import of MainMenuTest. Most tests seed with
 * TestDb.sample(); one starts from TestDb.session() and inserts its own sessions.
 */
package com.solralor.mobile.esa2013;

import static com.solralor.mobile.esa2013.MainMenuTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.internal.view.menu.MenuBuilder;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Notes;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.helper.JavaScriptInterface;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.NotesPageFlipper;
import com.solralor.mobile.esa2013.ui.RoleListActivity;
import com.solralor.mobile.esa2013.ui.RoomEventsActivity;
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoomEventsFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionDetailsFragment;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.PresentationListActivity;
import com.solralor.mobile.esa2013.ui.sessions.AgendaActivity;
import com.solralor.mobile.esa2013.ui.sessions.AgendaAllActivity;
import com.solralor.mobile.esa2013.ui.sessions.AgendaPageFlipper;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsActivity;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {

    @Test
    public void aDayRowOpensThatDaysSessionsByStartTime() {
        TestDb.sample();
        // The weekday row opens the agenda pager already turned to that day's page, index 1.
        AgendaPageFlipper agenda = (AgendaPageFlipper) fromMenu("Wednesday");
        ViewPager pager = (ViewPager) agenda.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Wed 2013-08-28", pager.getAdapter().getPageTitle(1));
        AdapterView<?> list = (AdapterView<?>) agenda.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView()
                .findViewById(R.id.expandableListView1);
        // Row 0 is the time header, so the session itself is row 1.
        assertEquals("09:00|S3 - Workshop: Data Analysis|Room B, 09:00-10:30|Workshop|", rows(list));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 3, tap(list, 1));
    }

    @Test
    public void daysAndTimeGroupsFollowTheStartDatesOfActiveSessionsAndARowShowsOnlyItsOwnType() {
        DaoSession db = TestDb.session();
        // Events 1 and 2 start together; event 3 has its start written at +0000; event 4 is the
        // only one with status 0 and the only one on its day.
        String[] starts = {"2013-08-28T09:00:00+0200", "2013-08-27T11:00:00+0200", "2013-08-27T11:00:00+0200",
                "2013-08-27T07:30:00+0000", "2013-08-26T09:00:00+0200"};
        for (int i = 0; i < starts.length; i++) {
            SessionEvent event = new SessionEvent();
            event.setTitle("T" + i);
            event.setStart_date(starts[i]);
            event.setEnd_date(starts[i]);
            event.setRoom_name("R");
            // Room orders run from 3 down to -1; in the shared 11:00 group, T2 (room order 1) is
            // listed before T1 (room order 2).
            event.setRoom_order(3 - i);
            event.setBg_color("");
            event.setSess_type(i == 3 ? "Talk" : null);
            event.setStatus(i < 4 ? 1 : 0);
            db.insert(event);
        }
        AgendaPageFlipper agenda = (AgendaPageFlipper) open(new Intent(RuntimeEnvironment.getApplication(),
                AgendaPageFlipper.class));
        ViewPager pager = (ViewPager) agenda.findViewById(R.id.viewpager);
        // Two pages, so the inactive event's day gets no page.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Tue 2013-08-27", pager.getAdapter().getPageTitle(0));
        AdapterView<?> list = (AdapterView<?>) agenda.findViewById(R.id.expandableListView1);
        // T3's 07:30 at +0000 falls under a 09:30 header, the same instant at +0200, while its row
        // keeps the written 07:30.
        assertEquals("09:30|T3|R, 07:30-07:30|Talk|11:00|T2|R, 11:00-11:00||T1|R, 11:00-11:00||", rows(list));
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Row 3 (T2) drawn into the view made for row 1 (T3, type "Talk") shows an empty type, so
        // a recycled row keeps nothing of its old type.
        assertEquals("T2|R, 11:00-11:00||", text(adapter.getView(3, adapter.getView(1, null, list), list)));
    }

    static Menu menu(Activity screen) {
        // MenuBuilder is the framework's internal menu class; passing it to onCreatePanelMenu lets
        // the screen fill it just as the system would.
        Menu menu = new MenuBuilder(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    /** The screen's options menu after it was opened twice. */
    static Menu reopened(Activity screen) {
        Menu menu = menu(screen);
        // Preparing the panel twice mimics opening the menu twice; callers check that the item
        // count stays 5.
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static void select(Activity screen, Menu menu, int id) {
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        // Idling runs work the item posts, such as showing a dialog or a fragment transaction,
        // before the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the note through the screen's note item and its dialog. */
    static void writeNote(Activity screen, Menu menu, String text) {
        select(screen, menu, R.id.note);
        // The latest dialog must be the note dialog that the note item just opened.
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.txt_your_note)).setText(text);
        note.findViewById(R.id.save_your_note).performClick();
    }

    static Activity session(long id) {
        return open(new Intent(RuntimeEnvironment.getApplication(), SessionDetailsExpanded.class).putExtra("SessionID", id));
    }

    @Test
    public void theSessionScreenShowsItsDataAndOpensPeoplePresentationsAndTheRoomOnTheMap() throws Exception {
        TestDb.sample();
        Activity details = fromMenu("Opening Plenary");
        AdapterView<?> list = (AdapterView<?>) details.findViewById(R.id.listView1);
        // In these rows the room is row 2, the chair row 7 and the presentation row 9.
        assertEquals("Session|Opening Plenary|Auditorium|8/27/13 09:00 - 10:30|Outline|Welcome address and keynote lecture.|"
                + "People|Chair|Berg, Anna|Presentations|[K1] - Imaging the Heart in Motion|09:15-10:15|", rows(list));
        assertOpens(PersonDetailsExpanded.class, "PersonID", 81, tap(list, 7));
        assertOpens(PresentationDetailsExpanded.class, "PresId", 71, tap(list, 9));
        // The map files must be in place before the room row can open a map.
        MapsExhibitorsTest.copyMedias();
        Intent map = tap(list, 2);
        assertOpens(Map2DActivity.class, "map", 51, map);
        // The map intent carries the map id, the location link and the room's x and y on the map.
        assertEquals(41, map.getLongExtra("link", 0));
        assertEquals(100, map.getIntExtra("x-value", 0));
        assertEquals(80, map.getIntExtra("y-value", 0));
    }

    @Test
    public void theSessionMenuSharesAddsToTheCalendarAndTheNewestNoteShows() throws Exception {
        DaoSession db = TestDb.sample();
        // Each triple is a reference id, a reference type and a timestamp; only the first matches
        // session 1 with type 0, and it is older than the note saved below, while the other two
        // have the highest timestamp but the wrong type or session.
        long[][] notes = {{1, 0, 100}, {1, 1, Long.MAX_VALUE}, {2, 0, Long.MAX_VALUE}};
        for (long[] n : notes) {
            Notes note = new Notes();
            note.setReference_id(n[0]);
            note.setReference_type((int) n[1]);
            note.setTimestamp(n[2]);
            note.setText("other note");
            db.insert(note);
        }
        Activity details = session(1);
        Menu menu = menu(details);
        Intent share = shareIntent(details);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the session title with a fixed prefix.
        assertEquals("#Conference Opening Plenary", share.getStringExtra(Intent.EXTRA_TEXT));

        select(details, menu, R.id.text);
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        // Begin and end differ by 5,400,000 ms, ninety minutes, matching the session's 09:00 -
        // 10:30.
        assertEquals(1377586800000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1377592200000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Opening Plenary", calendar.getStringExtra(CalendarContract.Events.TITLE));

        writeNote(details, menu, "Bring slides");
        String shown = rows((AdapterView<?>) session(1).findViewById(R.id.listView1));
        // Cutting from "Notes|" shows the section holds only the newest note for this session and
        // type.
        assertEquals("Notes|Bring slides|", shown.substring(shown.indexOf("Notes|")));
    }

    @Test
    public void aNoteDialogTurnedWithItsScreenSavesTheNoteForTheSession() {
        DaoSession db = TestDb.sample();
        ActivityController<SessionDetailsExpanded> turned = Robolectric.buildActivity(SessionDetailsExpanded.class,
                new Intent(RuntimeEnvironment.getApplication(), SessionDetailsExpanded.class).putExtra("SessionID", 2L)).setup();
        select(turned.get(), menu(turned.get()), R.id.note);
        // Recreating while the note dialog is open checks that the restored dialog still knows its
        // session.
        turned.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.txt_your_note)).setText("Ask about echo");
        note.findViewById(R.id.save_your_note).performClick();
        // The notes table was empty, so the only row is the one just saved.
        Notes saved = db.getNotesDao().loadAll().get(0);
        assertEquals("2/0:Ask about echo", saved.getReference_id() + "/" + saved.getReference_type() + ":" + saved.getText());
    }

    @Test
    public void theRoomRowOpensNoMapWithoutLocationLinkOrMapFile() throws Exception {
        DaoSession db = TestDb.sample();
        // With no map files copied the room row only toasts.
        assertEquals("No Map found", tapRoom());
        MapsExhibitorsTest.copyMedias();
        // Each row is deleted alone and put back before the next, so only one link of the
        // room-to-map chain is missing per tap.
        Object[] rows = {db.getConfMapDao().load(51L), db.getLocationLinkDao().load(41L), db.getLocationDao().load(31L)};
        // A missing map toasts, while a missing location link or location shows no toast at all.
        String[] toasts = {"No Map found", null, null};
        for (int i = 0; i < rows.length; i++) {
            db.delete(rows[i]);
            assertEquals(toasts[i], tapRoom());
            db.insert(rows[i]);
        }
    }

    /** Taps the room row of the first session's screen; nothing may start. Returns the toast shown. */
    static String tapRoom() {
        // Resetting first means a null result says this tap showed no toast.
        ShadowToast.reset();
        Activity details = session(1);
        assertNull(tap((AdapterView<?>) details.findViewById(R.id.listView1), 2));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void nowListsTheSessionRunningAtThisMomentAndOpensIt() {
        DaoSession db = TestDb.sample();
        SessionEvent running = db.getSessionEventDao().load(1L);
        // the app's "now": the device's local time written with a fixed +0200
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+0200'");
        long now = System.currentTimeMillis();
        // The session runs from ten minutes before now to ten minutes after, so it counts as
        // running whatever the clock says.
        running.setStart_date(local.format(new Date(now - 600000)));
        running.setEnd_date(local.format(new Date(now + 600000)));
        db.update(running);
        Activity screen = fromMenu("Now");
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(android.R.id.list);
        // Characters 11 to 15 of a date written this way are the HH:mm part.
        assertEquals("Opening Plenary|Auditorium, " + running.getStart_date().substring(11, 16) + "-"
                + running.getEnd_date().substring(11, 16) + "|Plenary [S1]|", rows(list));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 1, tap(list, 0));
    }

    @Test
    public void tracksGroupSessionsByTypeGroupAndALevelOpensItsOneTrack() {
        TestDb.sample();
        ExpandableListView topics = (ExpandableListView) fromMenu("Topics").findViewById(R.id.expandableListView1);
        assertEquals("Main Track|Side Events|", rows(topics));
        // The second track group holds two sessions.
        assertEquals(2, topics.getExpandableListAdapter().getChildrenCount(1));
        Activity social = fromMenu("Social Programme");
        AdapterView<?> list = (AdapterView<?>) social.findViewById(R.id.expandableListView1);
        assertEquals("Social Programme|S4 - Evening Reception|Auditorium, Thu 2013-08-29  19:00-22:00|Social Programme|",
                rows(list));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 4, tap(list, 1));
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenATopicsSessionShowsBesideAndItsMenuAddsItToCalendarAndFavourites() {
        DaoSession db = TestDb.sample();
        Activity tracks = fromMenu("Topics");
        ExpandableListView list = (ExpandableListView) tracks.findViewById(R.id.expandableListView1);
        // Expanding the first group makes row 1 the plenary and row 2 the symposium.
        list.expandGroup(0);
        // An update drops the symposium (row 2) while the list shows it; its row is picked first.
        db.getSessionEventDao().deleteByKey(2L);
        // The dropped session's row starts nothing, and picking the plenary afterwards still fills
        // the side panes.
        assertNull(tap(list, 2));
        assertNull(tap(list, 1));
        // The info pane puts room and time on two lines joined by "\r\n".
        assertEquals("Opening Plenary|Auditorium\r\n8/27/13 09:00 - 10:30|Welcome address and keynote lecture.|"
                + "Chair|Berg, Anna|[K1] - Imaging the Heart in Motion|09:15-10:15|",
                panes(tracks, R.id.tracks_session_info_fragment));

        Menu menu = reopened(tracks);
        assertEquals(5, menu.size());
        select(tracks, menu, R.id.text);
        Intent calendar = shadowOf(tracks).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(1377586800000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1377592200000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        select(tracks, menu, R.id.fav);
        // The favourite item stores the session with type 0 and switches its icon to the remove
        // icon.
        assertEquals(0, (int) PeopleTest.favourite(db, 1).getFav_type());
        assertEquals(R.drawable.inboxminus, shadowOf(menu.findItem(R.id.fav).getIcon()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenARoomSessionShowsBesideEvenAfterADroppedOneWasPicked() {
        DaoSession db = TestDb.sample();
        Activity room = open(new Intent(RuntimeEnvironment.getApplication(), RoomEventsActivity.class).putExtra("RoomID", 32L));
        AdapterView<?> list = (AdapterView<?>) room.findViewById(R.id.eventresultlist);
        // As on the topics screen, the symposium (row 0) is dropped while shown and picked first.
        db.getSessionEventDao().deleteByKey(2L);
        // Rows 0 and 1 are the symposium and the workshop of room 32.
        assertNull(tap(list, 0));
        assertNull(tap(list, 1));
        assertEquals("Workshop: Data Analysis|Room B\r\n8/28/13 09:00 - 10:30|Hands-on statistics for clinical data.|"
                + "Tutor|Lin, Mei|", panes(room, R.id.room_session_info_fragment));
        assertEquals(5, reopened(room).size());
    }

    /** The texts of the two-pane screen's session info, role and presentation panes. */
    static String panes(Activity screen, int info) {
        // Concatenates the info pane's text with the role list rows and the presentation list
        // rows, in that order.
        StringBuilder shown = new StringBuilder();
        shown.append(text(screen.findViewById(info)));
        return shown.append(rows((AdapterView<?>) screen.findViewById(R.id.role_list)))
                .append(rows((AdapterView<?>) screen.findViewById(R.id.presentation_list))).toString();
    }

    @Test
    @Config(qualifiers = "large")
    public void onALargeScreenAnAgendaFavouriteOrNoteSessionFillsTheDetailPanes() {
        TestDb.sample();
        String symposium = "Symposium: Cardiac Imaging|Room B\r\n8/27/13 11:00 - 12:30|New methods in cardiac imaging.|"
                + "Chair|Diaz, Carlos|[P2.1] - Fast MRI Sequences|11:00-11:30|[P2.2] - Echo in the Clinic|11:30-12:00|";
        Activity agenda = fromMenu("Tuesday");
        // On both agenda screens row 3 is the symposium, after the 09:00 header, the plenary and
        // the 11:00 header.
        assertNull(tap((AdapterView<?>) agenda.findViewById(R.id.expandableListView1), 3));
        assertEquals(symposium, panes(agenda, R.id.session_info_fragment));
        Activity all = open(new Intent(RuntimeEnvironment.getApplication(), AgendaAllActivity.class));
        assertNull(tap((AdapterView<?>) all.findViewById(R.id.expandableListView1), 3));
        assertEquals(symposium, panes(all, R.id.session_info_fragment));
        assertEquals(5, reopened(all).size());

        Activity details = session(2);
        Menu menu = menu(details);
        select(details, menu, R.id.fav);
        writeNote(details, menu, "Bring slides");
        // Tab 0 lists favourites and tab 3 notes; in both, row 1 is the symposium after the
        // "Sessions" header.
        for (int tab : new int[]{0, 3}) {
            FragmentActivity favourites = (FragmentActivity) fromMenu("Itinerary");
            assertNull(tap(SearchFavoritesTest.tab(favourites, tab), 1));
            assertEquals(symposium, panes(favourites, R.id.session_info_fragment));
        }
        FragmentActivity notes = (FragmentActivity) open(new Intent(RuntimeEnvironment.getApplication(), NotesPageFlipper.class));
        assertNull(tap(SearchFavoritesTest.tab(notes, 0), 1));
        assertEquals(symposium, panes(notes, R.id.session_info_fragment));
    }

    @Test
    public void aRoomPickedOnTheMapOrByThePageScriptListsItsSessions() {
        TestDb.sample();
        Activity map = fromMenu("Conference Centre");
        // A touch released at (290, 90) on the map picks a room, and the map item then opens that
        // room's sessions, room 32.
        map.findViewById(R.id.map_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 290, 90, 0));
        shadowOf(map).clickMenuItem(R.id.map);
        Intent room = shadowOf(map).getNextStartedActivity();
        assertOpens(RoomEventsActivity.class, "RoomID", 32, room);
        Activity events = open(room);
        assertEquals("Events in room \"Room B\"", ((TextView) events.findViewById(R.id.searchTerm)).getText().toString());
        AdapterView<?> list = (AdapterView<?>) events.findViewById(R.id.eventresultlist);
        assertEquals("Symposium: Cardiac Imaging|Room B, Tue 2013-08-27  11:00-12:30|Symposium [S2]|"
                + "Workshop: Data Analysis|Room B, Wed 2013-08-28  09:00-10:30|Workshop [S3]|", rows(list));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 3, tap(list, 1));
        ((RoomEventsFragment) ((FragmentActivity) events).getSupportFragmentManager()
                .findFragmentByTag("RoomEventsFragment")).retrieveRoomId(31);
        assertEquals("Opening Plenary|Auditorium, Tue 2013-08-27  09:00-10:30|Plenary [S1]|"
                + "Evening Reception|Auditorium, Thu 2013-08-29  19:00-22:00|Social Programme [S4]|", rows(list));

        Activity page = fromMenu("Welcome");
        // The welcome page's WebView is the first child of the content view, and its script bridge
        // is registered as "JSInterface".
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("JSInterface")).showRoom(31);
        assertOpens(RoomEventsActivity.class, "RoomID", 31, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theAgendaScreensShowTheirDays() {
        TestDb.sample();
        Context app = RuntimeEnvironment.getApplication();
        SherlockFragmentActivity all = (SherlockFragmentActivity) open(new Intent(app, AgendaAllActivity.class));
        ActionBar bar = all.getSupportActionBar();
        // One action bar tab per conference day; the first tab is shown on opening.
        assertEquals(3, bar.getTabCount());
        assertEquals("Thu 2013-08-29", bar.getTabAt(2).getText());
        assertEquals("09:00|S1 - Opening Plenary|Auditorium, 09:00-10:30|Plenary|"
                + "11:00|S2 - Symposium: Cardiac Imaging|Room B, 11:00-12:30|Symposium|",
                rows((AdapterView<?>) all.findViewById(R.id.expandableListView1)));
        bar.selectTab(bar.getTabAt(2));
        // Selecting a tab swaps the list in a fragment transaction, which runs only when the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("19:00|S4 - Evening Reception|Auditorium, 19:00-22:00|Social Programme|",
                rows((AdapterView<?>) all.findViewById(R.id.expandableListView1)));
        // AgendaActivity takes the day to show as a string extra.
        Activity day = open(new Intent(app, AgendaActivity.class).putExtra("day", "2013-08-28"));
        assertEquals("09:00|S3 - Workshop: Data Analysis|Room B, 09:00-10:30|Workshop|",
                rows((AdapterView<?>) day.findViewById(R.id.expandableListView1)));
    }

    @Test
    public void theSessionTabScreensShowInfoPersonsAndPresentations() {
        TestDb.sample();
        Context app = RuntimeEnvironment.getApplication();
        SherlockFragmentActivity tabs = (SherlockFragmentActivity) open(new Intent(app, SessionDetailsActivity.class)
                .putExtra("SessionID", 2L));
        ActionBar bar = tabs.getSupportActionBar();
        assertEquals(3, bar.getTabCount());
        StringBuilder info = new StringBuilder();
        // The three tabs' contents are gathered in turn and must equal the two-pane text for the
        // same session.
        info.append(text(tabs.findViewById(R.id.fragment_container_session)));
        String shown = "Symposium: Cardiac Imaging|Room B\r\n8/27/13 11:00 - 12:30|New methods in cardiac imaging.|"
                + "Chair|Diaz, Carlos|[P2.1] - Fast MRI Sequences|11:00-11:30|[P2.2] - Echo in the Clinic|11:30-12:00|";
        bar.selectTab(bar.getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        info.append(rows((AdapterView<?>) tabs.findViewById(R.id.role_list)));
        bar.selectTab(bar.getTabAt(2));
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> presentations = (AdapterView<?>) tabs.findViewById(R.id.presentation_list);
        assertEquals(shown, info.append(rows(presentations)).toString());
        // The first presentation row opens abstract 12, not the presentation screen.
        assertOpens(AbstractDetailActivity.class, "AbsNo", 12, tap(presentations, 0));
        ((PresentationListFragment) tabs.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container_session)).retrieveId(1);
        assertEquals("[K1] - Imaging the Heart in Motion|09:15-10:15|", rows(presentations));

        Activity host = open(new Intent(app, SessionDetailsFragment.class).putExtra("SessionID", 2L));
        TabHost tabHost = (TabHost) host.findViewById(R.id.tabhost_session);
        String[] tags = {"info", "role", "presentations"};
        Class<?>[] screens = {SessionInfoActivity.class, RoleListActivity.class, PresentationListActivity.class};
        StringBuilder tabContents = new StringBuilder();
        for (int i = 0; i < tags.length; i++) {
            // Each tab's content is an intent carrying the session id as "ID"; opening each and
            // joining their text gives the same result as above.
            Intent content = shadowOf(shadowOf(tabHost).getSpecByTag(tags[i])).getContentAsIntent();
            assertOpens(screens[i], "ID", 2, content);
            tabContents.append(text(open(content).findViewById(android.R.id.content)));
        }
        assertEquals(shown, tabContents.toString());
    }

    @Test
    public void theSessionTabScreenOfAnUnknownSessionIgnoresItsMenuItems() {
        DaoSession db = TestDb.sample();
        Activity host = open(new Intent(RuntimeEnvironment.getApplication(), SessionDetailsFragment.class)
                .putExtra("SessionID", 99L));
        // For a session id with no row, the favourite and calendar items add no favourite and
        // start nothing.
        shadowOf(host).clickMenuItem(R.id.fav);
        shadowOf(host).clickMenuItem(R.id.text);
        assertEquals(0, db.getFavoriteDao().count());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
