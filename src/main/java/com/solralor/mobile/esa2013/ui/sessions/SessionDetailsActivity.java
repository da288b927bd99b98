/*
 * Shows one session's details under action-bar tabs, for the row id passed in the "SessionID"
 * extra. onCreate loads the session and always adds an Info tab, plus Persons and Presentations
 * tabs only when those lists are non-empty. Each tab's MyTabsListener puts its fragment into a
 * shared container on selection and removes it on deselection. The options menu acts on the loaded
 * session, creating a calendar event or a favorite for it, and the home button returns to
 * MainMenuActivity.
 */
package com.solralor.mobile.esa2013.ui.sessions;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.EventCreatorForCalendar;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoleListFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionInfoFragment;

import java.util.List;

public class SessionDetailsActivity extends SherlockFragmentActivity {

	/**
	 * Null when no row matches the id; both session menu actions check it first.
	 */
	private SessionEvent currSession;
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private SessionEventDao sessionsDao;
	private List<PresentationEvent> presentations;
	private List<Role> roles;
	private ShareActionProvider mShareActionProvider;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated session menu visible.
		getSupportMenuInflater().inflate(R.menu.session_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The calendar and favorite branches do nothing while no session was loaded.
		if (item.getItemId() == R.id.text && currSession != null) {
			EventCreatorForCalendar eventCreator = new EventCreatorForCalendar(
					getApplicationContext(), currSession);
			// Passes the session title and outline, with empty strings for the last two arguments.
			eventCreator.createEventInCalendar(currSession.getTitle(),
					currSession.getOutline(), "", "");
		} else if (item.getItemId() == R.id.fav && currSession != null) {
			Favorite fav = new Favorite();
			// The favorite refers to the session id and is inserted only while the session has
			// none, so a single row is kept however often it is tapped. Type 0 is used for session
			// favorites.
			fav.setReference_id(currSession.getId());
			fav.setFav_type(0);
			// The count matches both reference id and type 0, so a favorite of another type with
			// the same id does not block this insert.
			if (daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(currSession.getId()), FavoriteDao.Properties.Fav_type.eq(0)).count() == 0)
				daoSession.getFavoriteDao().insert(fav);
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP clears activities above an existing MainMenuActivity in the task instead
			// of stacking another copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Every item, handled or not, is reported as consumed.
		return true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_session);
		// Requires the launching intent to carry extras; getLong yields 0 when SessionID is
		// absent.
		long id = getIntent().getExtras().getLong("SessionID");

		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();

		currSession = sessionsDao.loadByRowId(id);
		ActionBar bar = getSupportActionBar();
		bar.setHomeButtonEnabled(true);
		// Tab mode is set before any tab is added; each tab's fragment is attached only through
		// its MyTabsListener.
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// When no session matches the id, no tabs are added and the session menu items do nothing.
		if (currSession != null) {
			presentations = currSession.getPresentations();
			roles = currSession.getRoles();

			// Creiamo i tab
			ActionBar.Tab firstTab = bar.newTab().setText("Info");
			SessionInfoFragment f = new SessionInfoFragment();
			// Each fragment gets the session id before its tab is added, so it knows its session
			// whenever the tab is first selected.
			f.retrieveId(id);

			firstTab.setTabListener(new MyTabsListener(f));
			firstTab.setCustomView(makeTabDummy("Info", R.drawable.book_open));
			bar.addTab(firstTab);
			
			// Persons and Presentations tabs appear only for non-empty lists, so a session may
			// show just the Info tab.
			if (roles != null && roles.size() > 0) {
				ActionBar.Tab roleTab = bar.newTab().setText("Persons");
				RoleListFragment role = new RoleListFragment();
				role.retrieveId(id);
				roleTab.setTabListener(new MyTabsListener(role));
				roleTab.setCustomView(makeTabDummy("Persons", R.drawable.rostrum));
				bar.addTab(roleTab);
			}

			if (presentations != null && presentations.size() > 0) {
				ActionBar.Tab presTab = bar.newTab().setText("Presentations");
				PresentationListFragment pres = new PresentationListFragment();
				pres.retrieveId(id);
				presTab.setTabListener(new MyTabsListener(pres));
				presTab.setCustomView(makeTabDummy("Presentations", R.drawable.notepad));
				bar.addTab(presTab);
			}
		}
	}

	/**
	 * Binds one tab to one fragment instance, added on each selection and removed on each
	 * deselection, so the instance keeps the id given in onCreate.
	 */
	class MyTabsListener implements ActionBar.TabListener {
		public Fragment fragment;

		public MyTabsListener(Fragment fragment) {
			this.fragment = fragment;
		}

		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		/**
		 * Clearing the container drops any views left from the last tab.
		 */
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			LinearLayout lin = (LinearLayout) findViewById(R.id.fragment_container_session);
			lin.removeAllViews();
			ft.add(R.id.fragment_container_session, fragment, fragment.getTag());
		}

		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Removing rather than hiding means the fragment's view is built again on its next
			// selection.
			ft.remove(fragment);
		}
	}
		
    /**
     * Builds a tab's custom view: a white 10dip centered label with the icon drawn to its left at
     * intrinsic size, filling the tab's height.
     */
    private TextView makeTabDummy(String text, int icon) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        tv.setGravity(Gravity.CENTER);
        return tv;
		
	}

}
