/*
 * Runs a login screen that fetches an auth token from a remote planner service over XML-RPC and
 * then synchronizes favorites and notes. On a login tap, importInBackground copies the typed name
 * and password into fields, shows a spinner and starts a worker thread. That thread asks
 * IPlannerHelper for a token and starts its sync, then posts a Runnable back through a Handler to
 * report the result. The Runnable reports failure or success; on success it opens
 * FavoritesPageFlipper and finishes this screen. The remaining methods call named remote methods,
 * turn the returned maps into small inner objects, and write them into the local DAO session,
 * skipping unknown entities and duplicates.
 */
package com.solralor.mobile.esa2013.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.Notes;
import com.solralor.mobile.NotesDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.HelpDialog;
import com.solralor.mobile.esa2013.helper.IPlannerHelper;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.favorites.FavoritesPageFlipper;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Extends the sliding-menu fragment activity so that SlidingMenuHelper can attach the side menu in
 * onCreate.
 */
public class XmlRpcActivity extends SlidingFragmentActivity {
	/**
	 * Token from the latest login attempt: the worker thread writes it and the UI callback reads
	 * it, where "0" means failure.
	 */
	private String auth = "";
	private String outline = "";
	/**
	 * Filled from the edit texts on the UI thread in importInBackground, so the worker thread
	 * reads only these strings, not the views.
	 */
	private String mail = "";
	private String pass = "";
	private String base = "";
	private String congress = "";
	/**
	 * Both DAO fields are set in onCreate, and every load and insert method below goes through
	 * daoSession, so none of them may run before onCreate.
	 */
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private TextView logged_in;
	private EditText name;
	private EditText pw;
	/**
	 * Stored account name from the itinerary_user preference, read again after each successful
	 * login.
	 */
	String user = "";
	// Set at onDestroy, so a login that ends later leaves the dead screen alone.
	private boolean destroyed;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }
    
    /**
     * Returns true for every item, whether or not it was the help entry.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.help_page)
        {
        	HelpDialog helpdialog = new HelpDialog(this);
                helpdialog.setTitle("About iPlanner");
                helpdialog.show();
        }
        return true;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		new SlidingMenuHelper().prepareMenuSlider(this,getApplicationContext(),false,true);

		logged_in = (TextView) findViewById(R.id.logged_in);
		// The label appears only when both stored preferences are non-empty; the local pass here
		// hides the field of the same name.
		user = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("itinerary_user", "");
		String pass = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("itinerary_pass", "");
		if (!user.isEmpty() && !pass.isEmpty())
			logged_in.setText(String.format("Logged in as %s", user));

		// A new session is opened from the shared master each time the activity is created.
		daoMaster = DBHelper.getInstance(this.getApplicationContext());
		daoSession = daoMaster.newSession();

		Button button = (Button) findViewById(R.id.btnLogin);
		name = (EditText) findViewById(R.id.account_name);
		pw = (EditText) findViewById(R.id.account_pass);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				importInBackground();
			}
		});
		TextView registerScreen = (TextView) findViewById(R.id.link_to_register);

		// Listening to register new account link
		registerScreen.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the registration address held in a string resource in whatever app handles
				// ACTION_VIEW for it.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(getString(R.string.iplanner_reg)));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy, so a callback that runs later finds it true and returns
		// without touching the dialog or views.
		destroyed = true;
		super.onDestroy();
	}

	public void importInBackground() {
		// Built on the UI thread, so the Handler is tied to that thread's looper and a post from
		// the worker runs runInUIThread there.
		final Handler uiThreadCallback = new Handler();
		mail = name.getText().toString();
		pass = pw.getText().toString();
		// Shown before the worker starts and dismissed only in the callback, so it stays on screen
		// for the whole network exchange.
		final ProgressDialog progressDialog = new ProgressDialog(XmlRpcActivity.this);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Logging in and synchronizing...");
		progressDialog.show();

		final Runnable runInUIThread = new Runnable() {
			@Override
			public void run() {
				if (destroyed)
					return;
				progressDialog.dismiss();
				// auth is "0" when the server returned "0" or when any of the three caught
				// exceptions interrupted the worker.
				if (auth.equals("0")) {					
					Toast.makeText(getApplicationContext(), "Login failed!",
							Toast.LENGTH_SHORT).show();
				} else {
					// Shows the name held in preferences, not the typed one, and only if it is
					// non-empty.
					user = PreferenceManager.getDefaultSharedPreferences(
							getApplicationContext()).getString("itinerary_user",
							"");
					PreferenceManager.getDefaultSharedPreferences(
							getApplicationContext()).getString("itinerary_pass",
							"");
					if (!user.isEmpty())
						logged_in.setText(String.format("Logged in as %s", user));

					Toast.makeText(getApplicationContext(), "Sync successful",
							Toast.LENGTH_SHORT).show();
					try {
						Thread.sleep(50);
						Intent intent = new Intent(
								getApplicationContext(),
								FavoritesPageFlipper.class);
						// finish right after starting the favorites screen takes the login screen
						// off the back stack, so Back does not return to it.
						startActivityForResult(intent, 0);
						finish();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		// Network work runs off the UI thread; the callback is posted after the try block, whether
		// the token call succeeded or one of the caught exceptions ended it.
		new Thread() {
			@Override
			public void run() {
				// treat the login as failed unless a token is obtained
				auth = "0";
				try {
					IPlannerHelper planner = new IPlannerHelper(getApplicationContext());
					
					// The password is hashed again for startSync with the same input, so both
					// calls receive the same value.
					auth = planner.getAuthToken(planner.getClient(), mail, planner.sha1Hash(pass));
					Log.d("hash_token", "token received");
					// Sync runs only with a real token, so a rejected login changes no local data.
					if(!auth.equals("0")){						
						planner.startSync(auth, mail, planner.sha1Hash(pass));
					}

				} catch (XMLRPCServerException ex) {
					Log.d("TOKEN", "server error");
					ex.printStackTrace();
				} catch (XMLRPCException ex) {
					Log.d("TOKEN", "no xmlrpc");
					ex.printStackTrace();
				} catch (MalformedURLException e) {
					Log.d("TOKEN", "mal url");
					e.printStackTrace();
				}
				uiThreadCallback.post(runInUIThread);
			}
		}.start();
	}

	/**
	 * Calls getAuthKeyApp with the given mail and password and returns the AUTHKEY entry of the
	 * result map as a String.
	 */
	public String getAuthToken(XMLRPCClient client, String mail, String pass)
			throws XMLRPCException {
		@SuppressWarnings("unchecked")
		HashMap<String, Object> result = (HashMap<String, Object>) client.call("getAuthKeyApp", mail,pass);

		String auth_token = ((String) result.get("AUTHKEY")).toString();
		Log.d("TOKEN", "auth token received");
		PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).edit();
		return auth_token;
	}

	/**
	 * Builds one Presentation for each result map whose PRESENTATION entry is an Integer; entries
	 * of any other type are skipped, so the list can be shorter than the server array.
	 */
	public ArrayList<Presentation> syncPresentations(XMLRPCClient client,
			String token) throws XMLRPCException {
		Object result[] = (Object[]) client.call("getPresentationListApp", token);
		ArrayList<Presentation> presentations = new ArrayList<Presentation>();
		HashMap<String, Object> res;
		int id;
		outline = token;
		for (int i = 0; i < result.length; i++) {
			res = (HashMap<String, Object>) result[i];
			if (res.get("PRESENTATION") instanceof Integer) {
				id = ((Integer) res.get("PRESENTATION")).intValue();
				Presentation p = new Presentation(id);
				presentations.add(p);
			}
		}
		return presentations;
	}

	/**
	 * Builds the remote method name from type and flag, e.g. type 1 with flag -1 gives
	 * "removePresentationApp" and type 0 with flag 1 gives "addSessionApp", then calls it with the
	 * token and id.
	 */
	public int changeEntityToSync(XMLRPCClient client, String token, int id,
			int type, int flag) throws XMLRPCException,
			MalformedURLException {
		int code = 0;
		String method_target = "", method_call_add = "add%sApp";
		String method_call_remove = "remove%sApp";
		String method_call = "";
		switch (type) {
		case 0:
			method_target = "Session";
			break;
		case 1:
			method_target = "Presentation";
			break;
		}
		switch (flag) {
		case -1:
			method_call = String.format(method_call_remove, method_target);
			break;
		case 1:
			method_call = String.format(method_call_add, method_target);
			break;
		}
		Log.d("method_call", method_call);
		@SuppressWarnings("unchecked")
		HashMap<String, String> result = (HashMap<String, String>) client.call(
				method_call, token, id);
		
		// The code stays 0 unless SUCCESS is a String; a String that is not numeric makes parseInt
		// throw NumberFormatException.
		if(result.get("SUCCESS") instanceof String)
				code = Integer.parseInt(result.get("SUCCESS").toString());
		return code;
	}

	/**
	 * Calls getNoteListApp and turns each returned map into an ItiNote, logging each one.
	 */
	public ArrayList<ItiNote> syncNote(XMLRPCClient client, String token)
			throws XMLRPCException {
		ItiNote n;
		ArrayList<ItiNote> noteList = new ArrayList<ItiNote>();
		HashMap<String, Object> notes;
		int note_id;
		int note_type;
		String note_text= "";
		// These values are declared outside the loop, so an entry lacking a field keeps the value
		// from the previous entry, or 0 or "" for the first.
		note_type = note_id = 0;
		@SuppressWarnings("unchecked")
		Object[] notesList = (Object[]) client.call("getNoteListApp", token);
		for (int i = 0; i < notesList.length; i++) {
			notes = (HashMap<String, Object>) notesList[i];
			if (notes.get("NOTE_ID") instanceof Integer)
				note_id = ((Integer) notes.get("NOTE_ID")).intValue();
			if (notes.get("NOTE_TYPE") instanceof Integer) {
				note_type = ((Integer) notes.get("NOTE_TYPE")).intValue();
			}

			if (notes.get("NOTE_TEXT") instanceof String)
				note_text = (String) notes.get("NOTE_TEXT");
			n = new ItiNote(note_id, note_type, note_text);
			noteList.add(n);
			Log.d("NoteItinerary", String.format(
					"Note for entity \"%d\" with type \"%d\" and text:\"%s\"",
					note_id, note_type, note_text));
		}
		return noteList;
	}

	/**
	 * Calls getFavoriteListApp and turns each map into an ItiFavorite; as in syncNote, a missing
	 * FAV_ID or FAV_TYPE keeps the previous entry's value.
	 */
	public ArrayList<ItiFavorite> syncFavorite(XMLRPCClient client, String token)
			throws XMLRPCException {
		ItiFavorite n;
		ArrayList<ItiFavorite> favList = new ArrayList<ItiFavorite>();
		HashMap<String, Object> favs;
		int fav_id;
		int fav_type;
		fav_type = fav_id = 0;
		@SuppressWarnings("unchecked")
		Object[] favsList = (Object[]) client.call("getFavoriteListApp", token);
		for (int i = 0; i < favsList.length; i++) {
			favs = (HashMap<String, Object>) favsList[i];
			if (favs.get("FAV_ID") instanceof Integer)
				fav_id = ((Integer) favs.get("FAV_ID")).intValue();
			if (favs.get("FAV_TYPE") instanceof Integer) {
				fav_type = ((Integer) favs.get("FAV_TYPE")).intValue();
			}

			n = new ItiFavorite(fav_id, fav_type);
			favList.add(n);
			Log.d("FavItinerary", String.format(
					"Fav for entity \"%d\" with type \"%d\"", fav_id, fav_type));
		}
		return favList;
	}

	/**
	 * One note from the server: the referenced entity id, its type (0 session, 1 presentation, 2
	 * person, as insertNotes reads it) and the text.
	 */
	public class ItiNote {
		public ItiNote(int id, int type, String text) {
			this.setId(id);
			this.setType(type);
			this.setText(text);
		}

		private int id;
		private int type;
		private String text;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}
	}

	/**
	 * One favorite from the server: the referenced entity id and its type code, with the same
	 * codes as ItiNote.
	 */
	public class ItiFavorite {
		public ItiFavorite(int id, int type) {
			this.setId(id);
			this.setType(type);
		}

		private int id;
		private int type;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * Holds only the id of a presentation returned by syncPresentations.
	 */
	public class Presentation {
		public Presentation(int id) {
			this.setId(id);
		}

		private int id;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}

	/**
	 * The type picks the table to check: 0 sessions, 1 presentations, 2 persons. A note is stored
	 * only if a row with that id exists there, and other type codes are dropped; the int id is
	 * widened to long for loadByRowId.
	 */
	public void insertNotes(ArrayList<ItiNote> notes) {
		for (ItiNote itiNote : notes) {
			long id = itiNote.getId();
			int type = itiNote.getType();
			String text = itiNote.getText();

			switch (type) {
			case 0:
				SessionEvent session = daoSession.getSessionEventDao()
						.loadByRowId(id);
				if (session != null) {
					insertNote(id, type, text);
				}
				break;
			case 1:
				PresentationEvent presentation = daoSession
						.getPresentationEventDao().loadByRowId(id);
				if (presentation != null) {
					insertNote(id, type, text);
				}
				break;
			case 2:
				Person person = daoSession.getPersonDao().loadByRowId(id);
				if (person != null) {
					insertNote(id, type, text);
				}
				break;
			}
		}
	}

	/**
	 * Same lookup as insertNotes for favorites: a favorite is stored only if its session,
	 * presentation or person row exists, and other type codes are ignored.
	 */
	public void insertFavorites(ArrayList<ItiFavorite> favorites) {
		for (ItiFavorite itiFavorite : favorites) {
			long id = itiFavorite.getId();
			int type = itiFavorite.getType();

			switch (type) {
			case 0:
				SessionEvent session = daoSession.getSessionEventDao()
						.loadByRowId(id);
				if (session != null) {
					insertFavorite(id, type);
				}
				break;
			case 1:
				PresentationEvent presentation = daoSession
						.getPresentationEventDao().loadByRowId(id);
				if (presentation != null) {
					insertFavorite(id, type);
				}
				break;
			case 2:
				Person person = daoSession.getPersonDao().loadByRowId(id);
				if (person != null) {
					insertFavorite(id, type);
				}
				break;
			}
		}
	}

	/**
	 * Sends every locally stored favorite to addFavoriteApp, with the id and type as strings; the
	 * server results are not read.
	 */
	private void addFavoritesToPlanner(XMLRPCClient client, String token)
			throws XMLRPCException {
		ArrayList<Favorite> favorites = (ArrayList<Favorite>) daoSession
				.getFavoriteDao().loadAll();
		for (Favorite favorite : favorites) {
			client.call("addFavoriteApp", token, favorite
					.getReference_id().toString(), favorite.getFav_type()
					.toString());
		}
	}

	/**
	 * Sends every local note to addNoteApp with the id and type as strings and the text as stored;
	 * the results are not read.
	 */
	private void addNotesToPlanner(XMLRPCClient client, String token)
			throws XMLRPCException {
		ArrayList<Notes> notes = (ArrayList<Notes>) daoSession.getNotesDao()
				.loadAll();
		for (Notes note : notes) {
			client.call("addNoteApp", token,
					note.getReference_id().toString(), note
							.getReference_type().toString(), note.getText());
		}
	}

	/**
	 * Inserts only if no favorite with the same reference id and type exists, so running a sync
	 * twice does not duplicate rows.
	 */
	private void insertFavorite(long id, int type) {
		Favorite fav = new Favorite();
		fav.setReference_id(id);
		fav.setFav_type(type);
		int f = daoSession
				.getFavoriteDao()
				.queryBuilder()
				.where(FavoriteDao.Properties.Reference_id.eq(id),
						FavoriteDao.Properties.Fav_type.eq(type)).list().size();
		if (f == 0)
			daoSession.getFavoriteDao().insert(fav);

	}

	private void insertNote(long id, int type, String text) {
		Notes note = new Notes();
		note.setText(text);
		note.setReference_id(id);
		note.setReference_type(type);
		// The timestamp records the time of the local insert, since the server data carries no
		// time.
		note.setTimestamp(Calendar.getInstance().getTimeInMillis());
		// A note already stored with the same entity, type and text is not added again.
		int n = daoSession
				.getNotesDao()
				.queryBuilder()
				.where(NotesDao.Properties.Reference_id.eq(id),
						NotesDao.Properties.Reference_type.eq(type),
						NotesDao.Properties.Text.eq(text)).list().size();
		if (n == 0)
			daoSession.getNotesDao().insert(note);
	}

	/**
	 * Unlike addFavoritesToPlanner, this passes the id as a Long and the type as an int, and
	 * returns the parsed SUCCESS code, or 0 when SUCCESS is not a String.
	 */
	public int uploadFavorites(XMLRPCClient client, String token, Long id,
			int type) throws XMLRPCException,
			MalformedURLException {
		int code = 0;
		String method_call = "addFavoriteApp";
		Log.d("method_call", method_call);
		@SuppressWarnings("unchecked")
		HashMap<String, String> result = (HashMap<String, String>) client.call(
				method_call, token, id, type);
		if(result.get("SUCCESS") instanceof String)
				code = Integer.parseInt(result.get("SUCCESS").toString());
		return code;
	}

	/**
	 * Uploads one note through addNoteApp with id, type and text, and returns SUCCESS parsed the
	 * same way as in uploadFavorites.
	 */
	public int uploadNotes(XMLRPCClient client, String token, Long id,
			int type, String text) throws XMLRPCException,
			MalformedURLException {
		int code = 0;
		String method_call = "addNoteApp";
		Log.d("method_call", method_call);
		@SuppressWarnings("unchecked")
		HashMap<String, String> result = (HashMap<String, String>) client.call(
				method_call, token, id, type, text);
		if(result.get("SUCCESS") instanceof String)
				code = Integer.parseInt(result.get("SUCCESS").toString());
		return code;
	}
}
