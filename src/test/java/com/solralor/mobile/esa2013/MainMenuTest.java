/*
 * Tests the launch path, the splash screens, and the home screen's sliding menu and drawer. It
 * also holds static helpers that LinksSettingsSocialTest calls. menuRows builds MainMenuActivity
 * and returns the sliding menu adapter's items, and click and menuIntent tap those rows and read
 * the intent started. open builds whatever activity an intent names, and rows and text flatten a
 * list into "|"-joined text. Helpers that build or tap idle the main looper, so posted work runs
 * before they return.
 */
package com.solralor.mobile.esa2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.ShareActionProvider;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.data_structure.IconizedMenuItem;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.NowActivity;
import com.solralor.mobile.esa2013.ui.SplashScreen;
import com.solralor.mobile.esa2013.ui.SponsorSplashScreen;
import com.solralor.mobile.esa2013.ui.fragments.MainSliderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void theLauncherReachesTheHomeScreenWithTheMenuShowing() throws Exception {
        TestDb.session();
        // Starts from the launcher intent aimed at SplashScreen. The screen Start.runUntilStill
        // returns must be the home screen, with its sliding menu open.
        Activity shown = Start.runUntilStill(new Intent(Intent.ACTION_MAIN).setClassName(
                "com.solralor.mobile.esa2013", SplashScreen.class.getName()), null);
        assertTrue(shown instanceof MainMenuActivity);
        assertTrue(((MainMenuActivity) shown).getSlidingMenu().isMenuShowing());
    }

    @Test
    public void aSplashTurnedDuringItsWaitOpensTheNextScreenOnce() throws Exception {
        // Both splash classes face the same check.
        for (Class<? extends Activity> splash : Arrays.asList(SplashScreen.class, SponsorSplashScreen.class)) {
            // Only create() runs here, so the thread field exists before the rest of the lifecycle
            // runs under its lock.
            ActivityController<? extends Activity> turned = Robolectric.buildActivity(splash).create();
            // Reflection reads the private field under its name, splashTread.
            Thread first = ReflectionHelpers.getField(turned.get(), "splashTread");
            // Holding the waiting thread's lock keeps its wait from ending before the turn.
            synchronized (first) {
                // recreate swaps in a new instance, so turned.get() afterwards returns the new
                // activity, whose thread is joined below.
                turned.start().postCreate(null).resume().visible().recreate();
            }
            // Each thread gets up to 5 s to finish before the started screens are counted.
            first.join(5000);
            ((Thread) ReflectionHelpers.getField(turned.get(), "splashTread")).join(5000);
            // Exactly one screen may follow across the old and new instance. A second start would
            // leave a non-null intent on the next call.
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    /** Opens the home screen and returns the items of the sliding menu's rows. */
    static List<Object> menuRows(MainMenuActivity[] home) {
        // Idling after setup lets any posted menu building run before the adapter is read.
        home[0] = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home[0].findViewById(R.id.slidermenu_list);
        List<Object> rows = new ArrayList<Object>();
        // Adapter items are collected, not views. The tests below find MenuLink, IconizedMenuItem
        // and View items among them.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    static void click(MainMenuActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.slidermenu_list);
        // Passing a null view and id 0 still sends the tap to the list's item click listener, with
        // no laid-out row needed.
        list.performItemClick(null, position, 0);
    }

    /** Taps the home screen's sliding menu rows of that title; returns the intent the first tap started. */
    static Intent menuIntent(String title) {
        MainMenuActivity[] home = new MainMenuActivity[1];
        List<Object> rows = menuRows(home);
        for (int i = 0; i < rows.size(); i++) {
            Object row = rows.get(i);
            // A MenuLink matches on title_en and an IconizedMenuItem on getTitle. Any other row
            // gives null, which never equals the title, so it is never tapped.
            if (title.equals(row instanceof MenuLink ? ((MenuLink) row).getTitle_en()
                    : row instanceof IconizedMenuItem ? ((IconizedMenuItem) row).getTitle() : null)) {
                click(home[0], i);
            }
        }
        return shadowOf(home[0]).getNextStartedActivity();
    }

    /** Opens the screen that the intent names, as Android would start it. */
    static Activity open(Intent intent) {
        try {
            // The component's class must be an Activity subclass. ClassNotFoundException becomes
            // an AssertionError, so callers need no throws clause.
            Activity shown = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return shown;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the home screen's sliding menu row of that title and opens the screen it starts. */
    static Activity fromMenu(String title) {
        return open(menuIntent(title));
    }

    /** The texts of every row of the list, "|" after each TextView. */
    static String rows(AdapterView<?> list) {
        String rows = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position. A row with
            // title and time TextViews adds "title|time|".
            rows += text(((ListAdapter) list.getAdapter()).getView(i, null, list));
        }
        return rows;
    }

    static String text(View view) {
        // Depth-first: a TextView adds its text and "|", then each child of a ViewGroup follows in
        // order.
        String text = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += text(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    /** Taps the row; returns the intent it started, or null. */
    static Intent tap(AdapterView<?> list, int position) {
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Reading from the application's shadow catches a start made through any context.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent that the screen's share item offers. */
    static Intent shareIntent(Activity screen) throws Exception {
        Class<?> model = Class.forName("com.actionbarsherlock.widget.ActivityChooserModel");
        // The model comes from get, keyed by the screen and DEFAULT_SHARE_HISTORY_FILE_NAME.
        // setAccessible allows both calls even if the methods are not public.
        Method get = model.getMethod("get", Context.class, String.class), intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, screen, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    }

    static void assertOpens(Class<?> screen, String key, long id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(id, intent.getLongExtra(key, -1));
    }

    @Test
    public void aDayRowStandsForEachDayOfTheActiveSessions() {
        DaoSession session = TestDb.session();
        // Three active events fall on two dates. 2013-08-27 is a Tuesday and 2013-08-28 a
        // Wednesday, so the two events on the 27th must share one row, and rows 1 and 2 read
        // Tuesday then Wednesday despite the insert order.
        for (String start : new String[]{"2013-08-28T09:00:00+0200", "2013-08-27T11:00:00+0200", "2013-08-27T09:00:00+0200"}) {
            SessionEvent event = new SessionEvent();
            event.setStart_date(start);
            event.setStatus(1);
            session.insert(event);
        }
        MainMenuActivity[] home = new MainMenuActivity[1];
        List<Object> rows = menuRows(home);
        assertEquals("Tuesday", ((IconizedMenuItem) rows.get(1)).getTitle());
        assertEquals("Wednesday", ((IconizedMenuItem) rows.get(2)).getTitle());
        assertTrue(rows.get(3) instanceof android.view.View);
    }

    @Test
    public void menuLinkRowsReplaceTheBuiltInListAndOpenTheirTarget() {
        DaoSession session = TestDb.session();
        // One active MenuLink with target 1 and order 0 is stored.
        MenuLink link = new MenuLink();
        link.setTitle_en("Happening now");
        link.setLogo_name("clock.png");
        link.setTarget(1);
        link.setTarget_id(-1);
        link.setOrder(0);
        link.setStatus(1);
        session.insert(link);
        MainMenuActivity[] home = new MainMenuActivity[1];
        List<Object> rows = menuRows(home);
        // Three rows come back with the link at index 2, and tapping it must start NowActivity.
        assertEquals(3, rows.size());
        assertEquals("Happening now", ((MenuLink) rows.get(2)).getTitle_en());

        click(home[0], 2);
        assertEquals(NowActivity.class.getName(),
                shadowOf(home[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDrawerEntryStartsItsScreenOncePerTapAndNotOnADrag() {
        TestDb.session();
        // The drawer fragment is hosted through MapsExhibitorsTest.host, and textView3 is the
        // entry under test.
        Activity drawer = MapsExhibitorsTest.host(new MainSliderFragment());
        View now = drawer.findViewById(R.id.textView3);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, with x fixed
        // at 5. Down at y 5 with move and up at y -500 is a drag off the view, and down then up at
        // y 5 is a tap.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, -500}, {MotionEvent.ACTION_UP, -500},
                {MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_UP, 5}}) {
            now.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 5, touch[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The drag must start nothing and the tap exactly one NowActivity, so a second intent
        // fails the null check.
        assertEquals(NowActivity.class.getName(), shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(drawer).getNextStartedActivity());
    }
}
