/*
 * Shows the agenda as a swipeable pager with one page per day that has sessions of status 1.
 * onCreate loads those sessions sorted by start date, derives the distinct day list, and hands it
 * to PageAdapter, which builds one AgendaFragment and one tab title per day. A "page" intent extra
 * picks the starting page, both at launch and when the running activity gets a new intent. Picking
 * a session either fills detail fragments in this layout or opens SessionDetailsExpanded.
 */
package com.solralor.mobile.esa2013.ui.sessions;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.fragments.AgendaFragment;
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoleListFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionInfoFragment;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgendaPageFlipper extends SlidingFragmentActivity implements
		AgendaFragment.OnSessionSelectedListener {

	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private SessionEventDao sessionsDao;
	ViewPager mViewPager;
	private List<SessionEvent> sessions;
	/**
	 * Zero-based index into days of the page to show, taken from the "page" extra.
	 */
	int current_page;
	SessionEvent s;

	Fragment mFragment1;

	/**
	 * Distinct ten-character day prefixes of the start dates, one per pager page, in the order
	 * they first appear in the start-date-sorted query.
	 */
	List<String> days;

	@Override
	protected void onNewIntent(Intent intent) {
		// Without extras the page is left as it is; with extras but no "page" key, getInt yields 0
		// and the first day is shown. The intent is stored so later getIntent calls see it, and an
		// open sliding menu is toggled shut so the page is visible.
		if (intent.getExtras() != null) {
			current_page = intent.getExtras().getInt("page");
			mViewPager.setCurrentItem(current_page);
			setIntent(intent);
			if(getSlidingMenu().isMenuShowing())
				getSlidingMenu().toggle(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_agenda_page_flipper);

		if (getIntent().getExtras() != null)
			current_page = getIntent().getExtras().getInt("page", 0);
		else
			current_page = 0;

		new SlidingMenuHelper().prepareMenuSlider(this, getApplicationContext(),
				false, true);

		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();

		// Sorting by start date makes the days below come out in that order.
		sessions = sessionsDao
				.queryBuilder()
				.orderAsc(SessionEventDao.Properties.Start_date)
				.where(SessionEventDao.Properties.Status.eq(1))
				.list();

		days = new ArrayList<String>();
		for (SessionEvent s : sessions) {
			// Start dates must hold at least ten characters in yyyy-MM-dd form, or substring
			// throws here and parsing fails in getPageTitle.
			String tmp = s.getStart_date().substring(0, 10);
			// Sessions on the same day collapse into a single page.
			if (!days.contains(tmp))
				days.add(tmp);
		}

		ActionBar bar = getSupportActionBar();
		bar.setDisplayUseLogoEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		PageAdapter mPageAdapter = new PageAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.viewpager_title);

		// change the color of the lines for white color
		pagerTabStrip.setTabIndicatorColor(Color.WHITE);
		pagerTabStrip.setTextColor(Color.WHITE);

		mViewPager.setAdapter(mPageAdapter);
		// Comes after setAdapter; an index past the last day is clamped by ViewPager to the last
		// page.
		mViewPager.setCurrentItem(current_page);
	}

	/**
	 * getCount, getItem and getPageTitle all index the same days list, so positions line up across
	 * them.
	 */
	public class PageAdapter extends FragmentPagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			// Rebuilds every title on each call and returns the one at position: the weekday
			// abbreviation in the default locale, a space, then the raw day text, e.g. "Mon "
			// followed by the yyyy-MM-dd string.
			Locale locale = Locale.getDefault();
			DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,
					locale);
			java.text.SimpleDateFormat sdf = (java.text.SimpleDateFormat) df;

			List<String> formattedDayTitles = new ArrayList<String>();
			for (String st : days) {
				java.util.Date date;
				try {
					date = new java.text.SimpleDateFormat("yyyy-MM-dd",
							Locale.getDefault()).parse(st);
					java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(
							"EEE");
					String format = fmt.format(date);
					formattedDayTitles.add(format + " " + st);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return formattedDayTitles.get(position);
		}

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when it holds no fragment for the position yet,
			// so each new fragment is told its day here.
			AgendaFragment f = new AgendaFragment();
			f.retrieveSessionsForDay(days.get(position));
			return f;
		}

		@Override
		public int getCount() {
			return days.size();
		}
	}

	@Override
	public void onSessionSelected(long id) {
		SessionInfoFragment sessionInfoFragment = (SessionInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.session_info_fragment);

		RoleListFragment roleListFragment = (RoleListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.role_list_fragment);

		PresentationListFragment presentationListFragment = (PresentationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.presentation_list_fragment);

		// Finding the session info fragment in this layout marks the two-pane case. The session is
		// loaded only to decide whether the fragment tagged "f1" is shown; it is added once and
		// found by tag afterwards.
		if (sessionInfoFragment != null && sessionInfoFragment.isInLayout()) {
			s = sessionsDao.loadByRowId(id);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (s != null) {
				mFragment1 = fm.findFragmentByTag("f1");

				if (mFragment1 == null) {
					mFragment1 = new AgendaAllActivity.MenuFragment();
					ft.add(mFragment1, "f1");
				}

				ft.show(mFragment1);
			} else {
				ft.hide(mFragment1);
			}
			ft.commit();

			// Optional role and presentation lists get the same id when present in the layout.
			sessionInfoFragment.retrieveId(id);

			if (roleListFragment != null)
				roleListFragment.retrieveId(id);

			if (presentationListFragment != null)
				presentationListFragment.retrieveId(id);
		} else {
			// Single-pane case: details open in their own activity, keyed by the "SessionID"
			// extra.
			Intent intent = new Intent(getApplicationContext(),
					SessionDetailsExpanded.class);
			intent.putExtra("SessionID", id);
			startActivityForResult(intent, 0);
		}

	}

}
