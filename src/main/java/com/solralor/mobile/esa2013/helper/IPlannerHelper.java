/*
 * Synchronises favorites and notes between a local DAO session and a remote XML-RPC service. The
 * constructor builds the client from a URL template filled with the conference code and opens a
 * session from DBHelper. getAuthToken exchanges mail and password for a token and stores them in
 * default shared preferences. startSync pulls remote favorites and notes when the token is not "0"
 * and keeps only those whose session, presentation or person exists locally; it then pushes every
 * local favorite and note back. ItiFavorite and ItiNote carry remote entries from the download
 * step to the insert step.
 */
package com.solralor.mobile.esa2013.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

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

import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class IPlannerHelper {

	private Context context = null;
	private XMLRPCClient client;
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	public IPlannerHelper(Context context ) {
		
		this.context = context;
		
		String base = context.getApplicationContext().getString(R.string.itinerary_url);
		String congress = context.getApplicationContext().getString(R.string.conf_short);
		try {
			
			String url = String.format(base, congress);
			
			// If the formatted URL is malformed the exception is only printed and client stays
			// null, so later calls that use it throw NullPointerException.
			client = new XMLRPCClient(new URL(url));
			Log.d("client_url", url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// All lookups and inserts below share this one session.
		daoMaster = DBHelper.getInstance(context);
		daoSession = daoMaster.newSession();
	}
	
	public void startSync(String auth, String user, String password) throws MalformedURLException, XMLRPCException{
		
		Log.d("account_details", String.valueOf(user));
		
		// "0" is what getAuthToken returns when the server grants no token; the download is
		// skipped then, but the upload loops below still run with that token.
		if (!auth.equals("0")) {
			
			// Favorites are fetched before notes; either call can throw XMLRPCException, which
			// ends the whole sync before anything is inserted.
			ArrayList<ItiFavorite> favs = syncFavorite(client, auth);
			ArrayList<ItiNote> notes = syncNote(client, auth);
			
			Log.d("pres_size", favs.size() + "");
			insertFavorites(favs);
			insertNotes(notes);
			
		} 
		// Uploads every local row, including ones just downloaded, so the server receives again
		// what it sent; the returned codes are ignored.
		for(Favorite fav : daoSession.getFavoriteDao().loadAll())
		{
			uploadFavorites(client, auth, fav.getReference_id(), fav.getFav_type());
		}
		for(Notes note : daoSession.getNotesDao().loadAll())
		{
			uploadNotes(client, auth, note.getReference_id(), note.getReference_type(), note.getText());
		}
	}
	

	public XMLRPCClient getClient() {
		return client;
	}

	public void setClient(XMLRPCClient client) {
		this.client = client;
	}
	
	public String getAuthToken(XMLRPCClient client, String mail, String pass) throws XMLRPCException
	{
		// The reply is cast to a map whose AUTHKEY entry holds the token; another shape throws
		// ClassCastException and a missing key throws NullPointerException.
		Object result = client.call("getAuthKeyApp", mail, pass);
		
		@SuppressWarnings("unchecked")
		String auth_token =  ((HashMap<String, String>) result).get("AUTHKEY").toString();
			
		Log.d("TOKEN", auth_token.equals("0") ? "no token" : "token received");
		// Only a real token is stored; credentials go into default shared preferences under
		// itinerary_user, itinerary_pass and itinerary_auth, and commit writes them synchronously.
		if (!auth_token.equals("0")) 
		{
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
					context.getApplicationContext()).edit();
			editor.putString("itinerary_user", mail);
			editor.putString("itinerary_pass", pass);
			editor.putString("itinerary_auth", auth_token);
			editor.commit();
		}	
			
		return auth_token;
	}
	
	public ArrayList<ItiNote> syncNote(XMLRPCClient client, String token) throws XMLRPCException
	{
		ArrayList<ItiNote> noteList = new ArrayList<ItiNote>();
		// Declared outside the loop, like note_id and note_type, so an entry that lacks a field or
		// holds it with another type reuses the previous entry's value; the first entry falls back
		// to 0 or the empty string.
		String note_text = "";
		try 
		{
			int note_type = 0;
			int note_id = 0;
			Object notes_obj = client.call("getNoteListApp", token);
			// A reply that is not an array, or an element that is not a map, throws
			// ClassCastException, which the empty catch absorbs; entries parsed before the failure
			// are still returned.
			Object[] notesList = (Object[]) notes_obj;
			
			for (int i = 0; i < notesList.length; i++) 
			{
				@SuppressWarnings("unchecked")
				HashMap<String, Object> notes = (HashMap<String, Object>) notesList[i];
				
				if (notes.get("NOTE_ID") instanceof Integer)
				{
					note_id = (Integer) notes.get("NOTE_ID");
				}
				if (notes.get("NOTE_TYPE") instanceof Integer)
				{
					note_type = (Integer) notes.get("NOTE_TYPE");
				}
				if (notes.get("NOTE_TEXT") instanceof String)
				{
					note_text = (String) notes.get("NOTE_TEXT");
				}
				
				ItiNote n = new ItiNote(note_id, note_type, note_text);
				noteList.add(n);
				Log.d("NoteItinerary", String.format("Note for entity \"%d\" with type \"%d\" and text:\"%s\"", note_id, note_type, note_text));
			}
			
		} 
		catch (ClassCastException e) 
		{
		}
		return noteList;
	}
	
	public ArrayList<ItiFavorite> syncFavorite(XMLRPCClient client, String token) throws XMLRPCException
	{
		ArrayList<ItiFavorite> favList = new ArrayList<ItiFavorite>();
		try 
		{
			int fav_type = 0;
			int fav_id = 0;
			// Parsed by the same rules as syncNote: missing or non-Integer fields keep the
			// previous entry's values, and a ClassCastException ends parsing with what was
			// collected.
			Object fav_obj = client.call("getFavoriteListApp", token);
			Object[] favsList = (Object[]) fav_obj;
			
			for (int i = 0; i < favsList.length; i++) 
			{
				@SuppressWarnings("unchecked")
				HashMap<String, Object> favs = (HashMap<String, Object>) favsList[i];
				
				if (favs.get("FAV_ID") instanceof Integer)
				{
					fav_id = (Integer) favs.get("FAV_ID");
				}
				if (favs.get("FAV_TYPE") instanceof Integer)
				{
					fav_type = (Integer) favs.get("FAV_TYPE");
				}
				
				ItiFavorite n = new ItiFavorite(fav_id, fav_type);
				favList.add(n);
				Log.d("FavItinerary", String.format("Fav for entity \"%d\" with type \"%d\"", fav_id, fav_type));
			}
			
		} 
		catch (ClassCastException e) 
		{
		}
		return favList;
	}
	
	public void insertNotes(ArrayList<ItiNote> notes)
	{
		// A null list is ignored; insertFavorites has no such check and throws on null.
		if (notes!= null)
		{
			for(ItiNote itiNote : notes)
			{
				long id = itiNote.getId();
				int type = itiNote.getType();
				String text = itiNote.getText();
				
				// The type selects the referenced table: 0 session, 1 presentation, 2 person. A
				// note whose target row is missing locally, or that has any other type, is
				// dropped.
				switch (type) {
				case 0:
				{
					SessionEvent session = daoSession.getSessionEventDao().loadByRowId(id);
					if(session != null)
					{
						insertNote(id, type, text);
					}
				}	break;
				case 1:
				{
					PresentationEvent presentation = daoSession.getPresentationEventDao().loadByRowId(id);
					if(presentation != null)
					{
						insertNote(id, type, text);
					}
				}	break;
				case 2:
				{
					Person person = daoSession.getPersonDao().loadByRowId(id);
					if(person != null)
					{
						insertNote(id, type, text);
					}
				}	break;
				default:
					break;
				}
					
			}
		}
	}
	
	public void insertFavorites(ArrayList<ItiFavorite> favorites)
	{
		for(ItiFavorite itiFavorite : favorites)
		{
			long id = itiFavorite.getId();
			int type = itiFavorite.getType();
			
			// Same type mapping and filtering as insertNotes.
			switch (type) {
			case 0:
			{
				SessionEvent session = daoSession.getSessionEventDao().loadByRowId(id);
				if(session != null)
				{
					insertFavorite(id, type);
				}
			}	break;
			case 1:
			{
				PresentationEvent presentation = daoSession.getPresentationEventDao().loadByRowId(id);
				if(presentation != null)
				{
					insertFavorite(id, type);
				}
			}	break;
			case 2:
			{
				Person person = daoSession.getPersonDao().loadByRowId(id);
				if(person != null)
				{
					insertFavorite(id, type);
				}
			}	break;

			default:
				break;
			}
				
		}
		
	}
	
	private void insertFavorite(long id, int type)
	{
		Favorite fav = new Favorite();
		fav.setReference_id(id);
		fav.setFav_type(type);
		
		// A favorite is unique per reference id and type, e.g. (12, 1) is inserted once however
		// many times sync runs.
		List<Favorite> f = daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(id), FavoriteDao.Properties.Fav_type.eq(type)).list();
		
		if (f.size() == 0)
		{
			daoSession.getFavoriteDao().insert(fav);
		}		
	}
	
	private void insertNote(long id, int type, String text)
	{
		Notes note = new Notes();
		note.setText(text);
		note.setReference_id(id);
		note.setReference_type(type);
		// The timestamp is the local insert time and is not part of the duplicate check.
		note.setTimestamp(Calendar.getInstance().getTimeInMillis());

		// Notes are deduplicated on id, type and exact text, so a changed text for the same entity
		// becomes a second row.
		List<Notes> n = daoSession.getNotesDao().queryBuilder().where(NotesDao.Properties.Reference_id.eq(id), NotesDao.Properties.Reference_type.eq(type), NotesDao.Properties.Text.eq(text)).list();

		if (n.size() == 0)
		{
			daoSession.getNotesDao().insert(note);
		}
	}

	public int uploadFavorites(XMLRPCClient client, String token, Long id, int type) throws XMLRPCException, MalformedURLException
	{
		int code = 0;
		String method_call = "addFavoriteApp";
		Log.d("method_call", method_call);
		// The unchecked cast assumes a map reply; the code stays 0 unless SUCCESS is present as a
		// string, and a non-numeric string throws NumberFormatException.
		HashMap<String, String> result = (HashMap<String, String>)client.call(method_call, token, id, type);
		
		if (result.get("SUCCESS") instanceof String)
		{
			code = Integer.parseInt(result.get("SUCCESS"));
		}
		
		return code;
	}
	
	public int uploadNotes(XMLRPCClient client, String token, Long id, int type, String text) throws XMLRPCException, MalformedURLException
	{
		int code = 0;
		String method_call = "addNoteApp";
		Log.d("method_call", method_call);
		// Same reply handling as uploadFavorites, with the note text as a fourth argument.
		HashMap<String, String> result = (HashMap<String, String>)client.call(method_call, 
														token, id, type, text);
		
		if (result.get("SUCCESS") instanceof String)
		{
			code = Integer.parseInt(result.get("SUCCESS"));
		}
		
		return code;
	}
	
	/**
	 * Returns the SHA-1 digest of the UTF-8 bytes as 40 uppercase hex characters, or null if the
	 * algorithm or charset is unavailable.
	 */
	public String sha1Hash( String toHash )
	{
	    String hash = null;
	    try
	    {
	        MessageDigest digest = MessageDigest.getInstance( "SHA-1" );
	        byte[] bytes = toHash.getBytes("UTF-8");
	        digest.update(bytes, 0, bytes.length);
	        bytes = digest.digest();

	        StringBuilder sb = new StringBuilder();
	        for( byte b : bytes )
	        {
	            // %02X formats a Byte unsigned with two digits, e.g. -1 gives FF and 10 gives 0A.
	            sb.append( String.format("%02X", b) ); 
	        }

	        hash = sb.toString();

	    }
	    catch( NoSuchAlgorithmException e )
	    {
	        e.printStackTrace();
	    }
	    catch( UnsupportedEncodingException e )
	    {
	        e.printStackTrace();
	    }
	    return hash;
	}
	
	/**
	 * Inner non-static class, so instances need an enclosing IPlannerHelper; holds a remote
	 * favorite's entity id and type code until it is matched locally.
	 */
	public class ItiFavorite {
		
		private int id;
		private int type;
		
		public ItiFavorite(int id, int type)
		{
			this.setId(id);
			this.setType(type);
		}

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
	 * Holds one remote note as id, type code and text, using the same type codes as ItiFavorite.
	 */
	public class ItiNote {
		
		private int id;
		private int type;
		private String text;
		
		public ItiNote(int id, int type, String text)
		{
			this.setId(id);
			this.setType(type);
			this.setText(text);
		}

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

}
