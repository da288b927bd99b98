/*
 * Lists the roles held in one session event and opens a person's detail screen when a role row is
 * tapped. The layout is inflated in onCreateView, then onViewCreated loads the session by the key
 * in id and binds its roles through RoleAdapter. retrieveId sets a new key and reloads at once
 * only if the view already exists; otherwise onViewCreated uses that key later.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Person;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.RoleAdapter;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse stellt eine Liste mit den Rollen (Chair - Speaker) dar
 *
 */


public class RoleListFragment extends SherlockFragment {

	
	private List<Role> roles;
	ListView roleList;
	LayoutInflater inflater;
	// Wichtige Attribute
	SessionEvent session;
	/**
	 * Defaults to 0, which is the key loaded when onViewCreated runs before retrieveId has
	 * supplied one.
	 */
	Long id = 0l;
	private SessionEventDao sessionsDao;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	
	public RoleListFragment(){}
	
	//inflate
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.layout_role_list, container, false);
		roleList = (ListView) view.findViewById(R.id.role_list);
		this.inflater = inflater;
		return view;
	}
	@Override
	public void onViewCreated (View view,Bundle savedInstanceState){
	
		// Starts empty so the adapter always gets a list, even when the session or its roles are
		// missing.
		roles = new ArrayList<Role>();
		
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		
		
		sessionsDao = daoSession.getSessionEventDao();
		session = sessionsDao.load(id);
		// Roles are taken only when both the session and its role list are non-null. The nested if
		// has no braces, so the assignment belongs to the inner check.
		if(session!=null)
			if(session.getRoles()!=null)
		roles = session.getRoles();
		roleList.setAdapter(new RoleAdapter(getActivity()
				.getApplicationContext(), inflater, roles));
		// The handler looks up roles at click time, so it follows whichever list was last loaded.
		roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				Role chosenRole = roles.get(position);
				//Hole die Person der Rolle raus
				Person pers = chosenRole.getPerson();
				// Tapping a role that has no person does nothing. Otherwise the person's key goes
				// to the detail activity as the "PersonID" extra.
				if(pers!=null){
					Intent intent = new Intent(getActivity().getApplicationContext(), PersonDetailsExpanded.class);
					intent.putExtra("PersonID", pers.getId());
					startActivityForResult(intent, 0);
				}
			}
		});
		
			
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void retrieveId(long sent){
		
		id = sent;
		//Liste der Rollen in dieser Session
	
		if(getView() != null) {
	
			// Runs only once the view exists. The loading repeats onViewCreated so that the new
			// session's roles replace the current rows.
			roles = new ArrayList<Role>();
			
			// Each reload opens a new DaoSession from the DaoMaster returned by DBHelper.
			daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			
			
			sessionsDao = daoSession.getSessionEventDao();
			session = sessionsDao.load(id);
			if(session!=null)
				if(session.getRoles()!=null)
			roles = session.getRoles();
			roleList.setAdapter(new RoleAdapter(getActivity()
					.getApplicationContext(), inflater, roles));
			
			roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					Role chosenRole = roles.get(position);
					//Hole die Person der Rolle raus
					Person pers = chosenRole.getPerson();
					if(pers!=null){
						Intent intent = new Intent(getActivity().getApplicationContext(), PersonDetailsExpanded.class);
						intent.putExtra("PersonID", pers.getId());
						startActivityForResult(intent, 0);
					}
				}
			});
		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
}
