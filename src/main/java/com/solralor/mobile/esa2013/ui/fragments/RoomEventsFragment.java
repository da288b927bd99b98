/*
 * Lists the sessions held in one room and reports the chosen session to the host activity through
 * OnRoomEventSelectedListener. onViewCreated reads the room key from the activity's intent and
 * loads that Location. It then queries the sessions whose room name matches the location's name
 * and whose status is 1, ordered by start date, room order and title. retrieveRoomId runs the same
 * query for a new room key once the view exists. The inner InvolvementItemAdapter reads the
 * fragment's sessForLoc field directly, so each time that list is replaced a new adapter is set to
 * show it.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Diese Klasse stellt die Sessions eines Raumes dar
 *
 */
public class RoomEventsFragment extends SherlockFragment {
	// Attribute die Daten tragen
	
	private List<SessionEvent> sessForLoc;
	ListView list;
	LayoutInflater inflater;
	/**
	 * Heading above the list, filled with the room name when the room is found.
	 */
	TextView text;
	/**
	 * Room key, set from the "RoomID" intent extra in onViewCreated or from retrieveRoomId.
	 */
	long id;
	
	// Wichtige attribute
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	
	public RoomEventsFragment(){}

	// Callback an die Activity, wenn eine Session gewaehlt wurde
	public interface OnRoomEventSelectedListener{
		/**
		 * The host activity implements this to receive the database key of the tapped session.
		 */
		public void onRoomEventSelected(long id);
	}
	private OnRoomEventSelectedListener roomEventSelectedListener;
	
	// on Attached
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			// The cast succeeds only when the host activity implements
			// OnRoomEventSelectedListener. If it fails, the exception is caught and the field
			// keeps its previous value.
			roomEventSelectedListener = (OnRoomEventSelectedListener) activity;  
		}catch(ClassCastException e){
			
		}
	}
	//inflate
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.event_result, container, false);
		list = (ListView) view.findViewById(R.id.eventresultlist);
		text = (TextView) view.findViewById(R.id.searchTerm);
		this.inflater = inflater;
		return view;
	}

	@Override
	public void onViewCreated (View view,Bundle savedInstanceState){
		
		super.onViewCreated(view, savedInstanceState);
		
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		
		// getExtras() must return a bundle here. If the bundle has no "RoomID" entry, getLong
		// yields 0.
		id = getActivity().getIntent().getExtras().getLong("RoomID");
		sessForLoc = new ArrayList<SessionEvent>();
		LocationDao locationsDao = daoSession.getLocationDao();
		SessionEventDao sessionsDao = daoSession.getSessionEventDao();
		// loadByRowId looks the room up by its row id. If nothing matches, the heading keeps its
		// layout text and sessForLoc stays empty.
		Location loc = locationsDao.loadByRowId(id);
		if(loc != null) {
	
			text.setText(getActivity().getString(R.string.eventInRoom)+"\""+loc.getName()+"\"");
			// Sessions are matched by room name rather than by the location's key, and both
			// conditions must hold. Sessions with the same start date are ordered by room order,
			// then by title.
			sessForLoc = sessionsDao.queryBuilder().where(SessionEventDao.Properties.Room_name.eq(loc.getName()),
					(SessionEventDao.Properties.Status.eq(1)))
					.orderAsc(SessionEventDao.Properties.Start_date)
					.orderAsc(SessionEventDao.Properties.Room_order)
					.orderAsc(SessionEventDao.Properties.Title).list();
			
			String rooms = "Sessions for Room " + loc.getName() + "\r\n\r\n";
			for(SessionEvent s : sessForLoc) {
				rooms += s.getTitle() + "\r\n";
			}
			
		}
		list.setAdapter(new InvolvementItemAdapter(inflater));
		// The callback sends the session's database key, not the row position.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Gewaehlte Session an die Activity melden
				SessionEvent in = sessForLoc.get(position);
				roomEventSelectedListener.onRoomEventSelected(in.getId());
			}
		});
	}
	
	/**
	 * Stores the received id and, once the view exists, lists that room's sessions.
	 */
	public void retrieveRoomId(long sent){
		id = sent;
		// Without a view only id is set here, and onViewCreated later replaces it with the
		// intent's "RoomID" value.
		if(getView() != null) {
			daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			
			sessForLoc = new ArrayList<SessionEvent>();
			long roomId = sent;
			LocationDao locationsDao = daoSession.getLocationDao();
			SessionEventDao sessionsDao = daoSession.getSessionEventDao();
			Location loc = locationsDao.loadByRowId(roomId);
			if(loc != null) {
		
				text.setText("Sessions in Room: \""+loc.getName()+"\"");
				sessForLoc = sessionsDao.queryBuilder().where(SessionEventDao.Properties.Room_name.eq(loc.getName()),
						(SessionEventDao.Properties.Status.eq(1)))
						.orderAsc(SessionEventDao.Properties.Start_date)
						.orderAsc(SessionEventDao.Properties.Room_order)
						.orderAsc(SessionEventDao.Properties.Title).list();
				
				String rooms = "Sessions for Room " + loc.getName() + "\r\n\r\n";
				for(SessionEvent s : sessForLoc) {
					rooms += s.getTitle() + "\r\n";
				}
				
			}
			
			list.setAdapter(new InvolvementItemAdapter(inflater));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//Gewaehlte Session an die Activity melden
					SessionEvent in = sessForLoc.get(position);
					roomEventSelectedListener.onRoomEventSelected(in.getId());
				}
			});
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is available here because onAttach has already run by the time onCreate is
		// called.
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		
	}

	/**
	 * Turns sessForLoc into rows. It keeps no copy of the list, so its count and items follow the
	 * field's current value.
	 */
	public class InvolvementItemAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
	
		private LayoutInflater mInflater;
	
		public InvolvementItemAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}
	
		@Override
		public int getCount() {
			return sessForLoc.size();
		}
	
		@Override
		public SessionEvent getItem(int position) {
			return sessForLoc.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Row ids are the positions themselves, so the third row reports id 2.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
			//Hole die Session fuer den gegebenen Index
			SessionEvent sess = getItem(position);
			// A new row is inflated on every call, and the holder is attached to it as the tag.
			View view = mInflater.inflate(R.layout.listitem_agenda, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.sess_title);
			holder.datum = (TextView) view.findViewById(R.id.sess_date);
			holder.type = (TextView) view.findViewById(R.id.typeoutline);
			view.setTag(holder);
			String code = sess.getCode();
			String codeOut = "";
			// The code is shown in brackets only if it is longer than one character. For example,
			// "A1" becomes "[A1]", while "A" or null gives an empty string.
			if(code != null && code.length() > 1)
				codeOut = "[" + code + "]";
			// If the session has no type, the type view keeps its layout text and the code is not
			// shown either.
			if(sess.getSess_type()!=null){
				holder.type.setText(sess.getSess_type() + " " + codeOut);
			}
			
			/*Datum umwandeln*/
			String st = sess.getStart_date().substring(0,10);
	
			// start_date must be at least 16 characters long, with the date in positions 0-9 and
			// the time in 11-15, as in "yyyy-MM-dd HH:mm". Shorter text throws
			// StringIndexOutOfBoundsException.
			String formatDay = "";
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd", Locale
						.getDefault()).parse(st);
				// The weekday abbreviation uses the default locale, so the day reads like "Mon
				// yyyy-MM-dd" in English. If parsing fails, formatDay stays empty and the row
				// shows only the room and the times.
				SimpleDateFormat fmt = new SimpleDateFormat("EEE");
				String format = fmt.format(date);
				formatDay = format + " " + st;
			} catch (ParseException e) {
				e.printStackTrace();
			}
	
			// A start of "… 09:00:00" and an end of "… 10:30:00" produce the span "09:00-10:30"
			// after the room and day.
			String tmpDateStart = sess.getStart_date().substring(11, 16);
			String tmpDateEnd = sess.getEnd_date().substring(11, 16);
			
			/*Room und Zeit einsetzen*/
			holder.datum.setText(sess.getRoom_name() + ", " + formatDay + "  "
					+ tmpDateStart + "-" + tmpDateEnd);
			holder.title.setText(sess.getTitle());
			
			// bg_color is expected as hex digits without the hash, so "FF8800" becomes "#FF8800".
			// Color.parseColor throws IllegalArgumentException for other text, and that happens
			// when the shape is drawn.
			String color = "#"+sess.getBg_color();
			/*Farbige Ecke in der Farbe der Session*/
			ShapeDrawable gd = new ShapeDrawable();
			Shape s = new Shape(){
				@Override
				public void draw(Canvas canvas,Paint paint){
					Paint strokePaint = new Paint();
					  strokePaint.setColor(Color.parseColor(color));
					  strokePaint.setStrokeWidth(2.0f);
					  strokePaint.setStyle(Paint.Style.FILL);
					  strokePaint.setAntiAlias(true);
					  // The path runs from the origin down to (0,30), curves up to (22,0) and
					  // closes back to the start. This gives a filled, curved triangle in the
					  // row's top-left corner.
					  Path path = new Path();
					  path.lineTo(0.0f,30.0f);
					  path.cubicTo(7.0f, 5.0f, 8.0f, 6.0f, 22.0f, 0.0f);
					  path.close();
				canvas.drawPath(path,strokePaint);
			}};
			gd.setShape(s);
			LinearLayout lin = (LinearLayout) view.findViewById(R.id.linearLayout1);
			lin.setBackgroundDrawable(gd);	
	
			return view;
		}
	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
	
	
		}
	
	}

	/**
	 * Holds a row's three text views and is set as the row's tag in getView.
	 */
	static class ViewHolder {
	
		TextView title;

		TextView datum;
	
		TextView type;
	
	}
}
