/*
 * Shows a list of Exhibition rows whose Exhibition_type is 2, sorted by name, or the matches of a
 * search term when the host activity's intent carries a "term" extra. onCreate reads the term,
 * onCreateView inflates the layout and keeps the list view and inflater, and onViewCreated runs
 * the query and binds a SponsorAdapter to the result. retrieveExhibtion repeats the same query and
 * rebinding later, and tapping a row opens SponsorDetailsActivity for that row's id.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.ExhibitionDao;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationDao;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.LocationLinkDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.SponsorAdapter;
import com.solralor.mobile.esa2013.ui.general.SponsorDetailsActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class SponsorExhibitionsFragment extends SherlockFragment {

	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private ExhibitionDao exhibDao;
	ListView listView;
	/**
	 * Holds exactly the list handed to the current adapter, so a click position indexes the row
	 * the user saw; every query path reassigns it before rebinding.
	 */
	private List<Exhibition> exhibs;
	TextView text;
	/**
	 * Empty means no search; set from the intent in onCreate and again by each retrieveSearchTerm
	 * call, so later refreshes repeat the last search.
	 */
	String term = "";
	
	LayoutInflater inflater;
	
	public SponsorExhibitionsFragment(){
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_info_list, container, false);
		listView = (ListView) view.findViewById(R.id.general_infos_list);
		this.inflater = inflater;
		return view;
	}
	
 @Override
 	public void onViewCreated(View view, Bundle savedInstanceState) {
	 //Exhibition stuff	
		exhibs = new ArrayList<Exhibition>();
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();	
		exhibDao = daoSession.getExhibitionDao();
		
		
		// Without a term only Exhibition_type 2 is required; the search path below also requires
		// Status 1.
		if(term.isEmpty()){
			exhibs = exhibDao.queryBuilder()
					.orderAsc(ExhibitionDao.Properties.Name)
					.where(ExhibitionDao.Properties.Exhibition_type.eq(2))
					.list();
		}
		else{
			exhibs = retrieveSearchTerm(term);
		}
			
		
		SponsorAdapter myAdapter = new SponsorAdapter(getActivity().getApplicationContext(), inflater, exhibs);
		listView.setAdapter(myAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position; the listener reads the field at click time, so
				// after retrieveExhibtion swaps the list it still matches the new adapter.
				Exhibition gewaehlteInfo = exhibs.get(arg2);
				long id = gewaehlteInfo.getId();
				Intent intent = new Intent(getActivity().getApplicationContext(),
						SponsorDetailsActivity.class);
				// The id travels as a long extra under "ExhibId" for SponsorDetailsActivity to
				// read.
				intent.putExtra("ExhibId", id);
				startActivityForResult(intent, 0);
			}
			
		});	   
		
		super.onViewCreated(view, savedInstanceState);
	}


	
	/**** Search Query *****/
	public ArrayList<Exhibition> retrieveSearchTerm(String term){
		// Remembering the term makes retrieveExhibtion rerun this search instead of the full list.
		this.term = term;
		// Wrapping in % lets LIKE match the term anywhere in a column: "ber" becomes "%ber%",
		// which matches a name such as "Faber".
		String searchTerm = "%"+term+"%";
		
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
			
		QueryBuilder<Exhibition> qbExhib = daoSession.getExhibitionDao().queryBuilder();
			// The two where conditions are ANDed, and whereOr adds one OR group ANDed to them:
			// Status 1 AND type 2 AND (Name OR Contact_city OR Description OR Url contains the
			// term).
			qbExhib.where(ExhibitionDao.Properties.Status.eq(1),
					ExhibitionDao.Properties.Exhibition_type.eq(2))
					.orderAsc(ExhibitionDao.Properties.Name)
					.whereOr(ExhibitionDao.Properties.Name.like(searchTerm),
							ExhibitionDao.Properties.Contact_city.like(searchTerm), 
							ExhibitionDao.Properties.Description.like(searchTerm),
							ExhibitionDao.Properties.Url.like(searchTerm));
	
		ArrayList<Exhibition> exhibResult = (ArrayList<Exhibition>) qbExhib.list();
	

		return exhibResult;
	}
	
	public void retrieveExhibtion(){
		
		// getView is null before onCreateView or after the view is destroyed, when listView and
		// inflater are not usable, so the call does nothing then.
		if (getView() != null){
			daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();	
			exhibDao = daoSession.getExhibitionDao();
			
			
			if(term.isEmpty()){
				exhibs = exhibDao.queryBuilder()
				.orderAsc(ExhibitionDao.Properties.Name)
				.where(ExhibitionDao.Properties.Exhibition_type.eq(2))
				.list();
			}
			else{
				exhibs = retrieveSearchTerm(term);
			}
			
			
			SponsorAdapter myAdapter = new SponsorAdapter(getActivity().getApplicationContext(), inflater, exhibs);
			listView.setAdapter(myAdapter);
		}
	}
	
	/**************** Daten / Infos sammeln *****************************/
	
	private ArrayList<Exhibition> prepareExhibitions(){
		ArrayList<Long> ids = new ArrayList<Long>();
		ArrayList<Exhibition> exhibitions = new ArrayList<Exhibition>();
		ArrayList<Location> locations = (ArrayList<Location>)daoSession.getLocationDao().queryBuilder()
		.orderAsc(LocationDao.Properties.Name)
		.where(LocationDao.Properties.Status.eq(1))
		.list();
		
		for(Location ll:locations){
			ids.add(ll.getId());
		}
		
		ArrayList<LocationLink> links = new ArrayList<LocationLink>();
		for(Long l:ids){
			List<LocationLink> link = daoSession.getLocationLinkDao().queryBuilder()
					.where(LocationLinkDao.Properties.Link_type.eq(9), LocationLinkDao.Properties.Location_id.eq(l), LocationLinkDao.Properties.Status.eq(1))
					.list();
			if(link != null && link.size() > 0){
				links.add(link.get(0));
			}
			
		}
		
		for(LocationLink ll:links){
			if(ll.getExhibition() != null){
			exhibitions.add(ll.getExhibition());
			}
		}
		return exhibitions;
	}
	
	/**************** Initialize Data *****************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//SQL
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();	
		exhibDao = daoSession.getExhibitionDao();
		
		// Without a "term" extra the term stays empty, so the full list is shown.
		if(getActivity().getIntent().getExtras()!= null
				&& getActivity().getIntent().getExtras().getString("term") != null){
			term = getActivity().getIntent().getExtras().getString("term");
		}
		
	}

}
