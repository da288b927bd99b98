/*
 * Lists the presentations whose status is 1, sorted by start date and then by title, and opens the
 * detail screen for a tapped row. onCreate loads the rows once through the DAO chain obtained from
 * DBHelper. It gives the same list to the adapter and keeps it in a field, so the click listener
 * can map a row position back to its entity. The action bar's home button returns to the main
 * menu.
 */
package com.solralor.mobile.esa2013.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.adapter.PresentationListItemAdapter;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;

public class AllPresentationsActivity extends SlidingFragmentActivity {

	ListView l;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PresentationEventDao presDao;
	ArrayList<PresentationEvent> presentations;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled. FLAG_ACTIVITY_CLEAR_TOP brings an existing
		// MainMenuActivity to the top by finishing the activities above it, rather than stacking a
		// new copy.
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		// True is returned for every item, handled or not, so each selection counts as consumed.
		return true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_presentation_list);
		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		presDao = daoSession.getPresentationEventDao();
		// orderAsc with two properties sorts by start date and breaks ties by title. The cast
		// requires list() to return an ArrayList, otherwise a ClassCastException is thrown.
		presentations = (ArrayList<PresentationEvent>) presDao.queryBuilder().orderAsc(PresentationEventDao.Properties.Start_date, PresentationEventDao.Properties.Title).where(PresentationEventDao.Properties.Status.eq(1)).list();
		l = (ListView) findViewById(R.id.presentation_list);
		l.setAdapter(new PresentationListItemAdapter(getApplicationContext(), getLayoutInflater(), presentations));

		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// position indexes the same list the adapter was given, so row 3 maps to
				// presentations.get(3). Replacing the list without giving it to the adapter would
				// break this mapping.
				PresentationEvent gewaehltePresentation = presentations.get(position);
				long id = gewaehltePresentation.getId();
			
				Intent intent = new Intent(getApplicationContext(), PresentationDetailsExpanded.class);
				intent.putExtra("PresId", id);
				startActivityForResult(intent, 0);
			}
		});

		SlidingMenuHelper hlp = new SlidingMenuHelper();
		hlp.prepareMenuSlider(this, getApplicationContext(), false, false);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayUseLogoEnabled(true);
		// Enabling the home button is what lets android.R.id.home reach onOptionsItemSelected.
		actionBar.setHomeButtonEnabled(true);
	}

}
