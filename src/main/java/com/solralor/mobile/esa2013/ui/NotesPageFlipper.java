/*
 * Shows three tabbed pages of favorites (events, people, abstracts) in a ViewPager with a white
 * PagerTabStrip, and reacts when a session is picked in an agenda fragment. onCreate opens a DAO
 * session from the shared DBHelper master and attaches the page adapter. onSessionSelected either
 * refreshes the detail fragments in the current layout or starts a separate details activity with
 * the session id. A menu fragment tagged "f1" is shown while the picked id loads a session and
 * hidden when it loads none.
 */
package com.solralor.mobile.esa2013.ui;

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
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.fragments.AgendaFragment;
import com.solralor.mobile.esa2013.ui.fragments.FavoriteAbstractsFragment;
import com.solralor.mobile.esa2013.ui.fragments.FavoriteEventsFragment;
import com.solralor.mobile.esa2013.ui.fragments.FavoritePersonsFragment;
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoleListFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionInfoFragment;
import com.solralor.mobile.esa2013.ui.sessions.AgendaAllActivity;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import java.util.List;

public class NotesPageFlipper extends SherlockFragmentActivity implements
		AgendaFragment.OnSessionSelectedListener {
	private DaoSession daoSession;

	private DaoMaster daoMaster;
	private List<SessionEvent> sessions;

	private SessionEventDao sessionsDao;

	List<String> days;

	Fragment mFragment1;

	/**
	 * Last session loaded in the in-layout branch; null when the id matched no row.
	 */
	SessionEvent s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agenda_page_flipper);
		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();

		ActionBar bar = getSupportActionBar();

		bar.setDisplayUseLogoEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		// The support fragment manager holds the page fragments, and the adapter creates each one
		// through getItem only when the pager first needs it.
		PageAdapter mPageAdapter = new PageAdapter(getSupportFragmentManager());

		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);

		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.viewpager_title);

		pagerTabStrip.setTabIndicatorColor(Color.WHITE);
		pagerTabStrip.setTextColor(Color.WHITE);

		mViewPager.setAdapter(mPageAdapter);

	}

	@Override
	public void onSessionSelected(long id) {
		// findFragmentById returns null when the current layout lacks that fragment; whether the
		// viewer is present decides the branch below.
		SessionInfoFragment viewer = (SessionInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.session_info_fragment);
		RoleListFragment roleListFragment = (RoleListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.role_list_fragment);
		PresentationListFragment presentationListFragment = (PresentationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.presentation_list_fragment);

		// With the info fragment in this layout, details are shown in place; otherwise the else
		// branch opens a full-screen details activity.
		if (viewer != null && viewer.isInLayout()) {
			s = sessionsDao.loadByRowId(id);

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (s != null) {
				// check if the fragment is already created
				mFragment1 = fm.findFragmentByTag("f1");
				// Looking the fragment up by tag keeps a single menu fragment across repeated
				// selections instead of adding a new one each time.
				if (mFragment1 == null) {
					// if not create one
					mFragment1 = new AgendaAllActivity.MenuFragment();
					// Added with only a tag and no container id, so the fragment gets no view in
					// the layout.
					ft.add(mFragment1, "f1");
				}
				ft.show(mFragment1); // show the framgent
			} else if (mFragment1 != null) {
				// Reached only when the id loads no session; a menu fragment left by an earlier
				// selection is hidden.
				ft.hide(mFragment1);
			}
			// commit only schedules the transaction, so the fragment calls below run before it is
			// applied.
			ft.commit();

			viewer.retrieveId(id);

			if (roleListFragment != null && roleListFragment.isInLayout()) {
				roleListFragment.retrieveId(id);
			}

			if (presentationListFragment.isInLayout()
					|| presentationListFragment != null) {
				presentationListFragment.retrieveId(id);
			}
		} else {
			// No info fragment in this layout: the id travels as the "SessionID" extra with
			// request code 0.
			Intent intent = new Intent(getApplicationContext(),
					SessionDetailsExpanded.class);
			intent.putExtra("SessionID", id);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Serves a fixed set of three pages; positions 0, 1 and 2 map to events, people and abstracts
	 * in both getItem and getPageTitle.
	 */
	public class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A position outside 0 to 2 returns null; getCount keeps the pager within that range.
			SherlockFragment fragment = null;
			switch (position) {
			case 0:
				FavoriteEventsFragment fav0 = new FavoriteEventsFragment();
				fragment = fav0;
				// Favorites are requested right after construction, before the pager attaches the
				// fragment.
				fav0.retrieveFavorites();
				break;
			case 1:
				FavoritePersonsFragment fav1 = new FavoritePersonsFragment();
				fav1.retrieveFavorites();
				fragment = fav1;
				break;
			case 2:
				FavoriteAbstractsFragment fav2 = new FavoriteAbstractsFragment();
				fav2.retrieveFavorites();
				fragment = fav2;
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// An unknown position gets an empty title.
			String title = "";
			switch (position) {
			case 0:
				title = getString(R.string.events);
				break;
			case 1:
				title = getString(R.string.people);
				break;
			case 2:
				title = getString(R.string.cat_abstract);
				break;
			}
			return title;
		}

		@Override
		public int getCount() {
			// Must equal the number of cases handled in getItem and getPageTitle.
			return 3;
		}

	}

}
