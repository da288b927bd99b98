/*
 * Searches active persons for a term passed in by the host, shows the matches, and opens a
 * person's details when one is tapped. retrieveSearchTerm builds a greenDAO query from the term
 * and a search type, stores the result in persons, and attaches a new PersonListItemAdapter over
 * it. The click listener set in onViewCreated reads the same persons field, so a tapped position
 * maps to the person shown in that row.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.PersonListItemAdapter;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class PersonSearchResultFragment extends Fragment{
		
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PersonDao personsDao;
	
	/**
	 * Current result list; it starts empty in onViewCreated and each search with type 0 or 1
	 * replaces it.
	 */
	private List<Person> persons;
	
	private TextView text;
	private ListView l;
	private LayoutInflater inflater;
	
	String term;
	int type;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.person_result_list, container, false);

        text = (TextView) view.findViewById(R.id.searchTermPerson);
        l = (ListView) view.findViewById(R.id.pers_result_list);
        this.inflater = inflater;
        return view;

    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    
    	persons = new ArrayList<Person>();
    	
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    		        long arg3) {
    				
    				// arg2 is the row position, which is valid in persons because the adapter was
    				// built from this same list.
    				Person gewaehltePerson = persons.get(arg2);
    			
    				long id = gewaehltePerson.getId();
    				
    				//new intent
    				Intent intent = new Intent(getActivity().getApplicationContext(), PersonDetailsExpanded.class);
    				//reference person id
    				intent.putExtra("PersonID", id);
    			        
    				//start empty detail activity
    			    startActivityForResult(intent, 0);
    			        
    		}
    	});
    	
		super.onViewCreated(view, savedInstanceState);
	}
    

	/**
	 * Does nothing, not even store the term, while the view is not yet created, so callers must
	 * call it after onViewCreated.
	 */
	public void retrieveSearchTerm(String term, int type){
    	if(this.getView() != null){
    		
    		this.term = term;
    		this.type = type;
    		
    		text.setText(getActivity().getApplicationContext().getString(R.string.search_result) + "\"" + term + "\"");
    	
    		// Wrapping the term in % turns each LIKE into a substring match, so "mit" matches
    		// "Smith"; a % or _ inside the term also acts as a LIKE wildcard.
    		String searchTerm = "%" + term + "%";
    		
    		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
    		daoSession = daoMaster.newSession();
    		personsDao = daoSession.getPersonDao();
    		
    		QueryBuilder<Person> qbPers = personsDao.queryBuilder();
    	
	        //if a person
			if(type == 0){
				// Requires status 1, and any one of the six name, institution and email columns
				// may contain the term.
				qbPers.where(PersonDao.Properties.Status.eq(1)).whereOr
				(	
					PersonDao.Properties.Last_name.like(searchTerm),
					PersonDao.Properties.First_name.like(searchTerm),
					PersonDao.Properties.Institution_1.like(searchTerm),
					PersonDao.Properties.Middle_name.like(searchTerm),
					PersonDao.Properties.Institution_2.like(searchTerm),
					PersonDao.Properties.Email_1.like(searchTerm)
				);
				
				persons = qbPers.list();
			
		    //if an organisation
			}else if(type == 1){
				// The organisation search looks only at the two institution columns, still limited
				// to status 1.
				qbPers.where(PersonDao.Properties.Status.eq(1)).whereOr
				(	
					PersonDao.Properties.Institution_1.like(searchTerm),
					PersonDao.Properties.Institution_2.like(searchTerm)
				);
				
				persons = qbPers.list();
			}
			

			//specify an adapter 
	        PersonListItemAdapter myAdapter = new PersonListItemAdapter(getActivity().getApplicationContext(), inflater, persons);
	   
	        // A new adapter is attached for each search; with a type other than 0 or 1 no query
	        // runs, and it shows the previous contents of persons.
	        l.setAdapter(myAdapter);
			

    	}
    }
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
	
	
	
	
	
	

}
