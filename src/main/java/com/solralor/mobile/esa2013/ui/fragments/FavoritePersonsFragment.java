/*
 * Lists the persons the user marked as favorites, sorted by last name, and opens a person's detail
 * screen on tap. onCreateView inflates the layout and keeps the list, the heading and the
 * inflater. onViewCreated then reads the Favorite rows of type 2, turns their reference ids into a
 * Person query and binds the result through PersonListItemAdapter. retrieveFavorites repeats these
 * steps with the favorite type taken from the host activity's "ID" extra, and it only works once
 * the view exists because it relies on what onCreateView stored.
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
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.PersonListItemAdapter;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailActivity;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavoritePersonsFragment extends SherlockFragment {

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PersonDao personsDao;

	/**
	 * Current result list. The click listeners read this field at tap time, so after
	 * retrieveFavorites replaces it, a tap maps its position onto the new list.
	 */
	private List<Person> persons;
	
	ListView listView;
	LayoutInflater inflater;
	private TextView text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.person_result_list,
				container, false);
		listView = (ListView) view.findViewById(R.id.pers_result_list);
		text = (TextView) view.findViewById(R.id.searchTermPerson);

		// Kept for retrieveFavorites, which builds a new adapter outside onCreateView and has no
		// inflater of its own.
		this.inflater = inflater;
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
				
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		// DBHelper supplies the shared DaoMaster, and a fresh DaoSession is opened from it every
		// time the view is created.
		daoSession = daoMaster.newSession();
		personsDao = daoSession.getPersonDao();
		
		FavoriteDao favs = daoSession.getFavoriteDao();
		// Only favorites whose Fav_type equals 2 are read here.
		QueryBuilder<Favorite> favListPerson = favs.queryBuilder().where(FavoriteDao.Properties.Fav_type.eq(2));
		
		List<Long> ids = new ArrayList<Long>();
		// Ids are collected from each Favorite's reference id and matched against Person ids.
		for (Favorite f : favListPerson.list()){
		    ids.add(f.getReference_id());
		}
		
		// Matching persons come back ordered A to Z by Last_name. A favorite whose reference id
		// has no Person row simply drops out of the result.
		QueryBuilder<Person> personFavs = personsDao.queryBuilder().where(PersonDao.Properties.Id.in(ids)).orderAsc(PersonDao.Properties.Last_name);
		persons = personFavs.list();
		for (Person s : persons) {
			
		}
		
		PersonListItemAdapter myAdapter = new PersonListItemAdapter(getActivity().getApplicationContext(),inflater,persons);
		text.setText(getActivity().getString(R.string.fav_contact));
			
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
					// The position indexes persons directly because the adapter was built from the
					// same list, in the same order.
					Person gewaehltePerson = persons.get(position);

					long id = gewaehltePerson.getId();

					Intent intent = new Intent(getActivity()
							.getApplicationContext(), PersonDetailsExpanded.class);
					// The detail screen gets the person's database id under "PersonID", not the
					// list position.
					intent.putExtra("PersonID", id); //personId
					startActivityForResult(intent, 0);
				}

		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Rebuilds the list for the favorite type given by the host activity's "ID" extra; for
	 * example, an extra of 2 selects the same rows as onViewCreated. Nothing happens while
	 * getView() is null, since listView, text and inflater are set only in onCreateView.
	 */
	public void retrieveFavorites() {
		if (getView() != null) {
			Bundle bun = getActivity().getIntent().getExtras();
			long id = bun.getLong("ID");
			
			daoMaster = DBHelper
					.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			personsDao = daoSession.getPersonDao();
			
			FavoriteDao favs = daoSession.getFavoriteDao();
			QueryBuilder<Favorite> favListPerson = favs.queryBuilder().where(FavoriteDao.Properties.Fav_type.eq(id));
			
			List<Long> ids = new ArrayList<Long>();
			for (Favorite f : favListPerson.list()){
			    ids.add(f.getReference_id());
			}
			
			QueryBuilder<Person> personFavs = personsDao.queryBuilder().where(PersonDao.Properties.Id.in(ids)).orderAsc(PersonDao.Properties.Last_name);
			persons = personFavs.list();
			for (Person s : persons) {
				
			}
			
			PersonListItemAdapter myAdapter = new PersonListItemAdapter(getActivity().getApplicationContext(),inflater,persons);
			// Unlike onViewCreated, the heading here comes from a literal string rather than the
			// fav_contact resource.
			text.setText("Persons you marked as Favorites");
			
			listView.setAdapter(myAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId) {
						Person gewaehltePerson = persons.get(position);

						long id = gewaehltePerson.getId();

						// Taps in the rebuilt list open PersonDetailActivity, while the list from
						// onViewCreated opens PersonDetailsExpanded.
						Intent intent = new Intent(getActivity()
								.getApplicationContext(), PersonDetailActivity.class);
						intent.putExtra("PersonID", id); //personId
						startActivityForResult(intent, 0);
					}

			});
			
		}
	}
}
