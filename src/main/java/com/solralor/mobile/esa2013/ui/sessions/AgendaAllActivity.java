/*
 * Shows conference sessions as one action-bar tab per start day, each tab holding an agenda
 * fragment for that day. onCreate loads every session ordered by start date, collects the distinct
 * day prefixes and builds the tabs. The tab listeners swap each day's fragment into the container.
 * When a session is picked, onSessionSelected either fills the session info, role and presentation
 * fragments embedded in the layout and keeps the session in s, or opens a separate details
 * activity. The session menu, share text, calendar, favourite and room-map actions all work on
 * that kept session.
 */
package com.solralor.mobile.esa2013.ui.sessions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.solralor.mobile.ConfMap;
import com.solralor.mobile.ConfMapDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationDao;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.LocationLinkDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.EventCreatorForCalendar;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.fragments.AgendaFragment;
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoleListFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionInfoFragment;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AgendaAllActivity extends SherlockFragmentActivity implements
		AgendaFragment.OnSessionSelectedListener {

	/**
	 * Holds every session ordered by start date, and onCreate derives the day tabs from it.
	 */
	private List<SessionEvent> sessions;

	private DaoMaster daoMaster;
	/**
	 * Created once in onCreate from the DaoMaster, and every DAO and query in this activity goes
	 * through it.
	 */
	private DaoSession daoSession;

	private SessionEventDao sessionsDao;

	TabHost tabHost;

	/**
	 * Set each time the session menu is prepared. Until then it is null, and
	 * setShareIntentForSession builds the intent but gives it to no provider.
	 */
	private ShareActionProvider mShareActionProvider;

	Fragment mFragment1;

	private ConfMapDao mapsDao;
	/**
	 * map and loc hold the room map and location found for the last embedded selection. They keep
	 * their earlier values when a lookup finds nothing.
	 */
	private ConfMap map;
	private LocationDao locDao;
	private LocationLinkDao locLinkDao;
	private Location loc;

	/**
	 * The last session selected in the embedded layout. It stays null until then, and the session
	 * menu and every session action read it.
	 */
	SessionEvent s;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The session menu is inflated only once a session is selected, because its actions all
		// operate on s; it is cleared first, as each prepare builds it whole.
		if (s != null) {
			Log.d("person", "person vorhanden");
			menu.clear();
			getSupportMenuInflater().inflate(R.menu.session_menu, menu);
			// The share provider belongs to the freshly inflated item, so it is looked up again
			// each time the menu is rebuilt.
			mShareActionProvider = (ShareActionProvider) menu.findItem(R.id.share).getActionProvider();
			setShareIntentForSession(mShareActionProvider);
		}
		return true;
	}

	private void setShareIntentForSession(
			ShareActionProvider mShareActionProvider) {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		// The shared text is a fixed hashtag followed by the session title.
		shareIntent.putExtra(Intent.EXTRA_TEXT, "#dgu2012 " + s.getTitle());

		if (mShareActionProvider != null) {
			mShareActionProvider.setShareIntent(shareIntent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.text) {

			EventCreatorForCalendar eventCreator = new EventCreatorForCalendar(
					getApplicationContext(), s);
			// The calendar entry takes the session title and outline, and the last two arguments
			// are passed as empty strings.
			eventCreator.createEventInCalendar(s.getTitle(), s.getOutline(), "", "");

		} else if (item.getItemId() == R.id.fav) {
			Favorite fav = new Favorite();
			// The favourite refers to the session id; inserting only while the session has none
			// keeps re-adding the same session from creating a duplicate.
			fav.setReference_id(s.getId());
			// Type 0 marks a session favourite. The count matches both the id and the type, so a
			// favourite of another type with the same id does not block the insert.
			fav.setFav_type(0);
			if (daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(s.getId()), FavoriteDao.Properties.Fav_type.eq(0)).count() == 0)
				daoSession.getFavoriteDao().insert(fav);
			// The icon changes even when the session was already a favourite and nothing was
			// inserted.
			item.setIcon(R.drawable.inboxminus);
		} else if (item.getItemId() == R.id.room) {
			prepareMapWithCoordinates(s);
		} else if (item.getItemId() == android.R.id.home) {

			Intent intent = new Intent(this, MainMenuActivity.class);
			// precaution to avoid multiple instances of the same activity
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		return true;
	}

	/**
	 * Finds where the session's room lies on a map and opens the 2D map there. It uses the first
	 * location named like the room, then that location's first link of type 5, whose reference id
	 * names the map and whose coordinates hold "x,y". The map opens only when that map row exists
	 * and its file is in the app's media folder; otherwise a toast is shown. If no location or
	 * link matches, nothing happens.
	 */
	private void prepareMapWithCoordinates(SessionEvent s) {

		Intent intent = new Intent(this, Map2DActivity.class);

		String room = s.getRoom_name();

		List<Location> locs = daoSession.getLocationDao().queryBuilder()
				.where(LocationDao.Properties.Name.eq(room)).list();
		if ((locs != null) && (locs.size() > 0)) {
			Location loc = locs.get(0);
			List<LocationLink> links = daoSession
					.getLocationLinkDao()
					.queryBuilder()
					.where(LocationLinkDao.Properties.Location_id.eq(loc
							.getId()),
							LocationLinkDao.Properties.Link_type.eq(5)).list();
			if ((links != null) && (links.size() > 0)) {
				LocationLink link = links.get(0);

				// Splits "x,y". For example, "120, 45" yields "120" and " 45", and the leading
				// space is removed below to give y 45. A part that is not a plain integer makes
				// Integer.valueOf throw NumberFormatException.
				String[] coords = link.getCoordinates().split(",");
				// The link's reference id is the row id of the map to show, and it is also sent as
				// the "map" extra.
				long map = link.getReference_id();

				int x = Integer.valueOf(coords[0]);
				int y = 0;
				if (coords[1].startsWith(" ")) {
					y = Integer.valueOf(coords[1].substring(1));
				} else {
					y = Integer.valueOf(coords[1]);
				}

				intent.putExtra("x-value", x);
				intent.putExtra("y-value", y);
				intent.putExtra("map", map);

				ConfMapDao mapsDao = daoSession.getConfMapDao();
				ConfMap map2 = mapsDao.loadByRowId(map);
				if (map2 != null) {
					File medias = new File(FileGrabberTask.getExternalAppDirectory(
							getApplicationContext()),
							"/medias");

					// The map row's description is used as the image file name inside the media
					// folder.
					final File mapFile = new File(medias, map2.getDescription());
					if (mapFile.exists()) {
						Log.i("SessCoords",
								String.format("X: %d | Y: %d  Map: %d", x, y,
										map));
						startActivityForResult(intent, 0);
					} else {
						Toast.makeText(getApplicationContext(), "No Map found",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "No Map found",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * When the session info fragment is in the layout (two-pane), this loads the session, its room
	 * location and its map. It then shows the menu fragment, refreshes the share intent and passes
	 * the id to the info fragment, and to the role and presentation fragments if they exist.
	 * Otherwise it opens SessionDetailsExpanded with the id.
	 */
	@Override
	public void onSessionSelected(long id) {
		// load sessinfo und rolelist, falls vorhanden
		// Session info Frag
		SessionInfoFragment viewer = (SessionInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.session_info_fragment);
		// Role list Frag
		RoleListFragment viewer2 = (RoleListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.role_list_fragment);
		// Paper List Frag
		PresentationListFragment viewer3 = (PresentationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.presentation_list_fragment);
		if (viewer != null && viewer.isInLayout()) {
			// The id must name an existing session, because the session's room name is read at
			// once in the query below.
			s = sessionsDao.loadByRowId(id);
			List<Location> locs = locDao
					.queryBuilder()
					.where(LocationDao.Properties.Name.eq(s.getRoom_name()))
					.list();
			if ((locs != null) && (locs.size() > 0)) {
				loc = locs.get(0);
				List<LocationLink> loclinks = locLinkDao
						.queryBuilder()
						.where(LocationLinkDao.Properties.Location_id.eq(loc
								.getId()),
								LocationLinkDao.Properties.Link_type.eq(5))
						.list();
				if ((loclinks != null) && (loclinks.size() > 0)) {
					LocationLink link = loclinks.get(0);
					// The map comes from the first type-5 link, the same rule
					// prepareMapWithCoordinates uses.
					map = mapsDao.loadByRowId(link.getReference_id());
				}
			}
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			if (s != null) {
				mFragment1 = fm.findFragmentByTag("f1");

				// If not retained (or first time running), we need to create it.
				if (mFragment1 == null) {
					mFragment1 = new MenuFragment();
					// The fragment is added by tag with no container, so it takes no place in the
					// layout.
					ft.add(mFragment1, "f1");
				}

				// Show the menu fragment whether it was just created or not,
				// to make sure it is visible in case the state changed while
				// we didn't know about it.
				ft.show(mFragment1);
			} else {
				ft.hide(mFragment1);
			}

			ft.commit();
			// Refreshes the share text for the new session. Until the session menu has been
			// prepared the provider is null, and only the intent is built.
			setShareIntentForSession(mShareActionProvider);

			viewer.retrieveId(id);
			if (viewer2 != null) {
				viewer2.retrieveId(id);
			}

			if (viewer3 != null) {
				viewer3.retrieveId(id);
			}
		}
		// If not present, it will use the Activity context to display a
		// fragment
		else {
			Intent intent = new Intent(getApplicationContext(),
					SessionDetailsExpanded.class);
			// The id is passed as a long under the key "SessionID".
			intent.putExtra("SessionID", id);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_test);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeButtonEnabled(true);

		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setDisplayShowHomeEnabled(true);

		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT,
				Locale.getDefault());
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) formatter;
		String formatDate = simpleDateFormat.toPattern();

		// DBHelper supplies the DaoMaster, and one DaoSession made from it serves every DAO in
		// this activity.
		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();
		// Sorting by start date makes the day tabs below come out in date order.
		sessions = sessionsDao.queryBuilder()
				.orderAsc(SessionEventDao.Properties.Start_date)
				.list();

		locDao = daoSession.getLocationDao();
		mapsDao = daoSession.getConfMapDao();
		locLinkDao = daoSession.getLocationLinkDao();

		List<String> days = new ArrayList<String>();

		for (SessionEvent s : sessions) {
			// The first ten characters of the start date are taken as the day. A start of the form
			// yyyy-MM-dd HH:mm gives its yyyy-MM-dd part. The list keeps each day once, in the
			// order it is first seen.
			String tmp = s.getStart_date().substring(0, 10);
			if (!days.contains(tmp)) {
				days.add(tmp);
			}
		}

		for (String st : days) {
			Date date;
			try {
				// Each day string must parse as yyyy-MM-dd. One that does not parse has its stack
				// trace printed and gets no tab.
				date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(st);
				// TODO check if it is the preferred way
				SimpleDateFormat fmt = new SimpleDateFormat("EEE");
				String format = fmt.format(date);
				// day of mont
				SimpleDateFormat fmt2 = new SimpleDateFormat(formatDate);
				fmt2.format(date);

				ActionBar.Tab firstTab = bar.newTab().setText(format + " " + st);

				// Each tab owns its own agenda fragment, which is told its day before any tab is
				// selected.
				AgendaFragment f = new AgendaFragment();
				f.retrieveSessionsForDay(st);
				firstTab.setTabListener(new MyTabsListener(f));
				bar.addTab(firstTab);

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Adds a day's agenda fragment to the container when its tab is selected and removes it when
	 * the tab is left. The action bar supplies the transaction, so no commit is made here.
	 */
	class MyTabsListener implements ActionBar.TabListener {
		public AgendaFragment agendaFragment;
		public SessionInfoFragment sessInfoFragment;
		String day = "";

		public MyTabsListener(AgendaFragment fragment) {
			agendaFragment = fragment;
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			LinearLayout lin = (LinearLayout) findViewById(R.id.fragment_container);
			// Any views still in the container are cleared, so only the newly added fragment's
			// view shows.
			lin.removeAllViews();
			ft.add(R.id.fragment_container, agendaFragment,
					agendaFragment.getTag());

		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Removing the fragment on unselect keeps one day in the container at a time. The same
			// instance is added again when its tab returns.
			ft.remove(agendaFragment);

		}

	}

	/**
	 * Builds a TabHost tab whose content is an activity started with the "day" extra and whose
	 * indicator is the inflated tab layout showing the title and the formatted day. It reads the
	 * tabHost field, so that host must be set before this is called.
	 */
	private TabHost.TabSpec createTab(final Class<?> intentClass, final String tag,
			final String title, final String dayFormat, final String day) {
		final Intent intent = new Intent().setClass(this, intentClass);
		intent.putExtra("day", day);

		final View tab = LayoutInflater.from(tabHost.getContext()).inflate(
				R.layout.tab, null);
		((TextView) tab.findViewById(R.id.tab_text)).setText(title);
		((TextView) tab.findViewById(R.id.tab_text1)).setText(dayFormat);
		LinearLayout lin = (LinearLayout) tab.findViewById(R.id.linearLayout1);

		if (lin != null) {
			lin.setBackgroundResource(R.drawable.tab_selector);
		}

		return tabHost.newTabSpec(tag).setIndicator(tab).setContent(intent);
	}

	/**
	 * A fragment with no view that declares an options menu; its onCreateOptionsMenu adds nothing.
	 */
	public static class MenuFragment extends SherlockFragment {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
		}

		@Override
		public void onCreateOptionsMenu(final Menu menu,
				final MenuInflater inflater) {

		}

	}
}
