/*
 * Robolectric tests that follow a search from the main menu or the system search dialog through
 * the category list of SearchableActivity to the result lists and detail screens, then check the
 * favourites (itinerary) tabs and the notes. The static helpers form one chain: screen and launch
 * start an activity through MainMenuTest.open, list finds its ListView by trying known ids, tab
 * turns a page pager and returns that page's list, and next or MainMenuTest.tap reads the intent a
 * tap started. Every test first seeds the database through TestDb, and the started-activity queue
 * of the application shadow is shared between the helpers that read it.
 */
package com.solralor.mobile.esa2013;

import static com.solralor.mobile.esa2013.MainMenuTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.solralor.mobile.*;
import com.solralor.mobile.esa2013.helper.HelpDialog;
import com.solralor.mobile.esa2013.ui.EditNoteDialog;
import com.solralor.mobile.esa2013.ui.ExhibitionActivity;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.NotesPageFlipper;
import com.solralor.mobile.esa2013.ui.favorites.FavoriteEventsActivity;
import com.solralor.mobile.esa2013.ui.favorites.FavoritePersonsActivity;
import com.solralor.mobile.esa2013.ui.favorites.FavoritesPageFlipper;
import com.solralor.mobile.esa2013.ui.fragments.EventSearchResultFragment;
import com.solralor.mobile.esa2013.ui.fragments.SearchFragment;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.search.*;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Registering Searchables here makes every SearchManager in these tests answer getSearchableInfo
 * with the application's own searchable, which the system search dialog needs before it will open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchFavoritesTest.Searchables.class)
public class SearchFavoritesTest {

    /** Stand-in for the system's lookup of the searchable (Robolectric's finds none): the application's
     *  default_searchable activity with its android.app.searchable XML. */
    @Implements(SearchManager.class)
    public static class Searchables extends ShadowSearchManager {
        /**
         * Reads the "android.app.default_searchable" name from the application meta-data, resolves
         * it against the package, loads that activity with its meta-data, and has SearchableInfo
         * parse the searchable XML from it.
         */
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) {
            PackageManager pm = app().getPackageManager();
            try {
                // The name comes from the application's meta-data, not the activity's, so every
                // component asked about gets the same searchable; if the key is missing, name is
                // null and the startsWith call below throws.
                String name = pm.getActivityInfo(component, PackageManager.GET_META_DATA).applicationInfo.metaData
                        .getString("android.app.default_searchable");
                // A leading dot marks a name relative to the package, so ".X" becomes the package
                // name followed by ".X"; any other name is used as written.
                ActivityInfo target = pm.getActivityInfo(new ComponentName(app(), name.startsWith(".") ? app().getPackageName() + name : name),
                        PackageManager.GET_META_DATA);
                // getActivityMetaData is not public API, so it is reached through
                // ReflectionHelpers with explicit parameter types.
                return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                        ClassParameter.from(Context.class, app()), ClassParameter.from(ActivityInfo.class, target),
                        ClassParameter.from(int.class, 0));
            } catch (PackageManager.NameNotFoundException e) {
                // A missing activity fails the test at the lookup itself instead of leaving a null
                // for the search dialog to trip over later.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every intent and shadow in these tests uses the Robolectric application as its context.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The id is stored as a long extra even when callers pass an int literal, so the receiving
     * screen must read it with getLongExtra.
     */
    static Intent screen(Class<?> cls, String key, long id) {
        return new Intent(app(), cls).putExtra(key, id);
    }

    /**
     * The unchecked cast lets each call site pick the activity type, as in
     * SearchFavoritesTest.<Activity>launch; a wrong pick fails as a ClassCastException at the
     * assignment.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        return (T) MainMenuTest.open(intent);
    }

    /** Opens the screen that the intent names, checking its class, and returns its list. */
    static ListView open(Class<?> cls, Intent intent) throws ClassNotFoundException {
        // Checked before launching, so a row that routes to the wrong screen fails with a readable
        // class-name diff rather than a missing list.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return list(launch(intent).getWindow().getDecorView());
    }

    /**
     * Ids are tried in this fixed order and the first one found wins; a view holding none of them
     * yields null, and the caller then fails on it.
     */
    static ListView list(View root) {
        for (int id : new int[]{R.id.search_list, R.id.eventresultlist, R.id.pers_result_list, R.id.listView1}) {
            if (root.findViewById(id) != null) {
                return (ListView) root.findViewById(id);
            }
        }
        return null;
    }

    /**
     * Builds the ACTION_SEARCH intent the search dialog would send, with the term under
     * SearchManager.QUERY.
     */
    static ListView search(String term) throws ClassNotFoundException {
        return open(SearchableActivity.class, new Intent(Intent.ACTION_SEARCH).setClass(app(), SearchableActivity.class)
                .putExtra(SearchManager.QUERY, term));
    }

    /**
     * The page is set without smooth scrolling and the main looper is idled so the pager attaches
     * that page's fragment; the fragment is then found under the tag FragmentPagerAdapter gives
     * it, "android:switcher:" plus the pager id plus ":" plus the position.
     */
    static ListView tab(FragmentActivity flipper, int page) {
        ((ViewPager) flipper.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return list(flipper.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView());
    }

    /**
     * Each call takes one intent off the application's queue of started activities and returns
     * null when the queue is empty.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * MainMenuTest.menuRows stores the menu activity in the one-element array; row 7 opens the
     * itinerary and rows 11 and 15 open a session and a person in these tests.
     */
    static Intent home(int row) {
        MainMenuActivity[] home = new MainMenuActivity[1];
        MainMenuTest.menuRows(home);
        MainMenuTest.click(home[0], row);
        return next();
    }

    @Test
    public void theSearchItemRunsTheSystemSearchAndEachCategoryOpensItsResultsAndDetails() throws Exception {
        TestDb.sample();
        MainMenuActivity[] home = new MainMenuActivity[1];
        // The sixth menu row (index 5) is the search entry; tapping it must open the framework's
        // SearchDialog.
        assertEquals("Search", ((MenuLink) MainMenuTest.menuRows(home).get(5)).getTitle_en());
        MainMenuTest.click(home[0], 5);
        assertEquals("android.app.SearchDialog", ShadowDialog.getLatestDialog().getClass().getName());
        // Dismissing first shows that the action bar search item can open the dialog again on its
        // own.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(home[0]).clickMenuItem(R.id.search_menu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((SearchView) dialog.findViewById(Resources.getSystem().getIdentifier("search_view", "id", "android")))
                .setQuery("Imaging", true);
        Intent query = next();
        assertEquals(Intent.ACTION_SEARCH + " Imaging", query.getAction() + " " + query.getStringExtra(SearchManager.QUERY));

        ListView categories = open(SearchableActivity.class, query);
        // Each category adds two rows to the text, its name and its hit count.
        assertEquals("Presentations|1|Sessions|1|Abstracts|1|Exhibitions|1|", rows(categories));
        Intent results = tap(categories, 0);
        // The presentations row carries type 1 and the sessions row type 0; the result screen
        // reads this extra to choose what it lists.
        assertEquals(1, results.getIntExtra("type", -1));
        ListView found = open(EventSearchResultActivity.class, results);
        assertEquals("K1 - Imaging the Heart in Motion|Auditorium, Tue 2013-08-27  09:15-10:15|", rows(found));
        assertOpens(PresentationDetailsExpanded.class, "PresId", 71, tap(found, 0));
        results = tap(categories, 1);
        assertEquals(0, results.getIntExtra("type", -1));
        found = open(EventSearchResultActivity.class, results);
        assertEquals("S2 - Symposium: Cardiac Imaging|Room B, Tue 2013-08-27  11:00-12:30|Symposium|", rows(found));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 2, tap(found, 0));
        // The result pane that gets a new search, as the search screens hand it one, lists only the new results.
        ((EventSearchResultFragment) ((FragmentActivity) found.getContext()).getSupportFragmentManager()
                .findFragmentById(R.id.event_result_fragment)).retrieveSearchTerm("P2", 1);
        // Two rows, not three, so the earlier result is replaced and not appended to.
        assertEquals(2, found.getCount());
        assertEquals("P2.1 - Fast MRI Sequences|Room B, Tue 2013-08-27  11:00-11:30|"
                + "P2.2 - Echo in the Clinic|Room B, Tue 2013-08-27  11:30-12:00|", rows(found));
        found = open(AbstractSearchResultActivity.class, tap(categories, 2));
        assertEquals("[K1] - Imaging the Heart in Motion||", rows(found));
        results = tap(found, 0);
        assertOpens(AbstractDetailActivity.class, "AbsNo", 11, results);
        // The abstract screen also gets the search term, not only the abstract number.
        assertEquals("Imaging", results.getStringExtra("term"));
        results = tap(categories, 3);
        // The exhibitions row starts ExhibitionActivity with the term instead of a result list.
        assertEquals(ExhibitionActivity.class.getName() + " Imaging", results.getComponent().getClassName() + " " + results.getStringExtra("term"));
    }

    @Test
    public void categoriesCountTheirOwnFieldsOfStatusOneRows() throws Exception {
        DaoSession session = TestDb.sample();
        // People count names only, institutes the institutions; sponsors (exhibition type 2) are no exhibitors.
        assertEquals("Abstracts|3|Institutes|3|Exhibitions|2|", rows(search("Example")));
        // One term reaches only the categories it matches; categories without hits get no row.
        ListView categories = search("Diaz");
        assertEquals("People|1|Abstracts|1|", rows(categories));
        Intent results = tap(categories, 0);
        assertEquals(0, results.getIntExtra("type", -1));
        assertEquals("Example Hospital|Diaz, Carlos|", rows(open(PersonSearchResultActivity.class, results)));

        // One row of each type is set to status 0: the second SessionEvent and the first row of
        // every other type; reflection reaches each class's own setStatus(Integer).
        for (Class<?> type : new Class<?>[]{SessionEvent.class, PresentationEvent.class, ConfAbstract.class, Exhibition.class, Person.class}) {
            Object row = session.loadAll(type).get(type == SessionEvent.class ? 1 : 0);
            ReflectionHelpers.callInstanceMethod(row, "setStatus", ClassParameter.from(Integer.class, 0));
            session.update(row);
        }
        // With those rows inactive the term finds nothing, so the category list is empty.
        assertEquals(0, search("Imaging").getCount());
        // Opened directly with the term, the result screens also skip status-0 rows, with no type,
        // with type 1, and on the abstract screen alike.
        results = new Intent(app(), EventSearchResultActivity.class).putExtra("term", "Imaging");
        assertEquals(0, open(EventSearchResultActivity.class, results).getCount());
        assertEquals(0, open(EventSearchResultActivity.class, results.putExtra("type", 1)).getCount());
        assertEquals(0, open(AbstractSearchResultActivity.class, results.setClass(app(), AbstractSearchResultActivity.class)).getCount());
        categories = search("Example");
        // Each category count drops by one against the first search for the same term.
        assertEquals("Abstracts|2|Institutes|2|Exhibitions|1|", rows(categories));
        results = tap(categories, 1);
        // The institutes row carries type 1; the people row earlier carried type 0.
        assertEquals(1, results.getIntExtra("type", -1));
        ListView found = open(PersonSearchResultActivity.class, results);
        assertEquals("Example Hospital|Diaz, Carlos|Example Medical School|Lin, Mei|", rows(found));
        assertOpens(PersonDetailsExpanded.class, "PersonID", 82, tap(found, 0));
    }

    @Test
    public void aCountryTermCountsTheExhibitorsThatItsCategoryLists() throws Exception {
        TestDb.sample();
        ListView categories = search("Kingdom");
        assertEquals("Exhibitions|1|", rows(categories));
        // The exhibitors screen lists as many entries as the category count promised.
        ListView found = MapsExhibitorsTest.list(launch(tap(categories, 0)));
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("Beta Devices Ltd", ((Exhibition) found.getAdapter().getItem(0)).getName());
    }

    @Test
    public void theItineraryRowShowsTheMarkedFavouritesInTheirTabsAndOpensThem() throws Exception {
        TestDb.sample();
        // Each intent opens one detail screen; clicking its favourite item marks that session,
        // presentation, person or abstract.
        Intent[] marks = {screen(SessionDetailsExpanded.class, "SessionID", 2), screen(PresentationDetailsExpanded.class, "PresId", 71),
                screen(PersonDetailsExpanded.class, "PersonID", 83), screen(AbstractDetailActivity.class, "AbsNo", 12)};
        for (Intent mark : marks) {
            shadowOf(SearchFavoritesTest.<Activity>launch(mark)).clickMenuItem(R.id.fav);
        }
        Intent itinerary = home(7);
        assertEquals(FavoritesPageFlipper.class.getName(), itinerary.getComponent().getClassName());
        // Built through a controller so the same screen can be paused and resumed below.
        ActivityController<FavoritesPageFlipper> controller = Robolectric.buildActivity(FavoritesPageFlipper.class, itinerary).setup();
        // The help dialog appears on opening here; the later test that stores an "itinerary_user"
        // preference sees none.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog && ShadowDialog.getLatestDialog().isShowing());
        // Section headers take rows 0 and 2, so the marked items sit at rows 1 and 3.
        ListView events = tab(controller.get(), 0);
        assertEquals("Sessions|Symposium: Cardiac Imaging|Room B, 11:00-12:30|S2 - Symposium|"
                + "Presentations|[K1] - Imaging the Heart in Motion|09:15-10:15|", rows(events));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 2, tap(events, 1));
        assertOpens(PresentationDetailsExpanded.class, "PresId", 71, tap(events, 3));
        ListView people = tab(controller.get(), 1);
        assertEquals("Example Medical School|Lin, Mei|", rows(people));
        assertOpens(PersonDetailsExpanded.class, "PersonID", 83, tap(people, 0));
        ListView abstracts = tab(controller.get(), 2);
        assertEquals("[P2.1] - Fast MRI Sequences||", rows(abstracts));
        assertOpens(AbstractDetailActivity.class, "AbsNo", 12, tap(abstracts, 0));
        // Tab 3 lists notes, and no note exists yet.
        assertEquals(0, tab(controller.get(), 3).getCount());

        // Unmarked on its screen, the session is gone when the favourites come back to the front.
        shadowOf(SearchFavoritesTest.<Activity>launch(marks[0])).clickMenuItem(R.id.fav);
        // A second click on the favourite item unmarks the session and toasts.
        assertEquals("Removed from favorites", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the screen reload; the looper idle lets that reload finish
        // before the tab is read.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Presentations|[K1] - Imaging the Heart in Motion|09:15-10:15|", rows(tab(controller.get(), 0)));
    }

    @Test
    public void aPresentationAndAnAbstractOfTheSameIdAreMarkedAndUnmarkedApart() throws Exception {
        DaoSession session = TestDb.sample();
        // Abstract 13 is copied under id 71, the id of a marked presentation, so only the
        // favourite's type tells the two marks apart.
        ConfAbstract echo = session.getConfAbstractDao().load(13L);
        echo.setId(71L);
        session.insert(echo);
        Activity[] marked = {launch(screen(AbstractDetailActivity.class, "AbsNo", 71)), launch(screen(PresentationDetailsExpanded.class, "PresId", 71))};
        for (Activity screen : marked) {
            shadowOf(screen).clickMenuItem(R.id.fav);
        }
        FragmentActivity itinerary = launch(home(7));
        assertEquals("Presentations|[K1] - Imaging the Heart in Motion|09:15-10:15|", rows(tab(itinerary, 0)));
        assertEquals("Echo in the Clinic||", rows(tab(itinerary, 2)));
        // Unmarking the abstract leaves the presentation's favourite in place.
        shadowOf(marked[0]).clickMenuItem(R.id.fav);
        itinerary = launch(home(7));
        assertEquals("Presentations|[K1] - Imaging the Heart in Motion|09:15-10:15|", rows(tab(itinerary, 0)));
        assertEquals(0, tab(itinerary, 2).getCount());
    }

    @Test
    public void aSessionFavouriteStoredUnderTheSessionIdWithoutReferenceStillShows() throws Exception {
        // The favourite has an id and a type but no reference id; the session screen still lists
        // session 3, matching that id.
        Favorite stored = new Favorite();
        stored.setId(3L);
        stored.setFav_type(0);
        TestDb.sample().insert(stored);
        TestDb.session();
        assertEquals("[S3]Workshop: Data Analysis|Room B, 09:00-10:30|Workshop|",
                rows(open(FavoriteEventsActivity.class, new Intent(app(), FavoriteEventsActivity.class))));
    }

    @Test
    public void theOtherScreensOpenWithTheirExtrasAndEachReadsItsOwnFavouriteTypes() throws Exception {
        DaoSession session = TestDb.sample();
        // Each pair is a reference id and a favourite type: session 3 as type 0, presentation 72
        // as 1, person 81 as 2, abstract 13 as 5.
        for (long[] mark : new long[][]{{3, 0}, {72, 1}, {81, 2}, {13, 5}}) {
            Favorite favorite = new Favorite();
            favorite.setReference_id(mark[0]);
            favorite.setFav_type((int) mark[1]);
            session.insert(favorite);
        }
        ListView events = open(FavoriteEventsActivity.class, new Intent(app(), FavoriteEventsActivity.class));
        assertEquals("[S3]Workshop: Data Analysis|Room B, 09:00-10:30|Workshop|", rows(events));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 3, tap(events, 0));
        // The "ID" extra given to the persons screen decides its content: with 2 it lists the
        // marked person, with 5 nothing.
        ListView people = open(FavoritePersonsActivity.class, screen(FavoritePersonsActivity.class, "ID", 2));
        assertEquals("University of Example|Berg, Anna|", rows(people));
        assertOpens(PersonDetailsExpanded.class, "PersonID", 81, tap(people, 0));
        assertEquals(0, open(FavoritePersonsActivity.class, screen(FavoritePersonsActivity.class, "ID", 5)).getCount());

        // The notes flipper's first three tabs show the same favourites as the itinerary.
        NotesPageFlipper notes = launch(new Intent(app(), NotesPageFlipper.class));
        assertEquals("Sessions|Workshop: Data Analysis|Room B, 09:00-10:30|S3 - Workshop|"
                + "Presentations|[P2.1] - Fast MRI Sequences|11:00-11:30|", rows(tab(notes, 0)));
        assertEquals("University of Example|Berg, Anna|", rows(tab(notes, 1)));
        assertEquals("[P2.2] - Echo in the Clinic||", rows(tab(notes, 2)));
        // With an iPlanner account stored the favourites open without the help dialog.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("itinerary_user", "anna@example.org").commit();
        assertEquals("University of Example|Berg, Anna|", rows(tab(SearchFavoritesTest.<FragmentActivity>launch(
                new Intent(app(), FavoritesPageFlipper.class)), 1)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof HelpDialog);

        SearchActivity search = launch(new Intent(app(), SearchActivity.class));
        ListView categories = list(search.getWindow().getDecorView());
        // Until a search runs the category list has no adapter.
        assertNull(categories.getAdapter());
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager().findFragmentByTag("SearchFragment");
        // The query text is set before startSearch runs with the same term.
        fragment.setQuery("Lin");
        fragment.startSearch("Lin");
        // "Lin" also hits Berlin in the abstracts' institutes, the clinic talk and the clinical data workshop.
        assertEquals("Abstracts|3|People|1|Presentations|1|Sessions|1|", rows(categories));
        // The abstracts row starts nothing from this screen.
        assertNull(tap(categories, 0));
        assertEquals(1, tap(categories, 2).getIntExtra("type", -1));
        // Without a type the result screens search people by name and sessions.
        assertEquals("Example Medical School|Lin, Mei|", rows(open(PersonSearchResultActivity.class, tap(categories, 1))));
        assertEquals("S3 - Workshop: Data Analysis|Room B, Wed 2013-08-28  09:00-10:30|Workshop|",
                rows(open(EventSearchResultActivity.class, tap(categories, 3))));
    }

    @Test
    public void aNoteIsSavedForItsEntityAndShownOnItsScreenAndInTheNotesTab() throws Exception {
        DaoSession session = TestDb.sample();
        long before = System.currentTimeMillis();
        String[] texts = {"Ask about motion", "Discuss MRI"};
        long[] ids = {1, 81};
        // Passes 0 and 1 open session 1 and passes 2 and 3 open person 81; even passes save
        // texts[i / 2] and odd passes write "dropped" and press delete, so two notes remain.
        for (int i = 0; i < 4; i++) {
            // The home rows "Opening Plenary" (session 1) and "Keynote Speaker" (person 81); each second note is dismissed.
            FragmentActivity shown = launch(home(i < 2 ? 11 : 15));
            shadowOf(shown).clickMenuItem(R.id.note);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ((EditNoteDialog) shown.getSupportFragmentManager().findFragmentByTag("fragment_edit_note_dialog")).getDialog();
            ((TextView) dialog.findViewById(R.id.txt_your_note)).setText(i % 2 == 0 ? texts[i / 2] : "dropped");
            dialog.findViewById(i % 2 == 0 ? R.id.save_your_note : R.id.delete_note).performClick();
            assertFalse(dialog.isShowing());
        }
        List<Notes> notes = session.loadAll(Notes.class);
        assertEquals(2, notes.size());
        for (Notes note : notes) {
            // The expected reference type is twice the index: 0 for the session note, 2 for the
            // person note; this relies on loadAll returning the notes in the order they were
            // saved.
            assertEquals(texts[notes.indexOf(note)] + " " + ids[notes.indexOf(note)] + " " + notes.indexOf(note) * 2,
                    note.getText() + " " + note.getReference_id() + " " + note.getReference_type());
            assertTrue(note.getTimestamp() >= before && note.getTimestamp() <= System.currentTimeMillis());
        }
        String screen = rows(open(PersonDetailsExpanded.class, screen(PersonDetailsExpanded.class, "PersonID", 81)));
        // The person's screen shows its own note and not the session's.
        assertTrue(screen, screen.contains("|Notes|Discuss MRI|") && !screen.contains("motion"));

        // A note on an abstract (reference type 3), as the notes tab reads them.
        Notes note = new Notes();
        note.setReference_id(12L);
        note.setReference_type(3);
        note.setText("Compare scan times");
        session.insert(note);

        // In the notes tab each section header takes one row, so the session, person and abstract
        // are rows 1, 3 and 5.
        ListView tab = tab(SearchFavoritesTest.<FragmentActivity>launch(home(7)), 3);
        assertEquals("Sessions|Opening Plenary|Auditorium, 09:00-10:30|S1 - Plenary|People|University of Example|Berg, Anna|"
                + "Abstracts|[P2.1] - Fast MRI Sequences||", rows(tab));
        assertOpens(SessionDetailsExpanded.class, "SessionID", 1, tap(tab, 1));
        assertOpens(PersonDetailsExpanded.class, "PersonID", 81, tap(tab, 3));
        assertOpens(AbstractDetailActivity.class, "AbsNo", 12, tap(tab, 5));
    }
}
