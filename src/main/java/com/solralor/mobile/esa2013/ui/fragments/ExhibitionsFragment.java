/*
 * Lists exhibitions of type 1 and opens ExhibitionDetailsActivity with the tapped row's id. When
 * the hosting activity's intent carries a "term" extra, onCreate stores it and the list instead
 * shows active exhibitions whose name, city, country, description or URL contain that term.
 * Otherwise every type-1 exhibition is shown, sorted by name. retrieveExhibtion repeats the same
 * query and rebinds the adapter, and it works only once the view exists.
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
import com.solralor.mobile.esa2013.ui.adapter.ExhibitionAdapter;
import com.solralor.mobile.esa2013.ui.general.ExhibitionDetailsActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class ExhibitionsFragment extends SherlockFragment {

	ListView l;
	TextView text;
	LayoutInflater inflater;
	/**
	 * An empty term selects the full list; a non-empty term selects the search. Both onViewCreated
	 * and retrieveExhibtion branch on it.
	 */
	String term = "";

	/* DataBase */
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private ExhibitionDao exhibDao;
	private List<Exhibition> exhibs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.general_info_list, container,
				false);

		l = (ListView) view.findViewById(R.id.general_infos_list);

		this.inflater = inflater;

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		exhibs = new ArrayList<Exhibition>();
				
		daoMaster = DBHelper
				.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		exhibDao = daoSession.getExhibitionDao();
		
		// The full list filters on type only, not on Status, whereas the search also requires
		// Status 1.
		if (term.isEmpty()) {
			exhibs = exhibDao.queryBuilder().orderAsc(ExhibitionDao.Properties.Name)
					.where(ExhibitionDao.Properties.Exhibition_type.eq(1)).list();
		}else{
			exhibs = retrieveSearchTerm(term);
		}

		ExhibitionAdapter myAdapter = new ExhibitionAdapter(
				getActivity().getApplicationContext(), inflater, 
				exhibs);
		l.setAdapter(myAdapter);

		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The exhibs field is read at click time. It is reassigned together with the
				// adapter, so positions stay aligned.
				Exhibition gewaehlteInfo = exhibs.get(position);

				long id = gewaehlteInfo.getId();

				Intent intent = new Intent(getActivity()
						.getApplicationContext(),
						ExhibitionDetailsActivity.class);
				// start the ExhibitionDetailsActivity when a exhibition item is
				// tapped
				intent.putExtra("ExhibId", id);
				startActivityForResult(intent, 0);
			}
		});

		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Searches exhibitions whose name, city, country, description or URL contain the given term.
	 */
	public ArrayList<Exhibition> retrieveSearchTerm(String term) {

		// The raw term is stored before it is wrapped, so later refreshes rerun the same search.
		// Wrapping turns "jazz" into "%jazz%", which SQL LIKE matches as a substring anywhere in
		// the column.
		this.term = term;
		term = "%" + term + "%";

		daoMaster = DBHelper
				.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();

		QueryBuilder<Exhibition> qbExhib = daoSession.getExhibitionDao()
				.queryBuilder();

		// The result is Status 1 AND type 1 AND at least one of the five LIKE conditions.
		qbExhib.where(ExhibitionDao.Properties.Status.eq(1), ExhibitionDao.Properties.Exhibition_type.eq(1))
				.whereOr(ExhibitionDao.Properties.Name.like(term),
						ExhibitionDao.Properties.Contact_city.like(term),
						ExhibitionDao.Properties.Contact_country.like(term),
						ExhibitionDao.Properties.Description.like(term),
						ExhibitionDao.Properties.Url.like(term));

		ArrayList<Exhibition> exhibResult = (ArrayList<Exhibition>) qbExhib.list();

		return exhibResult;
	}
	
	/**
	 * Refreshes the list with the current term. It does nothing before onCreateView has returned a
	 * view.
	 */
	public void retrieveExhibtion(){
		
		if(getView() != null){
			daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			
			exhibDao = daoSession.getExhibitionDao();
			
			if (term.isEmpty()) {
				exhibs = exhibDao.queryBuilder().orderAsc(ExhibitionDao.Properties.Name)
						.where(ExhibitionDao.Properties.Exhibition_type.eq(1)).list();
			}else{
				exhibs = retrieveSearchTerm(term);
			}

			ExhibitionAdapter myAdapter = new ExhibitionAdapter(
					getActivity().getApplicationContext(), inflater, 
					exhibs);
			l.setAdapter(myAdapter);	
		}
	}
	
	/**
	 * Collects the exhibitions reached through active locations, in location name order. For each
	 * location, the first active link of type 9 is taken, and its exhibition is added when one is
	 * set. Locations without such a link contribute nothing.
	 */
	private ArrayList<Exhibition> prepareExhibitions(){
		
		ArrayList<Long> ids = new ArrayList<Long>();
		ArrayList<Exhibition> exhibitions = new ArrayList<Exhibition>();
		
		ArrayList<Location> locations = (ArrayList<Location>) daoSession.getLocationDao()
				.queryBuilder().orderAsc(LocationDao.Properties.Name)
				.where(LocationDao.Properties.Status.eq(1)).list();
		
		for (Location ll : locations) {
			ids.add(ll.getId());
		}
		
		ArrayList<LocationLink> links = new ArrayList<LocationLink>();
		
		for (Long l : ids) {
			
			List<LocationLink> link = daoSession.getLocationLinkDao()
					.queryBuilder().where(
							LocationLinkDao.Properties.Link_type
									.eq(9),
							LocationLinkDao.Properties.Location_id
									.eq(l), 
							LocationLinkDao.Properties.Status.eq(1))
									.list();
			
			if (link != null && link.size() > 0) {
				links.add(link.get(0));
			}
		}
		
		for (LocationLink ll : links) {
			if (ll.getExhibition() != null) {
				exhibitions.add(ll.getExhibition());
			}
		}
		
		return exhibitions;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// onCreate runs before onCreateView and onViewCreated, so the term read here decides the
		// first query.
		daoMaster = DBHelper
				.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();

		exhibDao = daoSession.getExhibitionDao();
		
		// Without a "term" extra the term stays empty and the whole list shows.
		if (getActivity().getIntent().getExtras() != null
				&& getActivity().getIntent().getExtras().getString("term") != null) {
			term = getActivity().getIntent().getExtras().getString("term");
		}
						
		
	}

}
