/*
 * Shows search results for sessions or presentations in a list. retrieveSearchTerm, called with a
 * term and a type, queries the database through greenDAO. It turns each matching row into an
 * Involvement in the shared involves list. InvolvementItemAdapter reads that list to build one row
 * per entry. A tap on a row opens the matching details activity. onCreateView and onViewCreated
 * must both have run before a search fills anything, because retrieveSearchTerm does nothing while
 * the fragment has no view.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Involvement;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventSearchResultFragment extends Fragment{
	
	  private ListView list;
	  String term;
	  private LayoutInflater inflater;
	  private TextView text;
	  /**
	   * Set by each retrieveSearchTerm call; the presentation branch of the click listener loads
	   * its row through whichever session the last search opened.
	   */
	  private DaoSession daoSession;
	  private DaoMaster daoMaster;
	  private List<SessionEvent> sessResult;
	  /**
	   * Shared result rows, indexed by list position: retrieveSearchTerm rewrites them, the
	   * adapter counts and renders them, and the click listener looks up the tapped entry here;
	   * null until onViewCreated.
	   */
	  private List<Involvement> involves;
	 
	

	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    // Not attached to the container here; the fragment framework attaches the returned view
	    // itself.
	    View view = inflater.inflate(R.layout.event_result, container, false);
	    list = (ListView) view.findViewById(R.id.eventresultlist);
	    text = (TextView) view.findViewById(R.id.searchTerm);
	    // Kept so onViewCreated can give the same inflater to the adapter.
	    this.inflater = inflater;
	    return view;
	  }
	
	  @Override
	  public void onViewCreated(View view, Bundle savedInstanceState) {
		  	
	      // Created before the adapter is set so getCount returns 0 for the empty list shown
	      // before any search.
	      involves = new ArrayList<Involvement>();
		
		    list.setAdapter(new InvolvementItemAdapter(inflater)); 
		    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View v, int which, long id) {

		            // The list position indexes involves directly, because the adapter renders the
		            // entries in list order.
		            final Involvement in = involves.get(which);

		          // Session rows pass the stored id straight to the details screen without reading
		          // the database.
		          if(in.getType() == 0){
		            Intent intent = new Intent(getActivity().getApplicationContext(), SessionDetailsExpanded.class);
		            intent.putExtra("SessionID",in.getId());
		            startActivityForResult(intent,0);
		          }else if (in.getType() == 1){
		        	  
		        	  // Presentation rows are loaded first, so a missing row shows a toast instead
		        	  // of opening an empty details screen.
		        	  PresentationEvent pres = daoSession.getPresentationEventDao().loadByRowId(in.getId());
		        	  
		        	  if(pres != null){
		                  pres.getId().longValue();
		                  
		                  Intent intent = new Intent(getActivity().getApplicationContext(), PresentationDetailsExpanded.class);
		                  intent.putExtra("PresId",pres.getId());
		              startActivityForResult(intent,0);  
		        	  }else{
		        		  Toast.makeText(getActivity().getApplicationContext(), "no abstracts", Toast.LENGTH_SHORT).show();
		        	  }
		          }
		            
		        }
		    });
	    
	    super.onViewCreated(view, savedInstanceState);
	 
	  }
	
	  /**
	   * Replaces the shown results with a new search: type 1 searches presentations, type 0
	   * sessions, and any other type leaves the list empty. Without a view the call is ignored
	   * entirely, including storing the term.
	   */
	  public void retrieveSearchTerm(String term, int type){
		  if(getView()!=null){
		  	this.term = term;
		  	involves.clear();
		  	text.setText(getActivity().getApplicationContext().getString(R.string.search_result)+"\""+ term + "\"");
		  	// Wraps the term for SQL LIKE substring matching, e.g. "bio" becomes "%bio%" and
		  	// matches any title, outline or code containing "bio"; a % or _ typed by the user also
		  	// acts as a wildcard.
		  	String searchTerm = "%"+term+"%";
		  	// A fresh DAO session is opened on every search and kept in the field for the click
		  	// listener.
		  	daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		    daoSession = daoMaster.newSession();
		    daoSession.getPersonDao();
		  	
		    if(type == 1){
		    	QueryBuilder<PresentationEvent> qbPres = daoSession
	                    .getPresentationEventDao().queryBuilder();
	    	    // Only rows with status 1 are kept, and the term may match in title, outline or
	    	    // code, because whereOr joins the three LIKE tests into one OR clause ANDed with
	    	    // the status conditions.
	    	    qbPres.where(PresentationEventDao.Properties.Status.eq(1)).whereOr(PresentationEventDao.Properties.Title.like(searchTerm),PresentationEventDao.Properties.Outline.like(searchTerm),PresentationEventDao.Properties.Code.like(searchTerm)).where(PresentationEventDao.Properties.Status.eq(1));
	    	    List<PresentationEvent> presResult = qbPres.list();
	    	    for(PresentationEvent pr : presResult){
	    	        Involvement involve = new Involvement();
	    	        involve.setType(1); //1 is for presentations
	    	        involve.setId(pr.getId());
	    	        // A presentation without a session gets an empty room name, so the row text
	    	        // does not show "null" before the comma.
	    	        if(pr.getSessionEvent() != null){
	    	        	involve.setRoomName(pr.getSessionEvent().getRoom_name());
	    	        }else{
	    	        	involve.setRoomName("");
	    	        }
	    	        involve.setStartDate(pr.getStart_date());
	    	        involve.setEndDate(pr.getEnd_date());
	    	        involve.setCode(pr.getCode());
	    	        involve.setTitle(pr.getTitle());
	    	        involves.add(involve);
	    	    }
		    }else if(type == 0){
		    	
		    	QueryBuilder<SessionEvent> qbSess = daoSession
	                    .getSessionEventDao().queryBuilder();
	    	    // Sessions come back ordered by start date, then code, room order and title, and
	    	    // the list keeps that order.
	    	    qbSess.where(SessionEventDao.Properties.Status.eq(1)).whereOr(SessionEventDao.Properties.Title.like(searchTerm),SessionEventDao.Properties.Outline.like(searchTerm),SessionEventDao.Properties.Code.like(searchTerm)).orderAsc(SessionEventDao.Properties.Start_date).orderAsc(SessionEventDao.Properties.Code).orderAsc(SessionEventDao.Properties.Room_order).orderAsc(SessionEventDao.Properties.Title);
	    	    sessResult = qbSess.list();	    	    
	    	    
	    	    for	(SessionEvent s : sessResult) {
	            	
	            	Involvement i = new Involvement();
	            	// Only session entries carry a background colour and session type; the adapter
	            	// reads these fields only for type 0.
	            	i.setType(0); //1 is for presentations, 0 for session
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
		    }
		    ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
	  	}
	  }
	  

	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	   
	  }
	  
	  
	  /**
	   * Renders involves; the entry type picks between the presentation and the session row
	   * layout.
	   */
	  public class InvolvementItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	        private LayoutInflater mInflater;

	        public InvolvementItemAdapter(LayoutInflater inflater){
	            mInflater = inflater;
	        }

	        @Override
	        public int getCount() {
	            return involves.size();
	        }

	        @Override
	        public Involvement getItem(int i) {
	            return involves.get(i);
	        }

	        @Override
	        public long getItemId(int i) {
	            // The position doubles as the row id, so the id passed to click listeners is just
	            // the index.
	            return i;
	        }

	        @Override
	        public View getView(int i, View view, ViewGroup viewGroup) {
	            // Every call inflates a new row and ignores the recycled view passed in, so the
	            // holder tag set below is never read back.
	            final Involvement involve = getItem(i);

	            if(involve.getType() == 1){

	                view = mInflater.inflate(R.layout.listitem_presentation, viewGroup, false);
	                final PresentationListViewHolder holder = new PresentationListViewHolder();

	                holder.name = (TextView) view.findViewById(R.id.pres_title);
	                holder.datum = (TextView) view.findViewById(R.id.pres_date);
	                view.setTag(holder);

	    	        String code = involve.getCode();
	    			String codeOut = "";
	    			
	    	        // A code like "S12" gives the title prefix "S12 - "; a null or empty code
	    	        // leaves only the title.
	    	        if(code != null && code.length() > 0){
	    	        	codeOut = code + " - ";
	    	        }

	                // Dates are expected as strings shaped like "yyyy-MM-dd HH:mm…": characters
	                // 0–10 hold the date and 11–16 the time, so "…14:30:00" yields "14:30". A
	                // shorter string throws StringIndexOutOfBoundsException.
	                String st = involve.getStartDate().substring(0,10);

	                String formatDay = "";
	                try {

	                    // The date part is parsed and reformatted with the abbreviated weekday in
	                    // front. If parsing fails, formatDay stays empty and the row still shows
	                    // room and times.
	                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(st);

	                    SimpleDateFormat fmt = new SimpleDateFormat("EEE");
	                    String format = fmt.format(date);
	                    formatDay = format+" "+ st;

	                } catch (ParseException e) {
	                    e.printStackTrace();  
	                }
	                String tmpDateStart = involve.getStartDate().substring(11,16);
	                String tmpDateEnd = involve.getEndDate().substring(11,16);
	                // The result reads like "Room A, <weekday> <date>  14:30-15:30".
	                holder.datum.setText(involve.getRoomName() + ", " + formatDay +"  "+tmpDateStart +"-"+ tmpDateEnd );

	                holder.name.setText(codeOut + involve.getTitle());

	            }

	            else if (involve.getType() == 0){

	                view = mInflater.inflate(R.layout.listitem_agenda, viewGroup, false);
	                final ViewHolder holder = new ViewHolder();

	                holder.title = (TextView) view.findViewById(R.id.sess_title);
	                holder.datum = (TextView) view.findViewById(R.id.sess_date);
	                holder.type = (TextView) view.findViewById(R.id.typeoutline);
	                view.setTag(holder);
	              
	    			String code = involve.getCode();
	    			String codeOut = "";
	    			
	    	        if(code != null && code.length() > 0){
	    	        	codeOut = code + " - ";
	    	        }
	    	        
	    	        // With no session type, the label keeps whatever text the layout gives it.
	    	        if(involve.getSessType() != null){
	    	        	holder.type.setText(involve.getSessType());
	    	        }
	    	        
	                String st = involve.getStartDate().substring(0,10);

	                String formatDay = "";
	                try {

	                    Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(st);

	                    SimpleDateFormat fmt = new SimpleDateFormat("EEE");
	                    String format = fmt.format(date);
	                    formatDay = format+" "+ st;

	                } catch (ParseException e) {
	                    e.printStackTrace();  
	                }
	                String tmpDateStart = involve.getStartDate().substring(11,16);
	                String tmpDateEnd = involve.getEndDate().substring(11,16);
	                holder.datum.setText(involve.getRoomName() + ", " + formatDay +"  "+tmpDateStart +"-"+ tmpDateEnd );

	                holder.title.setText(codeOut + involve.getTitle());
	                
	                String color = "";

	    	        // The stored colour has no leading '#', so one is added. Without a colour the
	    	        // fallback is an opaque grey in #AARRGGBB form.
	    	        if(involve.getBgColor() != null && !involve.getBgColor().isEmpty()){
	    	        	color = "#" + involve.getBgColor();
	    	        }else{
	    	        	color = "#ffababab";
	    	        }
	    	        
	    	        final String colorString = color;
	    	       
	      	      
	    			// The custom Shape draws a path that starts at the top-left origin. It runs 30
	    			// px down, curves to 22 px along the top edge and closes back to the origin.
	    			// This fills a curved wedge in the row's top-left corner, in unscaled pixels.
	    			ShapeDrawable drawable = new ShapeDrawable();
	    			
	    			// filled corner marker in the session colour
	    			Shape s = new Shape() {
	    				
	    				@Override
	    				public void draw(Canvas canvas, Paint paint) {
	    					
	    					Paint cPaint = new Paint();
	    					// Parsed on every draw; a malformed stored colour makes
	    					// Color.parseColor throw IllegalArgumentException while the row is
	    					// drawn, not while it is built.
	    					cPaint.setColor(Color.parseColor(colorString));
	    					cPaint.setStrokeWidth(2.0f);
	    					cPaint.setStyle(Paint.Style.FILL);
	    					cPaint.setAntiAlias(true);
	    					
	    					Path p = new Path();
	    					 p.lineTo(0,30);
	    					  p.cubicTo(7, 5, 8, 6, 22, 0);
	    					 p.close();
	    					 
	    					 canvas.drawPath(p, cPaint);

	    				}
	    			};
	    			
	    			
	    			drawable.setShape(s);

	    			
	    			LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearLayout1);
	    			// Used as the background of the row's inner layout, so the corner marker sits
	    			// behind the row's text.
	    			layout.setBackgroundDrawable(drawable);
	                
	            } 
	            return view;
	        }

	        @Override
	        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	        }
	    
	  }

	    /**
	     * Holds the views of one session row.
	     */
	    static class ViewHolder {
	    	
	    	TextView title;
	    	TextView datum;
	    	TextView type;
	    }
	    
	    /**
	     * Holds the views of one presentation row; presentation rows have no type label.
	     */
	    static class PresentationListViewHolder {
	    	
	    	TextView name;
	    	TextView datum;

	    }
}
