/*
 * Shows SessionEvent rows with Status 1 in an expandable list, grouped by Sess_type when the
 * intent extra "type" is 1 or by Type_group when it is 2; a "level" extra narrows type 1 to
 * session types containing it. onAttach takes the host activity as the OnTrackSelectedListener,
 * onCreate reads the extras, and onViewCreated loads the groups and children and binds
 * TracksExpandableAdapter. A child click hands that session's id to the listener.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.TracksExpandableAdapter;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class TracksFragment extends SherlockFragment{
	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SessionEventDao sessionsDao;
	private List<SessionEvent> sessions;
	ExpandableListView listView;
	private OnTrackSelectedListener trackSelectedListener;
	
	LayoutInflater inflater;
	
	private ArrayList<String> groups;
	private ArrayList<ArrayList<SessionEvent>> childs;
	
	/**
	 * 0 when the intent has no "type" extra, in which case loadData builds no groups.
	 */
	int type;
	Long sessId = 0L;
	String level = "";
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The listener stays null when the host activity does not implement
		// OnTrackSelectedListener, because the cast failure is caught.
		try{
			trackSelectedListener = (OnTrackSelectedListener) activity;
		}
		catch(ClassCastException e){
		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_tracks, container, false);
		listView = (ExpandableListView) view.findViewById(R.id.expandableListView1);
		
		this.inflater = inflater;
		return view;
	}
	
 @Override
 	public void onViewCreated(View view, Bundle savedInstanceState) {
	 super.onViewCreated(view, savedInstanceState);
	 
	daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
	daoSession = daoMaster.newSession();
	sessionsDao = daoSession.getSessionEventDao();
	
	loadData();
	
	TracksExpandableAdapter adapter = new TracksExpandableAdapter(getActivity().getApplicationContext(), groups, childs);
	listView.setAdapter(adapter);
	// With a level filter the first group is opened at once.
	if(level != null && !level.isEmpty()){
		listView.expandGroup(0);
	}
	
	
	listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
		
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// childs is indexed the same way as the adapter's data, so the group and child
					// positions pick the clicked session.
					sessId = childs.get(groupPosition).get(childPosition).getId();
					
					trackSelectedListener.onTrackSelected(sessId);					
					// Returning false leaves the click unconsumed.
					return false;
				}
			});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActivity().getIntent().getExtras() != null){
			type  = getActivity().getIntent().getExtras().getInt("type");
			// getString returns null for a missing extra, which is why level is checked for null
			// as well as empty.
			level = getActivity().getIntent().getExtras().getString("level");
		}
	}
	
	public interface OnTrackSelectedListener{
		public void onTrackSelected(long sessId);
	}
	
	/**
	 * Builds groups and childs as parallel lists: groups.get(i) is a category name and
	 * childs.get(i) holds its sessions.
	 */
	private void loadData(){
		groups = new ArrayList<String>();
		childs = new ArrayList<ArrayList<SessionEvent>>();
		
		if(type == 1){
			QueryBuilder<SessionEvent> qbSess = sessionsDao.queryBuilder(); 
			if(level == null || level.isEmpty()){
				qbSess
						.where(SessionEventDao.Properties.Status.eq(1))
						.orderAsc(SessionEventDao.Properties.Sess_type, SessionEventDao.Properties.Start_date, SessionEventDao.Properties.Room_order);
			}
			else{
				// LIKE with % on both sides matches any Sess_type containing the level, for
				// example level "B" matches "Track B".
				qbSess
						.where(SessionEventDao.Properties.Status.eq(1), SessionEventDao.Properties.Sess_type.like("%"+level+"%"))
						.orderAsc(SessionEventDao.Properties.Sess_type, SessionEventDao.Properties.Start_date, SessionEventDao.Properties.Room_order);
			}
			
			
			sessions = qbSess.list();
			for(SessionEvent s:sessions){
				// Keeps the first occurrence of each distinct value in query order, skipping
				// values of length 0 or 1; rows "X1", "X1", "Y2" give the groups "X1" and "Y2".
				if(!groups.contains(s.getSess_type())&& s.getSess_type().length()>1){
					groups.add(s.getSess_type());
				}
			}
			
			for(int i=0; i<groups.size();i++){
				// Each group gets its own query for exact matches with Status 1, in start date and
				// room order; the level filter is not repeated here, but the groups already
				// satisfy it.
				ArrayList<SessionEvent> tmp= (ArrayList<SessionEvent>) sessionsDao.queryBuilder()
						.orderAsc(SessionEventDao.Properties.Sess_type, SessionEventDao.Properties.Start_date, SessionEventDao.Properties.Room_order)
						.where(SessionEventDao.Properties.Status.eq(1), SessionEventDao.Properties.Sess_type.eq(groups.get(i)))
						.list();
				childs.add(tmp);
			}
		}
		else if(type == 2){
			QueryBuilder<SessionEvent> qbSess = sessionsDao.queryBuilder(); 
			qbSess
					.where(SessionEventDao.Properties.Status.eq(1))
					.orderAsc(SessionEventDao.Properties.Type_group, SessionEventDao.Properties.Start_date, SessionEventDao.Properties.Room_order);
			
			sessions = qbSess.list();
			for(SessionEvent s:sessions){
				if(!groups.contains(s.getType_group())&& s.getType_group().length()>1){
					groups.add(s.getType_group());
				}
			}
			
			for(int i=0; i<groups.size();i++){
				ArrayList<SessionEvent> tmp= (ArrayList<SessionEvent>) sessionsDao.queryBuilder()
						.orderAsc(SessionEventDao.Properties.Type_group, SessionEventDao.Properties.Start_date, SessionEventDao.Properties.Room_order)
						.where(SessionEventDao.Properties.Status.eq(1), SessionEventDao.Properties.Type_group.eq(groups.get(i)))
						.list();
				childs.add(tmp);
			}
		}
	}
}
