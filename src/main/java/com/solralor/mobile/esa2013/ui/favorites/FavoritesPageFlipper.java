/*
 * Hosts a four-page swipeable favorites screen (events, people, abstracts and notes), built by the
 * inner FragmentPagerAdapter, and adds a sync action that pulls the user's itinerary. The saved
 * itinerary_user and itinerary_pass preferences decide two things: whether a help dialog appears
 * on creation, and whether sync opens the login activity or runs at once. Sync runs on a worker
 * thread and reports back through a Handler made on the UI thread. That Handler's runnable then
 * rebuilds the pager the same way onResume does. Session selections arrive through
 * onSessionSelected, which updates detail fragments in place when they are in the layout and
 * otherwise starts a details activity.
 */
package com.solralor.mobile.esa2013.ui.favorites;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.HelpDialog;
import com.solralor.mobile.esa2013.helper.IPlannerHelper;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.XmlRpcActivity;
import com.solralor.mobile.esa2013.ui.fragments.AgendaFragment;
import com.solralor.mobile.esa2013.ui.fragments.FavoriteAbstractsFragment;
import com.solralor.mobile.esa2013.ui.fragments.FavoriteEventsFragment;
import com.solralor.mobile.esa2013.ui.fragments.FavoritePersonsFragment;
import com.solralor.mobile.esa2013.ui.fragments.NotesFragment;
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoleListFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionInfoFragment;
import com.solralor.mobile.esa2013.ui.persons.PersonsActivity;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;

import java.net.MalformedURLException;
import java.util.List;

public class FavoritesPageFlipper extends SlidingFragmentActivity implements AgendaFragment.OnSessionSelectedListener {

	/**
	 * Set only in onSessionSelected, to the session loaded for the chosen row id; null when that
	 * id has no row.
	 */
	SessionEvent selectedSession;
	private SessionEventDao sessionsDao;
	private List<SessionEvent> sessions;
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	/**
	 * Cached fragment registered under the tag "f1", so repeated selections reuse it instead of
	 * adding another.
	 */
	Fragment mFragment1;

	ViewPager mViewPager;

	List<String> days;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agenda_page_flipper);
		// This DAO is used only by onSessionSelected, to load a session by row id.
		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();

		SlidingMenuHelper menu = new SlidingMenuHelper();
		menu.prepareMenuSlider(this, getApplicationContext(), false, true);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		PageAdapter mPageAdapter = new PageAdapter(getSupportFragmentManager());


		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		PagerTabStrip tabs = (PagerTabStrip) findViewById(R.id.viewpager_title);
		tabs.setTabIndicatorColor(Color.WHITE);
		tabs.setTextColor(Color.WHITE);
		// ViewPager raises any limit below 1 to 1, so the pages next to the current one are still
		// kept alive.
		mViewPager.setOffscreenPageLimit(0);
		mViewPager.setAdapter(mPageAdapter);


		String user = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("itinerary_user", "");
		String pass = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("itinerary_pass", "");
		// The dialog appears only when both credentials are empty; if either one is saved, it is
		// skipped.
		if (user.isEmpty() && pass.isEmpty()) {
			HelpDialog hd = new HelpDialog(this);
			hd.setTitle("About iPlanner");
			hd.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the same adapter again makes the pager tear down and re-add its pages;
		// FragmentPagerAdapter reattaches the fragments it already holds, so their views are
		// rebuilt and re-read data changed on other screens.
		mViewPager.getAdapter().notifyDataSetChanged();
		PageAdapter mPageAdapter = (PageAdapter) mViewPager.getAdapter();
		mViewPager.setAdapter(mPageAdapter);
		mViewPager.postInvalidate();
		mViewPager.forceLayout();
	}


	/**
	 * Fixed four pages: getItem maps a position to a fragment and getPageTitle maps it to a title,
	 * so both switches must stay in step with getCount.
	 */
	public class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);	
		}

		@Override
		public Fragment getItem(int position) {

			SherlockFragment fragment = null;

			switch(position) {

				case 0:
					fragment = new FavoriteEventsFragment();
					break;
				case 1:
					fragment = new FavoritePersonsFragment();
					((FavoritePersonsFragment) fragment).retrieveFavorites();
					break;
				case 2:
					fragment = new FavoriteAbstractsFragment();
					((FavoriteAbstractsFragment) fragment).retrieveFavorites();
					break;
				case 3:
					fragment = new NotesFragment();
					break;

				// Unreachable while getCount returns 4.
				default:
					fragment = null;
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Positions outside 0 to 3 get an empty title.
			String title = "";

			switch(position) {

				case 0:
					title = getString(R.string.events);
					break;
				case 1:
					title = getString(R.string.people);
					break;
				case 2:
					title = getString(R.string.cat_abstract);
					break;
				case 3:
					title = getString(R.string.cat_notes);
					break;

				default:
					break;
			}

			return title;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getSupportMenuInflater().inflate(R.menu.iplanner_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sync) {
			String user = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.getString("itinerary_user", "");
			String pass = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.getString("itinerary_pass", "");
			// Same both-empty rule as onCreate: one saved field is enough to try a sync with what
			// is stored.
			if (user.isEmpty() && pass.isEmpty()) {
				Intent i = new Intent(getApplicationContext(),
						XmlRpcActivity.class);
				startActivityForResult(i, 0);
			} else {

				importInBackground(user, pass);

			}
		} else if (item.getItemId() == android.R.id.home) {
			Intent i = new Intent(this, MainMenuActivity.class);
			// If MainMenuActivity is already in the task, the activities above it, this one
			// included, are finished rather than another copy being stacked.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		// Returns true for every item, including ones not handled here.
		return true;
	}

	public void importInBackground(final String mail, final String pass) {

		// A Handler made without a Looper binds to the calling thread, so this method must run on
		// the UI thread for runInUIThread to be allowed to touch the dialog and the pager.
		final Handler uiThreadCallback = new Handler();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Synchronizing...");
		progressDialog.show();

		// Always posted when the thread ends, even after a caught exception, so the dialog is
		// closed; "Sync successful" appears only when the sync ran through.
		final boolean[] synced = new boolean[1];
		// synced is a one-element array because the anonymous classes can capture only final
		// locals; the worker writes it and this runnable reads it after the post.
		final Runnable runInUIThread = new Runnable() {
			public void run() {

				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), synced[0] ? "Sync successful"
						: getString(R.string.sync_failed), Toast.LENGTH_SHORT).show();
				// Rebuilds the pager exactly as onResume does, so the pages show the freshly
				// synced data.
				mViewPager.getAdapter().notifyDataSetChanged();
				PageAdapter mPageAdapter = (PageAdapter) mViewPager.getAdapter();
				mViewPager.setAdapter(mPageAdapter);
				mViewPager.postInvalidate();
				mViewPager.forceLayout();
			}
		};

		new Thread() {
			public void run() {

				IPlannerHelper iph;

				try {
					iph = new IPlannerHelper(getApplicationContext());

					// A token of "0" counts as a failed login: startSync is skipped, synced stays
					// false and the toast shows sync_failed.
					String authToken = iph.getAuthToken(iph.getClient(), mail, pass);

					if (!authToken.equals("0"))
						iph.startSync(authToken, mail, pass);
					synced[0] = !authToken.equals("0");

				} catch (XMLRPCServerException e) {
					Log.d("TOKEN", "server error");
					e.printStackTrace();
				} catch (XMLRPCException e) {
					Log.d("TOKEN", "no xmlrpc");
					e.printStackTrace();
				} catch (MalformedURLException e) {
					Log.d("TOKEN", "mal url");
					e.printStackTrace();
				}

				uiThreadCallback.post(runInUIThread);
			}
		}.start();

	}

	@Override
	public void onSessionSelected(long id) {

		// All three fragments are looked up by id; when they are non-null and isInLayout, the
		// layout embeds them statically as a multi-pane screen.
		SessionInfoFragment detailsFrag = (SessionInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.session_info_fragment);

		RoleListFragment roleFrag = (RoleListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.role_list_fragment);

		PresentationListFragment presFrag = (PresentationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.presentation_list_fragment);

		if (detailsFrag != null && detailsFrag.isInLayout()) {

			selectedSession = sessionsDao.loadByRowId(id);
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

            // If the row id resolves, the menu fragment is shown; add with only a tag attaches it
            // without a container view.
            if(selectedSession != null)
            {
                mFragment1 = fm.findFragmentByTag("f1");
                if (mFragment1 == null) {
                    mFragment1 = new PersonsActivity.MenuFragment();
                    ft.add(mFragment1, "f1");
                }
                ft.show(mFragment1);
            }
            else
            {
                ft.hide(mFragment1);
            }
			ft.commit();
			
			// The details fragment always gets the id, while the role and presentation lists get
			// it only when they are in the layout.
			detailsFrag.retrieveId(id);
			if (roleFrag != null && roleFrag.isInLayout())
				roleFrag.retrieveId(id);
			if (presFrag != null && presFrag.isInLayout())
				presFrag.retrieveId(id);
			
		} else {

			// Single-pane case: the details screen is opened instead, with the id under the extra
			// "SessionID".
			Intent intent = new Intent(getApplicationContext(),
					SessionDetailsExpanded.class);
			intent.putExtra("SessionID", id);
			startActivityForResult(intent, 0);
		}

	}

}
