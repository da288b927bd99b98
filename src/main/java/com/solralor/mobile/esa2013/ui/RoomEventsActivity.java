/*
 * Shows details for a session picked from a room's event list and offers a session menu with
 * calendar entry, favorite, room map and home. onRoomEventSelected loads the session into field s,
 * which the menu callbacks then read. With the detail fragments in the layout it fills them and
 * shows a headless MenuFragment; otherwise it opens a details activity. onPrepareOptionsMenu
 * inflates the session menu only while s is set. prepareMapWithCoordinates turns the room's
 * location link into map coordinates and opens the map only if its image file exists.
 */
package com.solralor.mobile.esa2013.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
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
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoleListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoomEventsFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionInfoFragment;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;


import java.io.File;
import java.util.List;

public class RoomEventsActivity extends SherlockFragmentActivity implements
		RoomEventsFragment.OnRoomEventSelectedListener {

	private DaoSession daoSession;

	private DaoMaster daoMaster;

	private SessionEventDao sessionsDao;

	private LocationDao locDao;
	private List<SessionEvent> sessForLoc;

	Fragment mFragment1;

	/**
	 * Set only in the in-layout branch of onRoomEventSelected; the menu actions read it, and the
	 * menu holds items only while it is non-null.
	 */
	private SessionEvent s;

	private Location loc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout_rooms);

		ActionBar bar = getSupportActionBar();

		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeButtonEnabled(true);

		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();
		locDao = daoSession.getLocationDao();

		// List ordered by start date, read at once.
		sessForLoc = sessionsDao.queryBuilder()
				.orderAsc(SessionEventDao.Properties.Start_date)
				.list();

	}

	@Override
	public void onRoomEventSelected(long id) {
		SessionInfoFragment viewer = (SessionInfoFragment) getSupportFragmentManager()
				.findFragmentById(R.id.room_session_info_fragment);
		RoleListFragment roleListFragment = (RoleListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.room_role_list_fragment);
		PresentationListFragment presentationListFragment = (PresentationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.room_presentation_list_fragment);

		if (viewer != null && viewer.isInLayout()) {

			// In the in-layout branch, selecting an id with no row sets s back to null, which
			// empties the menu.
			s = sessionsDao.loadByRowId(id);
			// The first Location with the session's room name, or null when the session or room
			// is missing.
			loc = s == null ? null : locDao.queryBuilder()
					.where(LocationDao.Properties.Name.eq(s.getRoom_name()))
					.limit(1).unique();

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (s != null) {

				// check if the fragment is already created
				mFragment1 = fm.findFragmentByTag("f1");

				if (mFragment1 == null) {

					// if not create one
					mFragment1 = new MenuFragment();
					ft.add(mFragment1, "f1");
				}

				ft.show(mFragment1); // show the framgent
			} else if (mFragment1 != null) {
				ft.hide(mFragment1);
			}
			ft.commit();

			viewer.retrieveId(id);

			if (roleListFragment != null && roleListFragment.isInLayout()) {
				roleListFragment.retrieveId(id);
			}

			// The presentation fragment receives the id here as well.
			if (presentationListFragment.isInLayout()
					|| presentationListFragment != null) {
				presentationListFragment.retrieveId(id);
			}
		} else {
			// Without the info fragment the details open full screen, with the id as the
			// "SessionID" extra.
			Intent intent = new Intent(getApplicationContext(),
					SessionDetailsExpanded.class);
			intent.putExtra("SessionID", id);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * Added with no view; setHasOptionsMenu lets the fragment take part in the options menu, while
	 * the items themselves come from the activity's onPrepareOptionsMenu.
	 */
	public static class MenuFragment extends SherlockFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The session menu appears only while a session is loaded in the two-pane branch; it is
		// built anew on each prepare.
		menu.clear();
		if (s != null) {
			Log.d("person", "person vorhanden");
			getSupportMenuInflater().inflate(R.menu.session_menu, menu);
		}
		// Returning true lets the menu be shown even when it has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Creates a calendar event from the session's title and outline; the last two arguments
		// are empty strings.
		if (item.getItemId() == R.id.text) {
			EventCreatorForCalendar eventCreator = new EventCreatorForCalendar(
					getApplicationContext(), s);
			eventCreator.createEventInCalendar(s.getTitle(), s.getOutline(),
					"", "");
		} else if (item.getItemId() == R.id.fav) {
			Favorite fav = new Favorite();
			// The favorite refers to the session id and is inserted only while the session has
			// none, so there is at most one entry per session; fav_type 0 marks a session.
			fav.setReference_id(s.getId());
			fav.setFav_type(0);
			if (daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(s.getId()), FavoriteDao.Properties.Fav_type.eq(0)).count() == 0)
				daoSession.getFavoriteDao().insert(fav);
			// The icon changes even when the session was already a favorite and nothing was
			// inserted.
			item.setIcon(R.drawable.inboxminus);

		} else if (item.getItemId() == R.id.room) {
			prepareMapWithCoordinates(s);
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP brings an existing main menu instance to the front and finishes the
			// activities above it in the task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// Every item, including unknown ones, is reported as handled.
		return true;
	}

	/**
	 * Finds the first location named like the session's room, then that location's first link of
	 * type 5. It reads "x,y" coordinates and the map row id from that link and opens the map with
	 * them.
	 */
	private void prepareMapWithCoordinates(SessionEvent s) {
		Intent intent = new Intent(this, Map2DActivity.class);

		String room = s.getRoom_name();
		List<Location> locs = daoSession.getLocationDao().queryBuilder()
				.where(LocationDao.Properties.Name.eq(room)).list();

		if (locs != null && locs.size() > 0) {
			Location loc = locs.get(0);
			List<LocationLink> links = daoSession.getLocationLinkDao()
					.queryBuilder()
					.where(LocationLinkDao.Properties.Location_id.eq(loc
							.getId()),
							LocationLinkDao.Properties.Link_type.eq(5)).list();

			if (links != null && links.size() > 0) {
				LocationLink link = links.get(0);
				// The string must hold two integers separated by a comma, with at most one leading
				// space before the second; for example "120, 45" gives x 120 and y 45.
				String[] coords = link.getCoordinates().split(",");
				long map;
				// The link's reference id is used as the ConfMap row id and passed as the "map"
				// extra.
				map = link.getReference_id();

				int x = Integer.valueOf(coords[0]);
				int y = Integer
						.valueOf((coords[1].startsWith(" ") ? coords[1]
								.substring(1) : coords[1]));
				intent.putExtra("x-value", x);
				intent.putExtra("y-value", y);
				intent.putExtra("map", map);

				ConfMapDao mapsDao = daoSession.getConfMapDao();
				ConfMap map2 = mapsDao.loadByRowId(map);

				if (map2 != null) {
					// Check if corresponding file is present
					File medias = new File(FileGrabberTask
							.getExternalAppDirectory(getApplicationContext()), "/medias");
					// The map file is named by the map's description and sits under the medias
					// folder of the external app directory.
					File mapFile = new File(medias, map2.getDescription());
					if (mapFile.exists()) {
						Log.i("SessCoords", String.format(
								"X: %d | Y: %d  Map: %d", x, y, map));
						// The map opens only when both the map row and its file exist; otherwise a
						// toast appears. A missing location or link does nothing.
						startActivityForResult(intent, 0);
					}
					else Toast.makeText(getApplicationContext(), "No Map found", Toast.LENGTH_SHORT).show();
				}
				else Toast.makeText(getApplicationContext(), "No Map found", Toast.LENGTH_SHORT).show();

			}
		}
	}

}
