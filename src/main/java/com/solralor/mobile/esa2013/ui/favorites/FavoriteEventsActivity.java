/*
 * Loads favorites with Fav_type 0, uses their reference ids as SessionEvent ids, and fetches those
 * sessions ordered by start date, room order and title. Each session becomes an Involvement of
 * type 0 in the involves list. The list feeds both InvolvementItemAdapter and the item click
 * listener, so a row's position is its index in involves. A click on a type 0 row opens
 * SessionDetailsExpanded with the session id. A click on a type 1 row looks up the presentation's
 * abstract and opens AbstractDetailActivity, or shows a toast when there is none.
 */
package com.solralor.mobile.esa2013.ui.favorites;

import android.app.Activity;
import android.content.Context;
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

import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Involvement;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavoriteEventsActivity extends Activity {
	
	
	private SQLiteDatabase db;
	private DaoMaster daoMaster;
    private DaoSession daoSession;
	
	/**
	 * Row model shared by the adapter and the click listener; it is filled completely in onCreate
	 * before the adapter is attached.
	 */
	private ArrayList<Involvement> involves;
	

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_result);
        
        involves = new ArrayList<Involvement>();
                
        daoMaster = DBHelper.getInstance( getApplicationContext());
        
        // A new DaoSession is opened on each onCreate from the DaoMaster that DBHelper supplies;
        // the click listener keeps using it later.
        daoSession = daoMaster.newSession();

        
        
    	FavoriteDao favs = daoSession.getFavoriteDao();
    	// Fav_type 0 selects the favorites whose reference ids are treated as SessionEvent ids
    	// below.
    	QueryBuilder<Favorite> favListSession = favs.queryBuilder()
    			.where(FavoriteDao.Properties.Fav_type.eq(0));
    	    	
    
    	    	
    	List<Long> ids = new ArrayList<Long>();
    	List<Favorite> list = favListSession.list();
    	
    	    	
    	for(Favorite f : list){
    		// Each Favorite's reference id is used as a SessionEvent id.
    		ids.add(f.getReference_id());
    	}    	
    	
    	// Ties on start date are broken by room order and then by title; since this is an IN
    	// filter, an id that appears twice in ids still yields one session.
    	QueryBuilder<SessionEvent> sessionFavs = daoSession.getSessionEventDao().queryBuilder().
    		where( SessionEventDao.Properties.Id.in(ids) ).
    		orderAsc(SessionEventDao.Properties.Start_date).
    		orderAsc(SessionEventDao.Properties.Room_order).
		orderAsc(SessionEventDao.Properties.Title);
    	
    	List<SessionEvent> sessions = sessionFavs.list();
    	
    	List<PresentationEvent> presentations = new ArrayList<PresentationEvent>();
    	
    	for(SessionEvent event : sessions){
       
    	}

    	
          	
    	for(SessionEvent s : sessions){
    		Involvement i = new Involvement();
    	
    		// Type 0 marks a session row; getView and onItemClick both branch on this value.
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
    	

    	
    	for(PresentationEvent pr : presentations){
    		// Type 1 marks a presentation row; it takes its room name from the presentation's
    		// session and sets no background color or session type.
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
    	
             
        ListView l = (ListView) findViewById(R.id.eventresultlist);
        l.setAdapter(new InvolvementItemAdapter());       
        
        l.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	
        	public void onItemClick(AdapterView<?> a, View v, int position, long id){
    		
        		// The position indexes involves directly because the adapter's items and ids are
        		// positions in that same list.
        		Involvement in = involves.get(position);
            	    		
	    		if(in.getType()==0){ // SessionEvent
                	Intent i = new Intent(FavoriteEventsActivity.this,SessionDetailsExpanded.class);
                	// "SessionID" carries the SessionEvent primary key copied into the
                	// Involvement.
                	i.putExtra("SessionID", in.getId());        	
                	if(db != null) db.close();
    	        
                	startActivityForResult(i,0);                	
	    		}
	    		else if(in.getType()==1){ // PresentationEvent
                	
                	// The stored id is used as the row id for loading the presentation, and its
                	// abstract is read from there.
                	PresentationEvent presEvent = daoSession.getPresentationEventDao().loadByRowId(in.getId());
                	
	    			ConfAbstract abs = presEvent.getConfAbstract();
                	// A presentation without an abstract opens nothing and only shows a short
                	// toast.
                	if(abs!=null){ 
        	    		long absId = abs.getId();  
        	    		
        	            Intent i = new Intent(FavoriteEventsActivity.this,AbstractDetailActivity.class);
        	            i.putExtra("AbsNo", absId);        	
                		        	
        	            startActivityForResult(i,0);
                	}
                	else {
          	        	Toast.makeText(getApplicationContext(), "no abstracts",
        	        			   Toast.LENGTH_SHORT).show();
        	        }
	    		}
            }
        });
        
    
        
    }
    
   
   /**
    * Builds each row from the involves list, choosing the presentation or session layout by type
    * and inflating a new view for each call.
    */
   public class InvolvementItemAdapter extends BaseAdapter implements
			   AdapterView.OnItemClickListener {

	   /**
	    * Created together with the adapter from the enclosing activity, so the adapter must be an
	    * inner instance of a live activity.
	    */
	   private LayoutInflater mInflater = (LayoutInflater) FavoriteEventsActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	   
	   public InvolvementItemAdapter() {}
	   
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
	   
	   
	   public View getView(int position, View convertView, ViewGroup parent) {

		   View view;
		
		   Involvement involve = getItem(position);
		   
		   if(involve.getType()==1){
		   
			   view = mInflater.inflate(R.layout.listitem_presentation, parent, false);
			   PresentationListViewHolder holder = new PresentationListViewHolder();
	            holder.name = (TextView) view.findViewById(R.id.pres_title);
	            holder.datum = (TextView) view.findViewById(R.id.pres_date);
	            
	            view.setTag(holder);
	            
	            // Same "HH:mm" slice as for sessions: characters 11–15 of the start and end
	            // timestamps.
	            String tmpDateStart=(involve.getStartDate()).substring(11, 16);
	            String tmpDateEnd=(involve.getEndDate()).substring(11, 16);		
			
	            holder.datum.setText(involve.getRoomName() + ", " + tmpDateStart+"-"+tmpDateEnd);
	            
	            holder.name.setText(involve.getTitle());
		   }
		   else if(involve.getType()==0){
		   		   
			  view = mInflater.inflate(R.layout.listitem_agenda, parent, false);
			  final ViewHolder holder = new ViewHolder();
			  holder.title = (TextView) view.findViewById(R.id.sess_title);
			  holder.datum = (TextView) view.findViewById(R.id.sess_date);
			  holder.type = (TextView) view.findViewById(R.id.typeoutline);
		            
			  view.setTag(holder);

			  String code = involve.getCode();
			  String codeOut = "";
			  // Here the code is wrapped in brackets without a following space, e.g. "S1" gives
			  // "[S1]Title"; codes shorter than two characters are dropped.
			  if(code != null && code.length()>1) codeOut = "["+code+"]";
			  if(involve.getSessType() != null)
		  		  	holder.type.setText(involve.getSessType());
		
			  String tmpDateStart=(involve.getStartDate()).substring(11, 16);
			  String tmpDateEnd=(involve.getEndDate()).substring(11, 16);			
			
			  holder.datum.setText(involve.getRoomName() + ", " + tmpDateStart+"-"+tmpDateEnd);		
			  holder.title.setText(codeOut+involve.getTitle());
			  
			  	
				
			  // Hex color without '#' from the session's Bg_color, parsed when the marker is
			  // drawn.
			  final String color = "#" + involve.getBgColor();
		                 
			  
			  /** Left color marker */
		        ShapeDrawable gd=new ShapeDrawable();
		        
		        // The same 22×30 pixel filled curved wedge at the top-left as in the tracks list,
		        // filled with the session color.
		        Shape s= new Shape(){
		                @Override
		                public void draw(Canvas canvas, Paint paint){
		                	
		                        Paint strokePaint = new Paint();	
		                        strokePaint.setColor(Color.parseColor(color));
		                        strokePaint.setStrokeWidth(2);
		                        strokePaint.setStyle(Paint.Style.FILL);
		                        strokePaint.setAntiAlias( true);
		                        
		                        Path path = new Path();
		                        path.lineTo(0,30);
		                        path.cubicTo(7,5, 8,6, 22, 0);
		                        path.close();
		                        canvas.drawPath(path, strokePaint);
		                }
		        };
			  
		        gd.setShape(s);
			  
		        LinearLayout lin = (LinearLayout) view.findViewById(R.id.linearLayout1);
		        lin.setBackgroundDrawable(gd);
				
		    }
			   else view = convertView;
			
		   return view;
		}
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
			
			               

   }     
  }
   
   /**
    * Holds the TextViews of a presentation row and is attached to the view as its tag.
    */
   static class PresentationListViewHolder {
	   TextView name,datum;
   }  
   
   /**
    * Holds the title, date and type TextViews of a session row and is attached to the view as its
    * tag.
    */
   static class ViewHolder {
	   TextView title,datum, type;
   }
   
}
