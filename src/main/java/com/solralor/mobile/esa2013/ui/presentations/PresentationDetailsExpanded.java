/*
 * Shows one presentation's details in a sliding-menu activity. onCreate loads the presentation by
 * the row id in the "PresId" extra and stacks labelled sections into one MergeAdapter: an info
 * block, then people, abstract and the newest note when each exists. Taps on the merged list
 * dispatch by item class: a Role opens the person screen, an EventInfo of type 1 resolves the room
 * to map coordinates, and type 2 opens the abstract. The options menu shares a text built from the
 * app name and title, and toggles a favorite row. The fields s and daoSession, set in onCreate,
 * are read later by the menu and click handlers.
 */
package com.solralor.mobile.esa2013.ui.presentations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.commonsware.cwac.merge.MergeAdapter;
import com.solralor.mobile.ConfAbstract;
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
import com.solralor.mobile.Notes;
import com.solralor.mobile.NotesDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.EventInfo;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.adapter.EventInfoAdapter;
import com.solralor.mobile.esa2013.ui.adapter.NoteAdapter;
import com.solralor.mobile.esa2013.ui.adapter.RoleAdapter;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PresentationDetailsExpanded extends SlidingFragmentActivity {

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	/**
	 * The presentation on screen, loaded once in onCreate and read by the menu handlers and the
	 * list click listener.
	 */
	PresentationEvent s;
	private PresentationEventDao presentationDao;
	private List<Role> roles;
	List<Notes> notes;
	private NotesDao notesDao;

	private ShareActionProvider mShareActionProvider;

	/**
	 * Holds the label views and every section adapter in order, so a list position counts label
	 * rows as well as items.
	 */
	private MergeAdapter adapter = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.presentation_menu, menu);

		// The share intent is set once, when the menu is built, so it carries the title that was
		// loaded in onCreate.
		mShareActionProvider = (ShareActionProvider) menu.findItem(
				R.id.share)
				.getActionProvider();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		// With app name "App" and title "Opening", the shared text is "#App Opening".
		shareIntent.putExtra(Intent.EXTRA_TEXT,	"#"+getString(R.string.app_name) +	" " + s.getTitle());

		mShareActionProvider.setShareIntent(shareIntent);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle all of the possible menu actions.

		if (item.getItemId() == R.id.fav) {
			Favorite fav = new Favorite();
			fav.setReference_id(s.getId());
			fav.setFav_type(1);

			// A favorite is matched by its reference id together with type 1, so presentations and
			// other favorite types sharing an id are kept apart.
			List l = daoSession
					.getFavoriteDao()
					.queryBuilder()
					.where(FavoriteDao.Properties.Reference_id.eq(s.getId()),
							FavoriteDao.Properties.Fav_type.eq(1)).list();

			// No matching row means the presentation is not yet a favorite, so one row is
			// inserted; otherwise every matching row is deleted, which also clears duplicates. The
			// icon is swapped to match the new state.
			if (l.size() == 0) {
				daoSession.getFavoriteDao().insert(fav);
				item.setIcon(R.drawable.inboxminus);
				Toast.makeText(getApplicationContext(),
						getString(R.string.mark_favorite), Toast.LENGTH_SHORT).show();
			} else {
				daoSession.getFavoriteDao().deleteInTx(l);
				item.setIcon(R.drawable.inboxplus);
				Toast.makeText(getApplicationContext(),
						getString(R.string.unmark_favorite), Toast.LENGTH_SHORT).show();
			}
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP closes the activities above an existing main menu instead of stacking a
			// new copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

		// True is returned for every item, handled or not, so each selection counts as consumed.
		return true;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sessiondetails_expanded);
        new SlidingMenuHelper().prepareMenuSlider(this, getApplicationContext(), false, false);

		adapter = new MergeAdapter();
		Bundle b = getIntent().getExtras();
		// getLong yields 0 when the "PresId" extra is absent.
		long id = b.getLong("PresId");
		final ListView list = (ListView) findViewById(R.id.listView1);
		daoMaster = DBHelper.getInstance(getApplicationContext());
		this.daoSession = this.daoMaster.newSession();
		this.notesDao = this.daoSession.getNotesDao();
		this.presentationDao = this.daoSession.getPresentationEventDao();
		// loadByRowId returns null when no row has this id, hence the null checks below.
		this.s = presentationDao.loadByRowId(id);

		if (s != null) {
			if (s.getRoles() != null) {
				roles = s.getRoles();
			}
		}

		// Only the newest note for this presentation is fetched: reference type 1, sorted by
		// timestamp descending and limited to one row, so the notes section holds at most one
		// entry.
		notes = this.notesDao
						.queryBuilder()
						.where(NotesDao.Properties.Reference_id.eq(s.getId()),
								NotesDao.Properties.Reference_type.eq(1))
						.orderDesc(NotesDao.Properties.Timestamp).limit(1)
						.list();

		final ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		adapter.addView(buildLabel(getString(R.string.presentation)));


		List<EventInfo> presInfo = new ArrayList<EventInfo>();

		SimpleDateFormat sdf = null;
		// The device locale's short date pattern is read so the day is shown in local order; its
		// pattern string is then used to build a new formatter below.
		DateFormat formatter = java.text.DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String formatDate = ((SimpleDateFormat) formatter).toPattern();

		if (s != null) {

			String code = s.getCode();
			// The title is prefixed with the code when there is one: code "P12" and title "Soils"
			// give "P12 - Soils".
			if (code != null && code.length() > 0) {
				code = code + " - " + s.getTitle();
			} else
				code = s.getTitle();

			presInfo.add(new EventInfo(0, code));

			String tmpDateDay, tmpDateStart, tmpDateEnd;
			Date dateDay = null;

			// Start and end are read as text of the form "yyyy-MM-dd HH:mm...": characters 0 to 9
			// give the day and 11 to 15 the clock time.
			tmpDateDay = s.getStart_date().substring(0, 10);
			tmpDateStart = s.getStart_date().substring(11, 16);
			tmpDateEnd = s.getEnd_date().substring(11, 16);

			// The day is parsed into a Date so it can be reformatted in the local pattern; the
			// times are shown as the raw HH:mm substrings.
			try {
				dateDay = (new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
						.parse(tmpDateDay);
				(new SimpleDateFormat("HH:mm", Locale.getDefault()))
						.parse(tmpDateStart);
				(new SimpleDateFormat("HH:mm", Locale.getDefault()))
						.parse(tmpDateEnd);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			sdf = new SimpleDateFormat(formatDate);

			// Date
			String sessDay = sdf.format(dateDay);
			// EventInfo types drive taps: type 1 (the room row) opens the map, type 2 opens the
			// abstract, and type 0 rows do nothing.
			presInfo.add(new EventInfo(1, s.getSessionEvent().getRoom_name()));
			presInfo.add(new EventInfo(0, sessDay + " " + tmpDateStart + " - "+ tmpDateEnd));
			presInfo.add(new EventInfo(0, s.getOutline()));
		}

		EventInfoAdapter infoAdapter = new EventInfoAdapter(this,getLayoutInflater(), presInfo);

		adapter.addAdapter(infoAdapter);

		// The people section is added only when roles exist; each label is added right before its
		// adapter so it heads that section.
		if (s.getRoles().size() > 0) {
			
			RoleAdapter roleAdapter = new RoleAdapter(getApplicationContext(), getLayoutInflater(), this.roles);
			adapter.addView(buildLabel(getString(R.string.people)));
			adapter.addAdapter(roleAdapter);
		}

		ConfAbstract abs = s.getConfAbstract();
		if (abs != null) {
			// The abstract section is shown only for status 1, as a single type-2 row.
			if (abs.getStatus() == 1) {
				Log.d("ABS", abs.getTitle());

				List<EventInfo> abstracts = new ArrayList<EventInfo>();
				abstracts.add(new EventInfo(2, getString(R.string.show_abstract)));

				EventInfoAdapter absAdapter = new EventInfoAdapter(this,
						getLayoutInflater(), abstracts);

				adapter.addView(buildLabel(getString(R.string.cat_abstract)));
				adapter.addAdapter(absAdapter);
			}
		}

		if (notes.size() > 0) {
			NoteAdapter notesAdapter = new NoteAdapter(getApplicationContext(),
					getLayoutInflater(), notes);
			adapter.addView(buildLabel(getString(R.string.cat_notes)));
			adapter.addAdapter(notesAdapter);
		}

		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position includes label rows; MergeAdapter maps it to the item of the
				// section it falls in.
				Object tmp = adapter.getItem(position);

				if (tmp instanceof Role) {
					Role sel = (Role) tmp;
					Person p = sel.getPerson();

					Intent intent = new Intent(
							getApplicationContext(),
							PersonDetailsExpanded.class);
					intent.putExtra("PersonID", p.getId());
					startActivityForResult(intent, 0);

				} else if (tmp instanceof EventInfo) {

					EventInfo info = (EventInfo) tmp;
					// The abstract is read again at tap time, and a type-2 tap only acts when it
					// is present.
					ConfAbstract abs = s.getConfAbstract();
					
					if (info.getType() == 1) {
						prepareMapWithCoordinates(s.getSessionEvent());
					} else if (info.getType() == 2) {
						if (abs != null) {
							Intent intent = new Intent(
									getApplicationContext(),
									AbstractDetailActivity.class);
							intent.putExtra("AbsNo", abs.getId());
							startActivityForResult(intent, 0);
	
						}
					}
				}
			}
		});
	}

	/**
	 * Resolves a room name to a map position: the first Location with that name, then its first
	 * link of type 5, whose coordinate text gives the x and y extras and whose reference id is the
	 * ConfMap row id. The map activity starts only if that map row exists and its file, named by
	 * the map's description, is in the app's medias directory; otherwise a toast is shown. When no
	 * location or link matches, nothing happens.
	 */
	private void prepareMapWithCoordinates(SessionEvent s) {
		Intent intent = new Intent(this, Map2DActivity.class);

		String room = s.getRoom_name();

		List<Location> locs = daoSession.getLocationDao().queryBuilder().where(LocationDao.Properties.Name.eq(room)).list();

		if (locs != null) {
			if (locs.size() > 0) {

				Location loc = locs.get(0);

				List<LocationLink> links = daoSession.getLocationLinkDao().queryBuilder()
								.where(LocationLinkDao.Properties.Location_id.eq(loc.getId()), LocationLinkDao.Properties.Link_type.eq(5))
								.list();
				if (links != null) {
					if (links.size() > 0) {

						LocationLink link = links.get(0);

						// Coordinates are "x,y" or "x, y"; one leading space before y is dropped,
						// so "120, 45" gives x 120 and y 45. Integer.valueOf throws
						// NumberFormatException on any other text.
						String[] coords = link.getCoordinates().split(",");

						long map = link.getReference_id();

						int x = Integer.valueOf(coords[0]);
						String yVal;
						if (coords[1].startsWith(" "))
							yVal = coords[1].substring(1);
						else
							yVal = coords[1];

						int y = Integer.valueOf(yVal);

						intent.putExtra("x-value", x);
						intent.putExtra("y-value", y);
						intent.putExtra("map", map);
						intent.putExtra("link", link.getId());

						ConfMapDao mapsDao = daoSession.getConfMapDao();
						ConfMap map2 = mapsDao.loadByRowId(map);
						if (map2 != null) {

							// Make sure the map file exists...
							File medias = new File(FileGrabberTask.getExternalAppDirectory(getApplicationContext()), "/medias");

							File mapFile = new File(medias, map2.getDescription());

							if (!mapFile.exists()) {
								Toast.makeText(getApplicationContext(),
										"No Map found",
										Toast.LENGTH_SHORT).show();
								// Returning here keeps the map activity from starting without its
								// image file.
								return;
							}

							Log.i("SessCoords", String.format(
									"X: %d | Y: %d  Map: %d", x, y, map));
							startActivityForResult(intent, 0);

						} else {
							Toast.makeText(getApplicationContext(),
									"No Map found", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

	}

	/**
	 * Builds a section header: white 20sp text centred on a dark grey bar at least 20 pixels high
	 * and as wide as the display.
	 */
	private View buildLabel(String title) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The label's minimum width is the display width, so the bar spans the row.
		int width = metrics.widthPixels;
		
		LinearLayout lin = new LinearLayout(getApplicationContext());
		lin.setMinimumHeight(20);
		lin.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.setMinimumWidth(width);
		lin.setBackgroundColor(Color.parseColor("#575757"));
		
		TextView result = new TextView(getApplicationContext());
		result.setTextSize(20.0f);
		result.setText(title);
		result.setTextColor(Color.WHITE);
		result.setGravity(Gravity.CENTER_HORIZONTAL);

		lin.addView(result);
		return (lin);
	}

}
