/*
 * Shows one person's detail page, chosen by the long "PersonID" extra: name, thumbnail and a
 * single list that merges contact items, sessions, presentations, the newest note and the vitae
 * text, each section under a grey header from buildLabel. onCreate opens a DAO session and loads
 * currentPerson, and the menu handlers later reuse both, so the menu only works after onCreate has
 * run. The menu can turn the person into a phone contact, toggle a favorite of type 2, open a note
 * dialog of type 2, or return to the main menu. Tapping a session or presentation row opens that
 * event's own detail screen.
 */
package com.solralor.mobile.esa2013.ui.persons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.Notes;
import com.solralor.mobile.NotesDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.ContactItem;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;
import com.solralor.mobile.esa2013.helper.ContactCreator;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.EditNoteDialog;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.adapter.ContactAdapter;
import com.solralor.mobile.esa2013.ui.adapter.NoteAdapter;
import com.solralor.mobile.esa2013.ui.adapter.PresentationListItemAdapter;
import com.solralor.mobile.esa2013.ui.adapter.SessionListAdapter;
import com.solralor.mobile.esa2013.ui.adapter.VitaeAdapter;
import com.solralor.mobile.esa2013.ui.fragments.PersonContactFragment;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Person details page with image, contact details and associated events
 */
public class PersonDetailsExpanded extends SlidingFragmentActivity {
	/**
	 * Joins header views and sub-adapters in the order they are added, so a list position counts
	 * the header rows as well as the data rows.
	 */
	private MergeAdapter adapter = null;

	private PersonDao personsDao;
	private NotesDao notesDao;
	private DaoSession daoSession;
	private DaoMaster daoMaster;

	List<Notes> notes;

	ListView list;
	/**
	 * Set in onCreate and read by the menu handlers; it stays null until onCreate loads it.
	 */
	private Person currentPerson;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(android
	 * .view.Menu)
	 */
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.contact_menu, menu);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(android
	 * .view.MenuItem)
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// The display name is built as first plus space plus last name, so "Ada" and "Lovelace"
		// give "Ada Lovelace".
		if (item.getItemId() == R.id.text) {
			ContactCreator cc = new ContactCreator(this, currentPerson);

			Drawable d;
			// A picture name that is null or empty uses the bundled keynote_list drawable;
			// otherwise "x.jpg" loads the asset "persons/thumb_x.jpg".
			if (currentPerson.getVitae_picture() != null && !currentPerson.getVitae_picture().isEmpty()) {
				d = AssetIOHelper.getInstance().loadImageFromAsset(this.getApplicationContext(),
						"persons/",
						"thumb_" + currentPerson.getVitae_picture());
			} else {
				d = this.getApplicationContext().getResources().getDrawable(R.drawable.keynote_list);
			}
			// createContact needs a Bitmap, so the chosen drawable is converted first; the
			// result's show() displays it.
			cc.createContact(
					currentPerson.getFirst_name() + " "
							+ currentPerson.getLast_name(),
					currentPerson.getLast_name(),
					currentPerson.getFirst_name(), drawableToBitmap(d)).show();
		} else if (item.getItemId() == R.id.fav) {
			// Fav button pressed
			Favorite fav = new Favorite();
			fav.setReference_id(currentPerson.getId());
			// Type 2 marks a person; notes for a person use the same 2 as their reference type.
			fav.setFav_type(2);

			// The stored favorites with this reference id and type decide the toggle: none means
			// add, otherwise remove them.
			List<Favorite> f = daoSession
					.getFavoriteDao()
					.queryBuilder()
					.where(FavoriteDao.Properties.Reference_id
							.eq(currentPerson.getId()),
							FavoriteDao.Properties.Fav_type
									.eq(2)).list();

			// The icon shows the next action: minus after adding, plus after removing.
			if (f.isEmpty()) {
				daoSession.getFavoriteDao().insert(fav);
				item.setIcon(R.drawable.inboxminus);
				Toast.makeText(getApplicationContext(),
						getString(R.string.mark_favorite), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Deletes every matching row in one transaction, so any duplicate favorites for
				// this person are cleared together.
				daoSession.getFavoriteDao().deleteInTx(f);
				item.setIcon(R.drawable.inboxplus);
				Toast.makeText(getApplicationContext(),
						getString(R.string.unmark_favorite), Toast.LENGTH_SHORT)
						.show();
			}
		} else if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenuActivity.class);
			// CLEAR_TOP finishes any activities above an existing main menu instead of stacking a
			// second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else if (item.getItemId() == R.id.note) {
			// Note button pressed
			showEditDialog(getApplicationContext(), currentPerson.getId(),
					2);
		}
		// Reports every item as handled, including ids not matched above.
		return true;
	}

	/**
	 * Display dialog that enables the user to enter some text
	 * 
	 * @param context
	 *            Context to be handed to the dialog
	 * @param id
	 *            UID of referenced entity
	 * @param type
	 *            Type of referenced entity
	 */
	private void showEditDialog(Context context, long id, int type) {
		FragmentManager fm = getSupportFragmentManager();
		// The dialog gets the person id and type 2 and writes notes for that reference; the tag
		// names the fragment inside the manager.
		EditNoteDialog editNoteDialog = new EditNoteDialog(context, id, type);
		editNoteDialog.setContext(context);
		editNoteDialog.show(fm, "fragment_edit_note_dialog");
	}

	/**
	 * Convert a drawable to a bitmap
	 * 
	 * @param drawable
	 *            Drawable to be converted
	 * @return Bitmap representation of the drawable passed as parameter
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable hands back its own bitmap without redrawing.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {

			// Any other drawable is drawn at its intrinsic size onto a new ARGB_8888 bitmap;
			// setBounds makes it fill the whole canvas.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			// Render the drawable on a canvas
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);

		}
		return bitmap;
	}

	/**
	 * Get newest note for an entity
	 * 
	 * @param notesDao
	 *            DAO layer where to retrieve the notes from
	 * @param id
	 *            UID of the referencing entity
	 * @param type
	 *            Type of the referencing entity
	 * @return List of at most one element with the note wanted
	 */
	public static List<Notes> getNotesForEntity(NotesDao notesDao,
			long id, long type) {
		// Matches both the reference id and the type, sorts by newest timestamp and keeps one row,
		// so the list holds zero or one note.
		return notesDao
				.queryBuilder()
				.where(NotesDao.Properties.Reference_id.eq(id),
						NotesDao.Properties.Reference_type.eq(type))
				.orderDesc(NotesDao.Properties.Timestamp).limit(1).list();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.persondetails_expanded);

		SlidingMenuHelper sh = new SlidingMenuHelper();
		sh.prepareMenuSlider(this, getApplicationContext(), false, false);

		adapter = new MergeAdapter();

		Intent mIntent = getIntent();
		// The launching intent must carry extras; if the key is absent, getLong returns 0.
		long id = mIntent.getExtras().getLong("PersonID");

		list = (ListView) findViewById(R.id.listView1);

		// A new DaoSession is opened on each onCreate; the person and note DAOs both come from it.
		daoMaster = DBHelper.getInstance(this.getApplicationContext());
		// Ask the session manager for a DaoSession
		daoSession = daoMaster.newSession();

		// Assign the correct DAOs to the local instances
		personsDao = daoSession.getPersonDao();
		notesDao = daoSession.getNotesDao();

		// Load person for this object...
		currentPerson = personsDao.loadByRowId(id);

		// ...and notes for this person
		notes = getNotesForEntity(notesDao, currentPerson.getId(),
				2L);

		// Set the upper left info text
		TextView firstName = (TextView) findViewById(R.id.person_first_line);
		TextView lastName = (TextView) findViewById(R.id.person_second_line);
		firstName.setText(currentPerson.getFirst_name());
		lastName.setText(currentPerson.getLast_name());

		// Load thumbnail image in upper left corner
		QuickContactBadge qcb = (QuickContactBadge) findViewById(R.id.person_icon);
		Bitmap bmp;
		
		// Uses the same asset path as the contact menu, but getImage returns a Bitmap; a null
		// result falls back to the placeholder, drawn as a centered background.
		if (currentPerson.getVitae_picture() != null && !currentPerson.getVitae_picture().isEmpty()) {
			bmp = AssetIOHelper.getInstance().getImage(getApplicationContext(),
					"persons/",
					"thumb_" + currentPerson.getVitae_picture());
			if (bmp != null) {
				qcb.setImageBitmap(bmp);
			} else {
				Drawable myIcon = this.getApplicationContext()
						.getResources().getDrawable(R.drawable.keynote_list);
				qcb.setBackgroundDrawable(myIcon);
				qcb.setScaleType(ImageView.ScaleType.CENTER);
			}
		} else {
			Drawable myIcon = this.getApplicationContext()
					.getResources().getDrawable(R.drawable.keynote_list);
			qcb.setBackgroundDrawable(myIcon);
			qcb.setScaleType(ImageView.ScaleType.CENTER);
		}

		// Load the contact details of the person
		PersonContactFragment pcf = new PersonContactFragment();
		// The fragment is used only to build the contact list and is never attached.
		List<ContactItem> contactItems = pcf.fillContactItemList(currentPerson,
				getApplicationContext());

		// Retrieve the associated events for the person

		List<SessionEvent> sess = new ArrayList<SessionEvent>();
		List<PresentationEvent> pres = new ArrayList<PresentationEvent>();
		// A role may link to a session, a presentation, both or neither; each non-null link is
		// collected, so an event named by two roles appears twice.
		for (Role r : currentPerson.getRoles()) {
			if (r.getSessionEvent() != null) {
				sess.add(r.getSessionEvent());
			}
			if (r.getPresentationEvent() != null) {
				pres.add(r.getPresentationEvent());
			}
		}

		// Add sections for available data
		if (contactItems.size() > 0) {
			ContactAdapter ca = new ContactAdapter(getLayoutInflater(),
					contactItems);

			adapter.addView(buildLabel(getString(R.string.contact)));

			adapter.addAdapter(ca);
		}
		if (sess.size() > 0) {
			SessionListAdapter sla = new SessionListAdapter(
					getLayoutInflater(), sess);
			adapter.addView(buildLabel(getString(R.string.sessions)));

			adapter.addAdapter(sla);
		}
		if (pres.size() > 0) {
			PresentationListItemAdapter pla = new PresentationListItemAdapter(
					getApplicationContext(), getLayoutInflater(), pres);
			adapter.addView(buildLabel(getString(R.string.presentations)));

			adapter.addAdapter(pla);
		}
		if (notes.size() > 0) {
			NoteAdapter na = new NoteAdapter(getApplicationContext(),
					getLayoutInflater(), notes);
			adapter.addView(buildLabel(getString(R.string.cat_notes)));

			adapter.addAdapter(na);
		}
		if (currentPerson.getVitae_text() != null && !currentPerson.getVitae_text().isEmpty()) {
			// VitaeAdapter takes a list, so the single vitae text is wrapped as a one-element
			// list.
			List<String> vitae = new ArrayList<String>();
			vitae.add(currentPerson.getVitae_text());
			VitaeAdapter va = new VitaeAdapter(getApplicationContext(),
					getLayoutInflater(), vitae);
			adapter.addView(buildLabel("Vitae"));

			adapter.addAdapter(va);
		}

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View vi, int index,
					long arg3) {
				// The index counts header rows too, and the merge adapter maps it to the
				// underlying item; the type checks choose what happens, and note or vitae rows
				// fall through.
				Object tmp = adapter.getItem(index);
				if (tmp instanceof SessionEvent) {
					SessionEvent session = (SessionEvent) tmp;
					Intent intent = new Intent(
							getApplicationContext(),
							SessionDetailsExpanded.class);
					intent.putExtra("SessionID", session.getId());
					// Opens the session screen with request code 0, passing the id as "SessionID";
					// presentations use the key "PresId".
					startActivityForResult(intent, 0);
				} else if (tmp instanceof PresentationEvent) {
					PresentationEvent pres = (PresentationEvent) tmp;
					if (pres != null) {
						Intent intent = new Intent(
								getApplicationContext(),
								PresentationDetailsExpanded.class);
						intent.putExtra("PresId", pres.getId());
						startActivityForResult(intent, 0);
					}
				} else if (tmp instanceof ContactItem) {
					ContactItem ci = (ContactItem) tmp;
					// Compares against the localized category strings; a matching contact row is
					// only logged.
					if (ci.getType().equals(getString(R.string.cat_mail))) {
						Log.d("contact_mail", ci.getOutline());
					} else if (ci.getType().equals(getString(R.string.cat_phone))) {
						Log.d("contact_phone", ci.getOutline());
					} else if (ci.getType().equals(getString(R.string.cat_web))) {
						Log.d("contact_web", ci.getOutline());

					}
				}

			}
		});
	}

	/**
	 * Build a label for list items
	 * 
	 * @param label
	 *            Label to display
	 * @return few lines of fancy layout with a white headline
	 */
	private View buildLabel(String label) {
		DisplayMetrics metrics = new DisplayMetrics();

		// The real screen width is read so the header strip can span the full display.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;

		LinearLayout lin = new LinearLayout(getApplicationContext());
		// Minimum height is 20 px; the text below is 20 sp, the unit setTextSize uses by default.
		lin.setMinimumHeight(20);
		lin.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.setMinimumWidth(width);
		lin.setBackgroundColor(Color.parseColor("#575757"));

		TextView result = new TextView(getApplicationContext());

		result.setTextSize(20);

		result.setText(label);
		result.setTextColor(Color.WHITE);

		result.setGravity(Gravity.CENTER_HORIZONTAL);

		lin.addView(result);
		return lin;
	}

}
