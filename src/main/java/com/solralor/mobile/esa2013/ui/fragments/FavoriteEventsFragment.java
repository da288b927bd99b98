/*
 * Shows the user's favorite sessions and presentations in one list, split by heading rows.
 * onViewCreated reads favorites of type 0 (sessions) and type 1 (presentations) and splits their
 * reference ids into two lists. It loads each kind with its own ordering and, for each kind that
 * has rows, stacks a label view and an adapter into a MergeAdapter. A tap is resolved through the
 * merged adapter: sessions go to the hosting activity, and presentations open
 * PresentationDetailsExpanded. The deprecated retrieveFavorites instead builds a flat list of
 * Involvement objects and shows it through the inner InvolvementItemAdapter, which draws each row
 * itself.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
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
import com.commonsware.cwac.merge.MergeAdapter;
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Involvement;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.PresentationListItemAdapter;
import com.solralor.mobile.esa2013.ui.adapter.SessionListAdapter;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * This class handles the lists of all events marked as Favorites
 * 
 */
public class FavoriteEventsFragment extends SherlockFragment 
{
	ListView list;
	LayoutInflater inflater;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	/**
	 * Rows for InvolvementItemAdapter. onViewCreated resets this list, only retrieveFavorites
	 * fills it, and both that adapter and its click handler read it by position.
	 */
	private ArrayList<Involvement> involves;
	private SQLiteDatabase db;
	private TextView text;
	/**
	 * The merged adapter; its positions also count the heading rows, which is why taps look items
	 * up through it and not through the session or presentation lists.
	 */
	private MergeAdapter adapter;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.event_result, container, false);
        list = (ListView) view.findViewById(R.id.eventresultlist);
        text = (TextView) view.findViewById(R.id.searchTerm);
        this.inflater = inflater;        
        return view;  
    }
    
    public void onViewCreated (View view, Bundle savedInstanceState)
    {
    	super.onViewCreated(view, savedInstanceState);
    	involves = new ArrayList<Involvement>();
    	
    	daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());		
		daoSession = daoMaster.newSession();	
		// A fresh MergeAdapter is created each time the view is created, so the sections are not
		// appended a second time when the view is rebuilt.
		adapter = new MergeAdapter();		
		
		 FavoriteDao favs = daoSession.getFavoriteDao();		 
	
		 // whereOr fetches both wanted types in one query; favorites of any other type, such as
		 // the abstract favorites of type 5, are left out.
		 QueryBuilder<Favorite> favListSession = favs.queryBuilder().
				 whereOr(							
					FavoriteDao.Properties.Fav_type.eq(0),		
					FavoriteDao.Properties.Fav_type.eq(1)
				 );
		
		 List<Long> idSessions = new ArrayList<Long>();
		 List<Long> idPresentations = new ArrayList<Long>();
		 
		 // Each favorite is sorted by its type, e.g. a type 1 favorite with reference id 42 adds
		 // 42 to idPresentations.
		 for(Favorite f : favListSession.list()){
			 
			 if(f.getFav_type().intValue() == 0){
				 idSessions.add(f.getReference_id());
			 }
			 else if(f.getFav_type().intValue() == 1){
				 idPresentations.add(f.getReference_id());
			 }
		 }
		 
		 // Sessions are ordered by start date, then room order, then title, so sessions that start
		 // at the same time appear in room order.
		 QueryBuilder<SessionEvent> sessionFavs = daoSession.getSessionEventDao().queryBuilder().where(
				 			SessionEventDao.Properties.Id.in(idSessions)).orderAsc(
				 			SessionEventDao.Properties.Start_date).orderAsc(
				 			SessionEventDao.Properties.Room_order).orderAsc(
				 			SessionEventDao.Properties.Title);
		
		 // Presentations are ordered by start date, then title.
		 QueryBuilder<PresentationEvent> presentationFavs = daoSession.getPresentationEventDao().queryBuilder().where(
	 			PresentationEventDao.Properties.Id.in(idPresentations)).orderAsc(
	 			PresentationEventDao.Properties.Start_date).orderAsc(
	 			PresentationEventDao.Properties.Title);
		
		List<SessionEvent> sessions;
		List<PresentationEvent> presentations;
		
		sessions = sessionFavs.list();
		presentations = presentationFavs.list();
		
		// A section (label plus adapter) is added only when it has rows, so an empty category
		// shows no heading, and with no favorites at all the list stays empty; sessions are added
		// first, so they appear above presentations.
		if(sessions.size() > 0){
			
			SessionListAdapter sessionAdapter = new SessionListAdapter(inflater, sessions);
			adapter.addView(buildLabel(getActivity().getApplicationContext().getString(R.string.sessions)));
			adapter.addAdapter(sessionAdapter);
		}
		
		if(presentations.size() > 0){
			PresentationListItemAdapter presentationAdapter = new PresentationListItemAdapter(getActivity().getApplicationContext(), 
																						inflater,presentations);
			adapter.addView(buildLabel(getActivity().getApplicationContext().getString(R.string.presentations)));
			adapter.addAdapter(presentationAdapter);
		}
		
		for(SessionEvent event : sessions){
		}
		
		String textLabelA = getActivity().getString(R.string.fav_event);
		text.setText(textLabelA);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions include the label rows, e.g. with two sessions and one presentation: 0
				// is the Sessions label, 1 and 2 are sessions, 3 is the Presentations label and 4
				// is the presentation. Only SessionEvent or PresentationEvent items lead anywhere.
				Object tmp = adapter.getItem(arg2);

				if(tmp instanceof SessionEvent){
					// Session taps are handed to the host activity; the cast throws
					// ClassCastException if the activity does not implement
					// AgendaFragment.OnSessionSelectedListener.
					SessionEvent p = (SessionEvent) tmp;
					((AgendaFragment.OnSessionSelectedListener) getActivity()).onSessionSelected(p.getId());
				}
				else if( tmp instanceof PresentationEvent){
					PresentationEvent pres = (PresentationEvent) tmp;
					if(pres != null){
			 			Intent intent = new Intent(getActivity().getApplicationContext(),
			 					PresentationDetailsExpanded.class);
			 			// The presentation id is passed under the key PresId.
			 			intent.putExtra("PresId",pres.getId());
			 			startActivityForResult(intent, 0);
					}
				}
			}			
		});
    }
    
    /*
     * categoryName - name of the category: "Sessions" or "Presentations"
     * Helper method to build labels to divide the result list into two main
     * categories: "Sessions" and "Presentations".
     */
    private View buildLabel(String categoryName){
    	
		// Calls getActivity() and so needs the fragment to be attached, as it is when called from
		// onViewCreated.
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen width is used as the label's minimum width.
		int width  = metrics.widthPixels;
		
		LinearLayout lin = new LinearLayout(getActivity().getApplicationContext());		
    	// The height and width here are raw pixels, with the width set to the full screen width so
    	// the bar spans the list; setTextSize(20) below is in scaled pixels.
    	lin.setMinimumHeight(20);
    	lin.setGravity(Gravity.CENTER_HORIZONTAL);
    	lin.setMinimumWidth(width);
    	lin.setBackgroundColor(Color.parseColor("#575757"));
    	TextView result = new TextView(getActivity().getApplicationContext());
    	result.setTextSize(20);
    	result.setText(categoryName);
    	result.setTextColor(Color.WHITE);
    	result.setGravity(Gravity.CENTER_HORIZONTAL);
    	lin.addView(result);
    	
		return lin;
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);                
    }
    
    /*
     * Queries database and retrieves all events marked by the user as favorites
     */
    @Deprecated
    public void retrieveFavorites(){
    	// Builds an Involvement list instead of the merged adapter. Only type 0 favorites are
    	// queried and the presentations list starts empty, so with the code as it stands every row
    	// is a session.
    	if (getView() != null){ 
    		involves = new ArrayList<Involvement>();
        	daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());		
    		daoSession = daoMaster.newSession();		
    		
    		FavoriteDao favs = daoSession.getFavoriteDao();	
    		QueryBuilder<Favorite> favListSession = favs.queryBuilder().where(								
    				FavoriteDao.Properties.Fav_type.eq(0));
    		
    		List<Long> ids = new ArrayList<Long>();
	   	 	for(Favorite f : favListSession.list()){
	   		 ids.add(f.getReference_id());
	   	 	}
    		
	   	 	QueryBuilder<SessionEvent> sessionFavs = daoSession.getSessionEventDao().queryBuilder().where(
    	 			 SessionEventDao.Properties.Id.in(ids)).orderAsc(
    	 			 SessionEventDao.Properties.Start_date).orderAsc(
    	 			SessionEventDao.Properties.Room_order).orderAsc(
    	 			SessionEventDao.Properties.Title);
    		List<SessionEvent> sessions = sessionFavs.list();
    		List<PresentationEvent> presentations = new ArrayList<PresentationEvent>();
    	
    		for(SessionEvent event : sessions){
			}
    		
    		// Copies the fields each row needs into an Involvement of type 0, which makes the
    		// adapter choose the session layout.
    		for(SessionEvent s : sessions){
    			 Involvement sessInvolve = new Involvement();
        	   	 sessInvolve.setType(0);
        	   	 sessInvolve.setId(s.getId());
        	   	 sessInvolve.setBgColor(s.getBg_color());
        	   	 sessInvolve.setStartDate(s.getStart_date());
        	   	 sessInvolve.setEndDate(s.getEnd_date());
        	   	 sessInvolve.setCode(s.getCode());
        	   	 sessInvolve.setRoomName(s.getRoom_name());
        	   	 sessInvolve.setSessType(s.getSess_type());
        	   	 sessInvolve.setTitle(s.getTitle());
        	   	 involves.add(sessInvolve); 
    		}
    		
    		// Type 1 entries take their room name from the parent session, because the
    		// presentation itself supplies none here.
    		for(PresentationEvent pr: presentations){
    			 Involvement presInvolve = new Involvement();
        		 presInvolve.setType(1);
        	   	 presInvolve.setId(pr.getId());
        	   	 presInvolve.setRoomName(pr.getSessionEvent().getRoom_name());
        	   	 presInvolve.setStartDate(pr.getStart_date());
        	   	 presInvolve.setEndDate(pr.getEnd_date());
        	   	 presInvolve.setCode(pr.getCode());
        	   	 presInvolve.setTitle(pr.getTitle());
        	   	 involves.add(presInvolve); 
    		}
         
    		text.setText("Events you marked as Favorites");
            // The adapter reads the involves field directly, so that list has to be filled before
            // this point.
            list.setAdapter(new InvolvementItemAdapter(inflater));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

     		@Override
     		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
     				long arg3) {
     			// The position maps straight to an index in involves because this adapter has no
     			// heading rows.
     			Involvement in = involves.get(arg2);
     			// Type 0 opens SessionDetailsExpanded with the id under the key SessionID.
     			if(in.getType() == 0){    				
 		   			Intent intent = new Intent(getActivity().getApplicationContext(),
 		   					SessionDetailsExpanded.class);
 		   			intent.putExtra("SessionID",in.getId());
 		   			if(db != null){
 		   				db.close();
 		   			}
 		   			startActivityForResult(intent, 0);
     			}
     			else if(in.getType() == 1){
 		   			// Type 1 loads the presentation by row id and follows it to its abstract; when
 		   			// no abstract is linked, a short toast is shown instead of opening a screen.
 		   			ConfAbstract abs = 
 		   					daoSession.getPresentationEventDao().loadByRowId(in.getId()).getConfAbstract();
 			   		
 		   			if(abs != null){ 			   			
 			   			long id = abs.getId();		   			
 			   			Intent intent = new Intent(getActivity().getApplicationContext(),
 			   					AbstractDetailActivity.class);
 			   			intent.putExtra("AbsNo",id);	   			
 			   			startActivityForResult(intent, 0);
 			   		}
 			   		else{
 			   			Toast toast = Toast.makeText(getActivity().getApplicationContext(), 
 			   					"no abstracts", Toast.LENGTH_SHORT);
 			   			toast.show();
 			   		}
     			}
     		}        	
        });
    	}
    	
    }
    
    /**
     * Adapter over the enclosing fragment's involves field; because it is an inner class it reads
     * that field at call time and sees later changes, and each item's row id is its position.
     */
    public class InvolvementItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        private LayoutInflater mInflater;
    	
    	public InvolvementItemAdapter(LayoutInflater inflater){
    		mInflater = inflater;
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
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {        	
    		
    		// A new row is inflated on every call instead of reusing convertView; the holder is
    		// only stored as the new view's tag.
    		Involvement involve = getItem(position);	
    		//presentation
    		if(involve.getType() == 1){
    			String tmpDateStart;
        		String tmpDateEnd;          

        		convertView = mInflater.inflate(R.layout.listitem_presentation, parent, false);              
        		PresentationListViewHolder holder = new PresentationListViewHolder();            	

        		holder.name = (TextView) convertView.findViewById(R.id.pres_title);
        		holder.datum = (TextView) convertView.findViewById(R.id.pres_date);

        		convertView.setTag(holder);             	

        		// substring(11,16) takes characters 11 to 15, which is HH:mm for a string shaped
        		// like yyyy-MM-dd HH:mm:ss; a shorter string throws
        		// StringIndexOutOfBoundsException.
        		tmpDateStart = involve.getStartDate().substring(11,16);
        		tmpDateEnd = involve.getEndDate().substring(11,16);              
        		holder.datum.setText(involve.getRoomName()+", "+tmpDateStart+"-"+tmpDateEnd);              
        		holder.name.setText(involve.getTitle());
    		}
    		else if(involve.getType() == 0){            	  	 
        	  	convertView = mInflater.inflate(R.layout.listitem_agenda, parent, false);
        	  	ViewHolder sessionHolder = new ViewHolder();
        	  	
        	  	sessionHolder.title = (TextView) convertView.findViewById(R.id.sess_title);
        	  	sessionHolder.datum = (TextView) convertView.findViewById(R.id.sess_date);      	  	
        	  	sessionHolder.type = (TextView) convertView.findViewById(R.id.typeoutline);
        	  	
        	  	convertView.setTag(sessionHolder);
        	  	
        	  	String tmpDateStart;
        		String tmpDateEnd;
        		String code = involve.getCode();
        		String codeOut = "";
        		
        		// A code is shown only when it is longer than one character, e.g. code S12 and
        		// title T give "S12 - T", while a one-character code is dropped.
        		if(code != null && code.length() > 1){
        			codeOut = code+" - ";
        		}        		
        		
        		if(involve.getSessType() != null){
            		sessionHolder.type.setText(involve.getSessType());
            	  }
              tmpDateStart = involve.getStartDate().substring(11,16);
      		  tmpDateEnd = involve.getEndDate().substring(11,16);              
      		  sessionHolder.datum.setText(involve.getRoomName()+", "+tmpDateStart+"-"+tmpDateEnd);              
      		  sessionHolder.title.setText(codeOut+involve.getTitle());
      		  // The stored colour has no leading #, so a value RRGGBB becomes #RRGGBB for
      		  // Color.parseColor, which throws IllegalArgumentException if the string cannot be
      		  // parsed.
      		  final String color = "#"+involve.getBgColor();
      		  Shape s = null;
      		  
      		  
      		  ShapeDrawable gd = new ShapeDrawable();
      		  // The shape ignores both the paint it is handed and its bounds. It fills a fixed
      		  // path in pixels, from the origin down to (0,30) and curving back to (22,0), giving
      		  // a small coloured corner tab whatever the row size.
      		  s = new Shape()
  				{
  					@Override
  					public void draw(Canvas canvas, Paint paint)
  					{
  						Paint p = new Paint();
  						p.setColor(Color.parseColor(color));
  						p.setStrokeWidth(2);
  						p.setStyle(Paint.Style.FILL);
  						p.setAntiAlias(true);

  						Path path = new Path();
  						path.lineTo(0, 30);
  						path.cubicTo(7,5, 8, 6, 22, 0);
  						path.close();
  						
  						canvas.drawPath(path, p);
  					}
  				};
  				gd.setShape(s);
  				LinearLayout lin = (LinearLayout)convertView.findViewById(R.id.linearLayout1);
  				
  				lin.setBackgroundDrawable(gd);
                
    		  }
    		  return convertView;
        }

    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {        
    		
    		
    	}       
    }
    /**
     * Hold the child views of one row so they can be found through the row's tag.
     */
    static class PresentationListViewHolder {
        TextView datum;
        TextView name;
    }
    
    static class ViewHolder {
  	  TextView datum;
  	  TextView title;
  	  TextView type;
  	}
}
