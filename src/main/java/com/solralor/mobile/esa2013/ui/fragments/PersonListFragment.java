/*
 * Lists active persons in an expandable list, grouped by the first letter of their last name, and
 * reports a tapped person's id to the hosting activity. onCreate opens a DAO session, and loadData
 * fills two parallel lists: groups with the letters a to z, and childs with the persons for each
 * letter at the same index. onViewCreated hands both lists to PersonsAdapter and maps a child
 * click back into childs to find the person id. The id goes to the host through
 * OnPersonSelectedListener, which onAttach captures.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.PersonsAdapter;

import java.util.ArrayList;

public class PersonListFragment extends Fragment {
	
	private OnPersonSelectedListener personSelectedListener;
	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	
	private PersonDao personsDao;
	
	private ArrayList<Character> groups;
	/**
	 * childs.get(i) holds the persons of groups.get(i); the adapter and the click handler rely on
	 * both lists having the same length and order.
	 */
	private ArrayList<ArrayList<Person>> childs;
	
	ExpandableListView list;	
	LayoutInflater inflater;
	
	/**
	 * Implemented by the hosting activity to receive the row id of the person the user taps.
	 */
	public interface OnPersonSelectedListener{
		public void onPersonSelected(long id);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast succeeds only when the activity implements the interface; otherwise the
			// listener field stays null.
			personSelectedListener = (OnPersonSelectedListener) activity;
		} catch (ClassCastException e) {
			// activity does not implement the listener; ignored
		}
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View view = inflater.inflate(R.layout.persons_list, container, false);

        list = (ExpandableListView) view.findViewById(R.id.expandableListView1);
        
        //set inflater
        this.inflater = inflater;
        
        return view;
    }
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
		PersonsAdapter adapter = new PersonsAdapter(getActivity().getApplicationContext(), inflater, groups, childs); //Create the adapter using the actual content
        // Attach the adapter
        list.setAdapter(adapter);
        list.setFastScrollEnabled(true);
        list.setScrollingCacheEnabled(true);
        
        // And expand the first group
        list.expandGroup(0);
        
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
        	  
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				
				//retrieve and pass the person id to parent activity
				Long personId = childs.get(groupPosition).get(childPosition).getId();
				// groupPosition and childPosition index straight into childs, the same lists the
				// adapter shows; returning false leaves the click to the list's default handling
				// as well.
				personSelectedListener.onPersonSelected(personId);
			
				return false;
			}
			
		});
        
        super.onViewCreated(view, savedInstanceState);
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Data is loaded here, before any view exists, so groups and childs are ready when
        // onViewCreated builds the adapter.
        daoMaster = DBHelper.getInstance(getActivity());
        daoSession = daoMaster.newSession();
        personsDao = daoSession.getPersonDao();
        
        loadData();
    }
	
	private void loadData(){

		groups = new ArrayList<Character>();
        childs = new ArrayList<ArrayList<Person>>();
       
		// Only the 26 letters a to z form groups, so a last name starting with any other character
		// falls in no group and is not listed.
		String alpha = "abcdefghijklmnopqrstuvwxyz";
		
		char[] cs = alpha.toCharArray();
		
		for(char c:cs){
		     groups.add(c);
		}
		
		// one group per letter: active persons whose last name starts with it
		for (int i=0; i < groups.size(); i++) {
       		// Runs one query per letter, 26 in all: status 1 and last name LIKE letter%, sorted by
       		// last name. SQLite's LIKE ignores ASCII case, so "b%" also matches names starting
       		// with "B". A letter with no matches gets an empty list, which keeps the indices
       		// aligned.
       		ArrayList<Person> tmp = (ArrayList<Person>)  personsDao.queryBuilder().orderAsc(PersonDao.Properties.Last_name).
               where(PersonDao.Properties.Status.eq(1), PersonDao.Properties.Last_name.like(groups.get(i) + "%")).list();
       		childs.add(tmp);
        }	
	}
}
