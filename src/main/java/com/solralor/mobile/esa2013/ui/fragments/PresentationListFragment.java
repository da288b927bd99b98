/*
 * Shows the presentations of one session event in a list and opens the abstract detail screen when
 * a row is tapped. onCreateView inflates the layout and keeps the ListView and inflater, then
 * onViewCreated loads the session whose key is in id and binds its presentations. retrieveId
 * changes that key: if the view already exists it reloads at once, otherwise the stored id is used
 * by the later onViewCreated. Both click handlers read the presentations field at click time, so
 * they index the list that was last loaded.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.PresentationListItemAdapter;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse stellt eine Liste mit den Vortraegen dar
 *
 */

public class PresentationListFragment extends SherlockFragment {

	// Information zu den Vortraegen
	
	private List<PresentationEvent> presentations;
	/**
	 * Set in onCreateView, so onViewCreated and the reload in retrieveId can only fill it after
	 * the layout has been inflated.
	 */
	ListView presentationList;
	LayoutInflater inflater;
	// Wichtige attribute
	SessionEvent session;
	/**
	 * Key of the session to show. It stays 0 until retrieveId supplies one, so an onViewCreated
	 * before that loads the session with key 0, or shows an empty list if there is none.
	 */
	Long id = 0l;
	private SessionEventDao sessionsDao;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	
	public PresentationListFragment(){}
	
	//inflate
	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.layout_presentation_list, container, false);
		presentationList = (ListView) view.findViewById(R.id.presentation_list);
		this.inflater = inflater;
		return view;
	}
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated (View view,Bundle savedInstanceState){
	
		presentations = new ArrayList<PresentationEvent>();
		
		presentationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// position indexes the same list handed to the adapter, so tapping the fourth row
				// picks presentations.get(3).
				PresentationEvent gewaehltePresentation = presentations.get(position);
				//Hole das Abstract des Vortrags
				
				ConfAbstract abs = gewaehltePresentation.getConfAbstract();
				// A presentation without an abstract only shows a short toast. Otherwise the
				// abstract's key is passed to the detail activity as the "AbsNo" extra.
				if(abs!=null){
					abs.getAuthors();
					long absId = gewaehltePresentation.getConfAbstract().getId();
					Intent intent = new Intent(getActivity().getApplicationContext(), AbstractDetailActivity.class);
					intent.putExtra("AbsNo", absId);
					startActivityForResult(intent, 0);
				}
				else
					Toast.makeText(getActivity().getApplicationContext(), "no abstracts", Toast.LENGTH_SHORT)
					.show();
			}
		});
		
		// A new DaoSession is opened on every load, so the entities come from this session rather
		// than from one kept by an earlier load.
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		
		
		sessionsDao = daoSession.getSessionEventDao();
		// Hole nun sich die Event die die Daten tragen
		
		session = sessionsDao.load(id);
		// If no session matches id, presentations stays the empty list created above, so the
		// adapter shows no rows and no click can index it.
		if(session!=null)
		presentations = session.getPresentations();
		presentationList.setAdapter(new PresentationListItemAdapter(getActivity()
				.getApplicationContext(),  inflater, presentations));
		
		//super
		super.onViewCreated(view, savedInstanceState);
	}
	
	public void retrieveId(long sent){
		
		id = sent;
	
		// Before onCreateView has run there is no ListView to fill. The id is only stored here and
		// is picked up by onViewCreated.
		if(getView() != null) {
	
			// Repeats the onViewCreated loading so that a newly chosen session replaces the rows
			// in place.
			presentations = new ArrayList<PresentationEvent>();
			
			presentationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					PresentationEvent gewaehltePresentation = presentations.get(position);
					//Hole die Abstract ID
					ConfAbstract abs = gewaehltePresentation.getConfAbstract();
					if(abs!=null){
						abs.getAuthors();
						long absId = gewaehltePresentation.getConfAbstract().getId();
						Intent intent = new Intent(getActivity().getApplicationContext(), AbstractDetailActivity.class);
						intent.putExtra("AbsNo", absId);
						startActivityForResult(intent, 0);
					}
					else
						Toast.makeText(getActivity().getApplicationContext(), "no abstracts", Toast.LENGTH_SHORT)
						.show();
				}
			});
			
			
			//Hole nun die Presentations die die Daten tragen
			daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			
			
			sessionsDao = daoSession.getSessionEventDao();
			session = sessionsDao.load(id);
			if(session!=null)
			presentations = session.getPresentations();
			presentationList.setAdapter(new PresentationListItemAdapter(getActivity()
					.getApplicationContext(),  inflater, presentations));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
}
