/*
 * Shows one session's details in a sliding-menu activity. onCreate loads the session named by the
 * "SessionID" extra and stacks labelled sections into one MergeAdapter behind a single ListView:
 * the basic info, an outline link, roles, presentations and the newest note. Row clicks are
 * dispatched by the type of the merged item: a role opens person details, a presentation opens
 * presentation details, and the room row (EventInfo type 1) resolves map coordinates and opens the
 * map. The options menu shares the title, adds a calendar event, toggles a session favorite or
 * opens the note editor. These handlers read currentSessionEvent and daoSession, so they rely on
 * onCreate having set both.
 */
package com.solralor.mobile.esa2013.ui.sessions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.EventInfo;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.EventCreatorForCalendar;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.EditNoteDialog;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.adapter.EventInfoAdapter;
import com.solralor.mobile.esa2013.ui.adapter.ExternalLinkAdapter;
import com.solralor.mobile.esa2013.ui.adapter.NoteAdapter;
import com.solralor.mobile.esa2013.ui.adapter.PresentationListItemAdapter;
import com.solralor.mobile.esa2013.ui.adapter.RoleAdapter;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SessionDetailsExpanded extends SlidingFragmentActivity  {
	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SessionEventDao sessionsDao;
	/**
	 * Built and filled in onCreate, and read again by the click listener to map a list position
	 * back to its data item.
	 */
	private MergeAdapter adapter = null;
	
	SessionEvent currentSessionEvent;
	private ShareActionProvider mShareActionProvider;

	private NotesDao notesDao;


	/**
	 * Holds at most one note, because the query in onCreate is limited to a single row.
	 */
	List<Notes> notes;
	
	/** Create the Action Provider (Share) */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Create the menu items
		getSupportMenuInflater().inflate(R.menu.session_menu, menu);
		// Locate MenuItem with ShareActionProvider
		MenuItem item = menu.findItem(R.id.share);

		// Fetch and store ShareActionProvider
		mShareActionProvider = (ShareActionProvider) item.getActionProvider();
		// The share text is fixed when the menu is created, for example "#<app name> <session
		// title>", so currentSessionEvent must already be loaded at this point.
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/*");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				"#" + getString(R.string.app_name) + " "
						+ currentSessionEvent.getTitle());
		mShareActionProvider.setShareIntent(shareIntent);
		return true;
	}

	/** Implement action, if a menu item was selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The calendar event takes the session title and outline, and the last two arguments are
		// passed as empty strings.
		if (item.getItemId() == R.id.text) {
			// Attach session to calendar
			EventCreatorForCalendar eventCreator = new EventCreatorForCalendar(
					getApplicationContext(), currentSessionEvent);
			eventCreator.createEventInCalendar(
					currentSessionEvent.getTitle(),
					currentSessionEvent.getOutline(), "", "");
		} else if (item.getItemId() == R.id.fav) {
			// The new favorite is built up front but only inserted when the lookup below finds no
			// match; Fav_type 0 marks a session and is the same value used in the query filter.
			Favorite fav = new Favorite();
			fav.setReference_id(currentSessionEvent.getId());
			fav.setFav_type(0); //Session
			// Finds the session favorites with this reference id. None means the action marks the
			// session, and any found are unmarked.
			List<Favorite> f = daoSession
					.getFavoriteDao()
					.queryBuilder()
					.where(FavoriteDao.Properties.Reference_id.eq(currentSessionEvent
							.getId()),
							FavoriteDao.Properties.Fav_type.eq(0)).list();//Session-Fav
			// The icon shows the next action: after inserting, the minus icon offers removal, and
			// after deleting, the plus icon offers marking again.
			if (f.isEmpty()) {
				daoSession.getFavoriteDao().insert(fav);

				item.setIcon(R.drawable.inboxminus);
				Toast.makeText(getApplicationContext(),
						getString(R.string.mark_favorite), Toast.LENGTH_SHORT)
						.show();
			} else {
				// deleteInTx removes every matching row in one transaction, so duplicate favorites
				// for this session are cleared together.
				daoSession.getFavoriteDao().deleteInTx(f);

				item.setIcon(R.drawable.inboxplus);
				Toast.makeText(getApplicationContext(),
						getString(R.string.unmark_favorite),
						Toast.LENGTH_SHORT).show();
			}
		} else if (item.getItemId() == android.R.id.home) {
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing main menu in the task is brought forward
			// and the activities above it are finished, instead of a new copy being stacked.
			Intent intent = new Intent(this, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.note) {
			// Reference type 0 is the same value onCreate uses to query session notes, so a note
			// saved here is what that query finds.
			showEditDialog(getApplicationContext(),currentSessionEvent.getId(),0);
		}

		
		return true;

	}

	

	/** Show Edit Dialog */
	private void showEditDialog(Context context, long id, int type) {
		FragmentManager fm = getSupportFragmentManager();
		EditNoteDialog editNoteDialog = new EditNoteDialog(context, id, type);
		editNoteDialog.setContext(context);
		editNoteDialog.show(fm, "fragment_edit_note_dialog");
	}
	
	
	/**
	 * Finds the first active location (Status 1) whose name matches the room, then that location's
	 * first link of type 5, and parses its coordinates. Map2DActivity opens only when the linked
	 * ConfMap row exists and its file is present under medias. If no location or link is found, it
	 * returns without any message.
	 */
	private void prepareMapWithCoordinates(SessionEvent s) {
		Intent intent = new Intent(this, Map2DActivity.class);
		
		String room = s.getRoom_name();
		Log.d("room", room);
		// LIKE is given the raw room name, so any % or _ in the name act as SQL wildcards.
		List<Location> locs = daoSession.getLocationDao().queryBuilder().where(LocationDao.Properties.Name.like(room),
				LocationDao.Properties.Status.eq(1)).list();
		if (locs != null && locs.size() > 0) {
			Location loc = locs.get(0);
			Log.d("location", loc.getName() +"  "+loc.getId());
			List<LocationLink> links = daoSession.getLocationLinkDao().queryBuilder()
					.where(LocationLinkDao.Properties.Location_id.eq(loc.getId()),
							LocationLinkDao.Properties.Link_type.eq(5)).list();
			
			if (links != null && links.size() > 0) {
				LocationLink link = links.get(0);
				Log.d("link", link.getCoordinates());
				// Coordinates are stored as "x,y". For example, "120, 45" splits into "120" and "
				// 45", and the leading space is stripped below, giving x=120 and y=45. A part that
				// is not a number makes Integer.valueOf throw NumberFormatException.
				String[] coords = link.getCoordinates().split(",");
				// The link's reference id is used as the ConfMap row id, which is loaded below.
				long map = link.getReference_id();
				int x = Integer.valueOf(coords[0]);
				int y = Integer
						.valueOf(coords[1].startsWith(" ") ? coords[1].substring(1) : coords[1]);
				intent.putExtra("x-value", x);
				intent.putExtra("y-value", y);
				intent.putExtra("map", map);
				intent.putExtra("link", link.getId());
				ConfMapDao mapsDao = daoSession.getConfMapDao();
				ConfMap map2 = mapsDao.loadByRowId(map);
				if(map2!=null) { //check if there exists a map at all
					Log.d("map", map2.getDescription());
					File medias = new File(
							FileGrabberTask.getExternalAppDirectory(getApplicationContext()),
							"/medias");
					// The map file name is the map's description, looked up in the medias folder
					// of the app's external directory.
					File mapFile = new File(medias, map2.getDescription());
					if (mapFile.exists()) { // check if there's a downloaded file
											// for the found name in medias/

						Log.i("SessCoords", String.format("X: %d | Y: %d  Map: %d", x, y, map));
						// The map activity receives the x-value, y-value, map id and link id
						// extras set above.
						startActivityForResult(intent, 0);
					} else { 
						Toast.makeText(getApplicationContext(), "No Map found",
								Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(getApplicationContext(), "No Map found",
							Toast.LENGTH_SHORT).show();
				}

			}
			
		}
	}
	
	/**
	 * Set only when the session exists and getRoles returns non-null; it is the list handed to
	 * RoleAdapter.
	 */
	private List<Role> roles;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sessiondetails_expanded);
		
		//Build menu slider
		SlidingMenuHelper sl = new SlidingMenuHelper();
		sl.prepareMenuSlider(this, getApplicationContext(), false, false);
		
		adapter = new MergeAdapter();
		
		

		// getExtras is dereferenced directly, and a missing "SessionID" key yields getLong's
		// default of 0.
		long id = getIntent().getExtras().getLong("SessionID");
		
		final ListView list = (ListView) findViewById(R.id.listView1);
		
	
		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = this.daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();
		notesDao = daoSession.getNotesDao();
	
	
		// load returns null when no row has this id.
		currentSessionEvent = sessionsDao.load(id);
		
		
		// latest note (by timestamp) to show in the listView
		notes = notesDao.queryBuilder()
						.where(NotesDao.Properties.Reference_id.eq(currentSessionEvent.getId()),NotesDao.Properties.Reference_type.eq(0))
						.orderDesc(NotesDao.Properties.Timestamp)
						.limit(1).list();
		
		if(currentSessionEvent!=null){
			
			if(currentSessionEvent.getRoles()!=null){
			roles = currentSessionEvent.getRoles();
			}

		}
		
		ActionBar bar = getSupportActionBar();
		
		bar.setDisplayUseLogoEnabled(true);
		bar.setDisplayShowHomeEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		
		//Show general session information
		adapter.addView(buildLabel(getString(R.string.session)));
		List<EventInfo> sessInfo = new ArrayList<EventInfo>();
	
		// This takes the locale's short date pattern (for a US locale, "M/d/yy"), and fmt2 below
		// reuses it to render the session day.
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String formatDate = ((SimpleDateFormat)formatter).toPattern();
		if (currentSessionEvent != null) {
			
			sessInfo.add(new EventInfo(0,currentSessionEvent.getTitle()));	
			
			// start_date is expected to hold the day in characters 0–9 and the time in 11–15. For
			// example, "2013-06-12T14:30:00" gives "2013-06-12" and "14:30"; a shorter string
			// throws StringIndexOutOfBoundsException.
			String tmpDateDay = currentSessionEvent.getStart_date().substring(0, 10);
			String tmpDateStart = currentSessionEvent.getStart_date().substring(11, 16);
			String tmpDateEnd = currentSessionEvent.getEnd_date().substring(11, 16);
			Date dateDay = null;
			try {
				dateDay = new SimpleDateFormat("yyyy-MM-dd",
						Locale.getDefault()).parse(tmpDateDay);
				// The two time parses only check the format and their results are discarded, so
				// the raw substrings are what is displayed. On ParseException the trace is printed
				// and dateDay keeps its value.
				new SimpleDateFormat("HH:mm",
						Locale.getDefault()).parse(tmpDateStart);
				new SimpleDateFormat("HH:mm",
						Locale.getDefault()).parse(tmpDateEnd);	
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			SimpleDateFormat fmt2 = new SimpleDateFormat(formatDate);
			// For example, "2013-06-12" with the US short pattern becomes "6/12/13".
			String sessDay = fmt2.format(dateDay);
			// Type 1 marks the room row, which the click listener uses to open the map; the type 0
			// rows do nothing on click.
			sessInfo.add(new EventInfo(1,currentSessionEvent.getRoom_name()));
			sessInfo.add(new EventInfo(0,sessDay+" "+ tmpDateStart + " - "+ tmpDateEnd));			
		
		}
		//show Session Info
		EventInfoAdapter infoAdapter = new EventInfoAdapter(this, getLayoutInflater(), sessInfo);
		// Sections appear in the order in which addView and addAdapter are called, so each label
		// must be added just before its adapter.
		adapter.addAdapter(infoAdapter);
		
		
		//if we have a link to the outline
		if(currentSessionEvent.getOutline()!=null && !currentSessionEvent.getOutline().isEmpty()){
			List<EventInfo> linkInfo = new ArrayList<EventInfo>();
			// The outline is shown as a single row of type 99 through ExternalLinkAdapter.
			linkInfo.add(new EventInfo(99, currentSessionEvent.getOutline()));
			ExternalLinkAdapter linkAdapter = new ExternalLinkAdapter(this, getLayoutInflater(), linkInfo);
			adapter.addView(buildLabel("Outline"));
			adapter.addAdapter(linkAdapter);
		}
		
		//show roles
		if (currentSessionEvent.getRoles().size() >0){
			//Build the rolesAdapter and add it to the mergeAdapter
	        RoleAdapter roleAdapter = new RoleAdapter(getApplicationContext(), getLayoutInflater(), roles);
	        // The "people" header and roles appear only when the session has at least one role.
	        adapter.addView(buildLabel(getString(R.string.people)));
	        adapter.addAdapter(roleAdapter);
		}
		
		//show presentation/s
		if (currentSessionEvent.getPresentations().size()>0){
			PresentationListItemAdapter presentationAdapter = new PresentationListItemAdapter(getApplicationContext(), getLayoutInflater(), currentSessionEvent.getPresentations());
			adapter.addView(buildLabel(getString(R.string.presentations))); //"Presentations"
			adapter.addAdapter(presentationAdapter);
		}
		 
		//show notes
		if(notes.size()>0){
	        //latest note for this session
	        NoteAdapter notesAdapter = new NoteAdapter(getApplicationContext(),getLayoutInflater(),notes);
	        adapter.addView(buildLabel(getString(R.string.cat_notes)));
	        adapter.addAdapter(notesAdapter);
			}
		// The adapter is attached only after every section has been added.
		list.setAdapter(adapter);
		
		//Open the details of the clicked item
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()  
        {  
             @Override
             public void onItemClick(AdapterView<?> parent,android.view.View v, int position, long id){  
            	 // getItem resolves the merged position to the item of whichever section owns that
            	 // row; label rows match none of the checked types, so clicking them does nothing.
            	 Object tmp = adapter.getItem(position);
            	 if(tmp instanceof Role){
            		 Person p = ((Role)tmp).getPerson();
            		 Intent intent = new Intent(getApplicationContext(),PersonDetailsExpanded.class);
           		  
           		  	// The person is passed by id under the "PersonID" key; a presentation click
           		  	// uses "PresId".
           		  	intent.putExtra("PersonID",p.getId());
           		  	startActivityForResult(intent, 0);
            	 }
            	 else if(tmp instanceof PresentationEvent){
            		 PresentationEvent pres = (PresentationEvent)tmp;
            		 Intent intent = new Intent(getApplicationContext(),PresentationDetailsExpanded.class);
            		 
                	 intent.putExtra("PresId",pres.getId());
              		  	startActivityForResult(intent, 0);
            	 }
            	 
            	 
         		else if(tmp instanceof EventInfo){
         			EventInfo info = (EventInfo)tmp;
         			
         			if(info.getType()==1){

         				prepareMapWithCoordinates(currentSessionEvent);
         			}
         		}
            	 
             }  
        });
		
	}
	
	/**
	 * Builds a section header: a grey bar the width of the display, with a centred white 20sp
	 * title. It is used before each section in onCreate.
	 */
	private View buildLabel(String title){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Uses the display width as the label's minimum width, so the label spans the screen.
		int width = metrics.widthPixels;
		LinearLayout lin = new LinearLayout(getApplicationContext());
		lin.setMinimumHeight(20);
		lin.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.setMinimumWidth(width);
		lin.setBackgroundColor(Color.parseColor("#575757"));
		TextView result = new TextView(getApplicationContext());
		result.setTextSize(20);
		result.setText(title);
		result.setTextColor(Color.WHITE);
		result.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.addView(result);
		return(lin);
	}
}
