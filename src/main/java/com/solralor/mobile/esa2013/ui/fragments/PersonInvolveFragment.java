/*
 * Shows the sessions and presentations one person is involved in, and opens a detail screen for a
 * tapped entry. The person's row id arrives through retrieveId. If the view already exists, the
 * list is rebuilt at once; otherwise the id is kept and onViewCreated builds the list from it.
 * Both paths walk the person's roles, copy each linked session event and presentation event into
 * an Involvement, and store them in the shared involves list. The adapter and the click listener
 * both index that list by position: type 0 entries open session details, and type 1 entries open
 * the presentation's abstract.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import java.util.ArrayList;
import java.util.List;

public class PersonInvolveFragment extends SherlockFragment{
	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PersonDao personsDao;
	
	ListView list;	
	/**
	 * Kept from onCreateView so the adapter created later can inflate its row layouts.
	 */
	LayoutInflater inflater;
	
	/**
	 * Backing list read by both the adapter and the click handlers by position; each rebuild
	 * replaces it with a new list, and the adapter always reads this field rather than holding its
	 * own copy.
	 */
	private List<Involvement> involves;
	private SQLiteDatabase db;
	
	//id to retrieve 
	Long id = (long) 0;
	
	//person object to retrieve
	Person p;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.person_involved, container, false);

        list = (ListView) view.findViewById(R.id.involvelist);
        
        //set inflater
        this.inflater = inflater;
        
        return view;
    }
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
		super.onViewCreated(view, savedInstanceState);
		
		//create and attach backing list
		involves = new ArrayList<Involvement>();
		
		// The adapter copies nothing: getCount and getItem read the involves field on each call,
		// so the items added further down in this method are what the list shows.
		InvolvementItemAdapter myAdapter = new InvolvementItemAdapter(inflater);

		list.setAdapter(myAdapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			        long arg3) {
					
				// arg2 is the tapped position, which matches the index in involves because getView
				// builds rows in list order.
				Involvement in = involves.get(arg2);
				
				if(in.getType() == 0) { // sessions
				
					//new intent
					Intent intent = new Intent(getActivity().getApplicationContext(), SessionDetailsExpanded.class);
					//reference session id
					intent.putExtra("SessionID", in.getId());
					  
					//start empty detail activity
				    startActivityForResult(intent, 0);
				        
				}else if(in.getType() == 1) { //presentations
					
					//retrieve abstract
					ConfAbstract abs = daoSession.getPresentationEventDao().loadByRowId(in.getId()).getConfAbstract();
					if(abs != null){
						//get abstract id
						long id = abs.getId();
						
						//new intent
						Intent intent = new Intent(getActivity().getApplicationContext(), AbstractDetailActivity.class);
						//reference abstract id
						intent.putExtra("AbsNo", id);
					        
						//start empty detail activity
					    startActivityForResult(intent, 0);
					}else{
						// A presentation without an abstract has nothing to open, so only a short
						// notice is shown.
						Toast.makeText(getActivity().getApplicationContext(), "no abstracts", Toast.LENGTH_SHORT).show();
					}
					  
				}
			}
		});
        
		//retrieve dao session
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		// The presentation click handler uses this session, so it must be assigned before any item
		// can be clicked, which holds because clicks arrive only after this method returns.
		daoSession = daoMaster.newSession();
		
		//retrieve Person DAO
		personsDao = daoSession.getPersonDao();
			
		//get one person by id
		p = personsDao.loadByRowId(this.id);
		
		// With the default id 0 or an id that matches no row, no person is found and the list
		// stays empty.
		if(p != null){
		
			//get all involved roles
			List<SessionEvent> sess = new ArrayList<SessionEvent>();
			List<PresentationEvent> pres = new ArrayList<PresentationEvent>();
			
			// A role may link to a session, a presentation, both or neither; a role with both
			// feeds both lists, and an event reached through two roles is collected twice.
			for(Role r:p.getRoles()) {
				if(r.getSessionEvent() != null) { 
					sess.add(r.getSessionEvent()); 
				}
				if(r.getPresentationEvent() != null) { 
					pres.add(r.getPresentationEvent());
				}
			}
			
			// Sessions are added first, then presentations, each in role order, so every session
			// row comes before any presentation row.
			for(SessionEvent s:sess){
				Involvement i = new Involvement();
				i.setType(0);
				i.setId(s.getId());
				i.setBgColor(s.getBg_color());
				i.setStartDate(s.getStart_date());
				i.setEndDate(s.getEnd_date());
				i.setCode(s.getCode());
				i.setRoomName(s.getRoom_name());
				i.setSessType(s.getSess_type());
				i.setTitle(s.getTitle());
				involves.add(i);
			}
						
			// Presentation entries leave bgColor and sessType unset; getView reads neither field
			// for type 1.
			for(PresentationEvent pr:pres){
				Involvement j = new Involvement();
				j.setType(1);
				j.setId(pr.getId());
				// The room shown for a presentation is taken from the session event it belongs to.
				j.setRoomName(pr.getSessionEvent().getRoom_name());
				j.setStartDate(pr.getStart_date());
				j.setEndDate(pr.getEnd_date());
				j.setCode(pr.getCode());
				j.setTitle(pr.getTitle());
				involves.add(j);
			}
		}
	}
	
	/**
	 * Stores the id and, when the view exists, rebuilds the list and its click handling the same
	 * way onViewCreated does; before the view exists only the id is kept, and onViewCreated picks
	 * it up later.
	 */
	public void retrieveId(long id){
		this.id = id;
		if(this.getView() != null){
			
			//create and attach backing list
			involves = new ArrayList<Involvement>();
			
			InvolvementItemAdapter myAdapter = new InvolvementItemAdapter(inflater);

			list.setAdapter(myAdapter);
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				        long arg3) {
						
					Involvement in = involves.get(arg2);
					
					if(in.getType() == 0) { // sessions
					
						//new intent
						Intent intent = new Intent(getActivity().getApplicationContext(), SessionDetailsExpanded.class);
						//reference session id
						intent.putExtra("SessionID", in.getId());
					        
						if(db != null){
							db.close();
						}
						  
						//start empty detail activity
					    startActivityForResult(intent, 0);
					        
					}else if(in.getType() == 1) { //presentations
						
						//retrieve abstract
						ConfAbstract abs = daoSession.getPresentationEventDao().loadByRowId(in.getId()).getConfAbstract();
						if(abs != null){
							//get abstract id
							long id = abs.getId();
							
							//new intent
							Intent intent = new Intent(getActivity().getApplicationContext(), AbstractDetailActivity.class);
							//reference abstract id
							intent.putExtra("AbsNo", id);
						        
							//start empty detail activity
						    startActivityForResult(intent, 0);
						}else{
							Toast.makeText(getActivity().getApplicationContext(), "no abstracts", Toast.LENGTH_SHORT).show();
						}
						  
					}
				}
			});
			
			//retrieve dao session
			daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			
			//retrieve Person DAO
			personsDao = daoSession.getPersonDao();
				
			//get one person by id
			p = personsDao.loadByRowId(this.id);
					
			//get all involved roles
			List<SessionEvent> sess = new ArrayList<SessionEvent>();
			List<PresentationEvent> pres = new ArrayList<PresentationEvent>();
			
			for(Role r:p.getRoles()) {
				if(r.getSessionEvent() != null) { 
					sess.add(r.getSessionEvent()); 
				}
				if(r.getPresentationEvent() != null) { 
					pres.add(r.getPresentationEvent());
				}
			}
			
			for(SessionEvent s:sess){
				Involvement i = new Involvement();
				i.setType(0);
				i.setId(s.getId());
				i.setBgColor(s.getBg_color());
				i.setStartDate(s.getStart_date());
				i.setEndDate(s.getEnd_date());
				i.setCode(s.getCode());
				i.setRoomName(s.getRoom_name());
				i.setSessType(s.getSess_type());
				i.setTitle(s.getTitle());
				involves.add(i);
			}
						
			for(PresentationEvent pr:pres){
				Involvement j = new Involvement();
				j.setType(1);
				j.setId(pr.getId());
				j.setRoomName(pr.getSessionEvent().getRoom_name());
				j.setStartDate(pr.getStart_date());
				j.setEndDate(pr.getEnd_date());
				j.setCode(pr.getCode());
				j.setTitle(pr.getTitle());
				involves.add(j);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	/**
	 * Holds the views of a session row: the room and time line, the title and the session type
	 * with its code.
	 */
	static class ViewHolder {
		
		TextView datum;
		TextView title;
		TextView type;

	}
	
	/**
	 * Holds the views of a presentation row: the room and time line and the title.
	 */
	static class PresentationListViewHolder {
		TextView datum;
		TextView name;
	}
	
	


    /**
    * Class for Items in the person's involvement list (sessions and presentations)
    * 
    *
    */
    private class Involvement {    	
    
	    /**
	     * 0 marks a session and 1 a presentation; both the click handler and getView choose the
	     * target screen and the row layout from it.
	     */
	    private int type = 0;
	    private String title;
	    private String code;
	    /**
	     * Start and end are kept as strings, and getView cuts the time of day out of them by
	     * position.
	     */
	    private String endDate;
	    private String sessType;
	    private String roomName;
	    private String bgColor;
	    private String startDate;
	    /**
	     * Row id of the session event for type 0 or of the presentation event for type 1.
	     */
	    private long id;
	    
		public int getType()
	    {
	        return type;	
	    }
	    
	    public void setType(int type) {
			this.type = type;
		}
	    
	    public String getTitle() {
			return title;
		}
	
		public void setTitle(String title) {
			this.title = title;
		}
		
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
		
		public String getSessType() {
			return sessType;
		}
	
		public void setSessType(String sessType) {
			this.sessType = sessType;
		}
	
		public String getEndDate() {
			return endDate;
		}
	
		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}
	
		public String getRoomName() {
			return roomName;
		}
	
		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}
	
		public String getBgColor() {
			return bgColor;
		}
	
		public void setBgColor(String bgColor) {
			this.bgColor = bgColor;
		}
	
		public String getStartDate() {
			return startDate;
		}
	
		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public long getId() {
			return id;
		}
	
		public void setId(long id) {
			this.id = id;
		}
    
    }
	
	/**
	 * Adapter over the fragment's involves list that picks one of two row layouts per entry type.
	 */
	public class InvolvementItemAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private LayoutInflater mInflater;

		public InvolvementItemAdapter(LayoutInflater in) {

			mInflater = in;
		}

		@Override
		public int getCount() {

			return involves.size();
		}

		@Override
		public Involvement getItem(int position) {
			
			return involves.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			// The position doubles as the item id; clicks are resolved through involves by
			// position, not through this value.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    
			Involvement involve = getItem(position);
			
			// A fresh row is inflated on every call and convertView is never reused, so each row
			// always gets the layout matching its own type.
			if(involve.getType() == 1) {
			
				convertView = mInflater.inflate(
				        R.layout.listitem_presentation, parent, 
				        false);
			 
			    PresentationListViewHolder holder = new PresentationListViewHolder();
			    holder.name = (TextView) convertView.findViewById(R.id.pres_title);
			    holder.datum = (TextView) convertView.findViewById(R.id.pres_date);
			       
			    convertView.setTag(holder);
		
			    // substring(11, 16) keeps characters 11 to 15, which in a yyyy-MM-dd HH:mm:ss
			    // value is the HH:mm part; a string shorter than 16 characters makes it throw
			    // StringIndexOutOfBoundsException.
			    String tmpDateStart = involve.getStartDate().substring(11, 16);
			    String tmpDateEnd = involve.getEndDate().substring(11, 16);
			    holder.datum.setText(involve.getRoomName() + ", " + tmpDateStart + "-" + tmpDateEnd);
			    holder.name.setText(involve.getTitle());
			    	    
			}else if(involve.getType() == 0) {
			
				convertView = mInflater.inflate(
				        R.layout.listitem_agenda, parent, 
				        false); 
			    ViewHolder holder = new ViewHolder();
			    holder.title = (TextView) convertView.findViewById(R.id.sess_title);
			    holder.datum = (TextView) convertView.findViewById(R.id.sess_date);
			    holder.type = (TextView) convertView.findViewById(R.id.typeoutline);
			       
			    convertView.setTag(holder);
			    
			    String code = involve.getCode();
			    String codeOut = "";
			    // Codes with fewer than two characters are left out: a code "AB" shows as "[AB]"
			    // after the session type, while "A" adds nothing.
			    if(code != null && code.length()>1) {
			    	codeOut = "[" + code + "]";
			    } 
			    
			    // Without a session type, the type view keeps its layout text and the code is not
			    // shown either.
			    if(involve.getSessType() != null){
				    holder.type.setText(involve.getSessType() + " " + codeOut);
				}
				
				String tmpDateStart = involve.getStartDate().substring(11, 16);
			    String tmpDateEnd = involve.getEndDate().substring(11, 16);
			    holder.datum.setText(involve.getRoomName() + ", " + tmpDateStart + "-" + tmpDateEnd);
				holder.title.setText(involve.getTitle());
				
				// bgColor is stored without the leading '#'; for example "FF8800" becomes
				// "#FF8800", and Color.parseColor throws at draw time on any value it cannot
				// parse.
				final String color = "#" + involve.getBgColor();
		        ShapeDrawable gd = new ShapeDrawable(); 
		        
		        // small colored corner marker in the session's background color
		        Shape s = new Shape() {
		            
		        	 @Override
		             public void draw(Canvas canvas, Paint paint) {
		                  Paint strokePaint = new Paint();
		                  strokePaint.setColor(Color.parseColor(color));
		                  strokePaint.setStrokeWidth(2.0f);
		                  strokePaint.setStyle(Paint.Style.FILL);
		                  strokePaint.setAntiAlias(true);
		                  // The path starts at the canvas origin, runs down to (0, 30), curves
		                  // back to (22, 0) and closes, giving a filled wedge about 22 by 30
		                  // pixels in the row's top-left corner.
		                  Path path = new Path();
		                  path.lineTo(0, 30);
		                  path.cubicTo(7, 5, 8, 6, 22 , 0);
		                  path.close();
		                  canvas.drawPath(path, strokePaint);
		             } 
		        };
		        
		        gd.setShape(s);
		        
		        LinearLayout lin = (LinearLayout)convertView.findViewById(R.id.linearLayout1);
		        // Set as the inner layout's background, the marker is drawn behind the row's text.
		        lin.setBackgroundDrawable(gd);
			  	
			}
			
		    return convertView;
		}

		/**
		 * Row clicks are handled by the listener the fragment sets on the ListView; this adapter
		 * method has no body.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
		        long id) {
		   
		}

		
		
	}

}
