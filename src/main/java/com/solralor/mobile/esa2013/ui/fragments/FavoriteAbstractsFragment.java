/*
 * Shows the abstracts the user has marked as favorites in a list sorted by title, and opens a
 * detail screen when one is tapped. onCreateView inflates the layout and keeps the list view, the
 * heading text and the inflater in fields. onViewCreated then opens a DAO session, collects the
 * reference ids of favorites of type 5 and loads the matching ConfAbstract rows. It binds those
 * rows to the list through AbstractListAdapter. retrieveFavorites repeats the same query and
 * binding, but only once the fragment has a view.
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
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.ConfAbstractDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.AbstractListAdapter;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * This class handles the lists of all abstracts marked as Favorites
 * 
 */
public class FavoriteAbstractsFragment extends SherlockFragment 
{	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private ConfAbstractDao absDao;
	/**
	 * Rows behind the current adapter; the click listener indexes this list by row position, so it
	 * is replaced together with the adapter.
	 */
	private List<ConfAbstract> abstracts;
	/**
	 * Kept from onCreateView because the adapters built later in onViewCreated and
	 * retrieveFavorites need an inflater and receive none themselves.
	 */
	LayoutInflater inflater;
	ListView l;
	private TextView text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.person_result_list, container, false);
        l = (ListView) view.findViewById(R.id.pers_result_list);  	
        text = (TextView) view.findViewById(R.id.searchTermPerson);
        this.inflater = inflater;        
        return view;  
    } 
	
	public void onViewCreated (View view, Bundle savedInstanceState)
    {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// A new session is opened on every call; the DAOs taken from it are kept in fields and
    	// reused by the click handler.
    	daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());		
		daoSession = daoMaster.newSession(); 
		absDao = daoSession.getConfAbstractDao();
		FavoriteDao favs = daoSession.getFavoriteDao();		 
		
		// Favorites whose type is 5 are treated as abstracts; each favorite's reference id is used
		// as the abstract id.
		QueryBuilder<Favorite> favListAbstract = 
				favs.queryBuilder().where(								
				FavoriteDao.Properties.Fav_type.eq(5));
		
		List<Long> ids = new ArrayList<Long>();
   	 	// Only the ids are kept.
   	 	for(Favorite f : favListAbstract.list()){
   		 // If two favorites point at the same abstract the id appears twice, but the IN query
   		 // below still returns that abstract only once.
   		 ids.add(f.getReference_id());
   	 	}
		
   	 	// Sorting by title makes the list alphabetical instead of following the order the
   	 	// favorites were stored.
   	 	QueryBuilder<ConfAbstract> abstractFavs = absDao.queryBuilder().where(
   	 			ConfAbstractDao.Properties.Id.in(ids)).orderAsc(ConfAbstractDao.Properties.Title);
		abstracts = abstractFavs.list();
		// The adapter gets the same list object that is stored in abstracts, so list positions
		// line up with indexes in that field.
		AbstractListAdapter myAdapter = new AbstractListAdapter(inflater, (ArrayList<ConfAbstract>)abstracts);
		
		String textLabelA = getActivity().getString(R.string.fav_abstract);
		text.setText(textLabelA);
		l.setAdapter(myAdapter);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// arg2 is the tapped row position, e.g. tapping the third row gives 2 and opens
				// abstracts.get(2).
				ConfAbstract chosenAbstract = abstracts.get(arg2);
				
				long id = chosenAbstract.getId();
				Intent intent = new Intent(getActivity().getApplicationContext(),
							AbstractDetailActivity.class);
				// The abstract's id is passed under the key AbsNo.
				intent.putExtra("AbsNo",id);
				
				startActivityForResult(intent, 0);
				
			}        	
        });
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);                
    }
    
    /*
     * Queries database and retrieves all abstracts marked by the user as favorites
     */       
    public void retrieveFavorites(){
    	// Skipped until onCreateView has run, because the list and text fields it writes to are
    	// set there.
    	if (getView() != null){ 
        	getActivity().getIntent().getExtras().getLong("ID");        	 
        	
        	// Same favorites query and ordering as onViewCreated, rebuilt so that a new adapter
        	// replaces the old one.
        	daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());		
    		daoSession = daoMaster.newSession(); 
    		absDao = daoSession.getConfAbstractDao();
    		FavoriteDao favs = daoSession.getFavoriteDao();		 
    		
    		QueryBuilder<Favorite> favListAbstract = 
    				favs.queryBuilder().where(								
    				FavoriteDao.Properties.Fav_type.eq(5));
    		
    		List<Long> ids = new ArrayList<Long>();
	   	 	for(Favorite f : favListAbstract.list()){
	   		 ids.add(f.getReference_id());
	   	 	}
        	
        	QueryBuilder<ConfAbstract> abstractFavs = absDao.queryBuilder().where(
        			 ConfAbstractDao.Properties.Id.in(ids)).orderAsc(ConfAbstractDao.Properties.Title);
    		abstracts = abstractFavs.list();
    		AbstractListAdapter myAdapter = new AbstractListAdapter(inflater, (ArrayList<ConfAbstract>)abstracts);
    		
    		String textLabelA = getActivity().getString(R.string.fav_contact);
    		text.setText(textLabelA);
    		l.setAdapter(myAdapter);
    		l.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    			@Override
    			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    					long arg3) {
    				
    				ConfAbstract chosenAbstract = abstracts.get(arg2);
    				
    				long id = chosenAbstract.getId();
    				Intent intent = new Intent(getActivity().getApplicationContext(),
    							AbstractDetailActivity.class);
    				intent.putExtra("AbsNo",id);
    				
    				startActivityForResult(intent, 0);
    				
    			}        	
            });
    	}
    	 	
    }
}
