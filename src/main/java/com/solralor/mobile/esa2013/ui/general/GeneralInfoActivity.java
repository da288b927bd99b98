/*
 * Hosts three action-bar tabs for info, maps and exhibitions. Each tab is backed by one fragment
 * that is created and told to load its data in onCreate, before any tab is shown. Every tab gets a
 * custom icon-and-text view from makeTabDummy and a MyTabsListener that holds its fragment.
 * Selecting a tab clears the general fragment container and adds that tab's fragment; unselecting
 * a tab removes its fragment.
 */
package com.solralor.mobile.esa2013.ui.general;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.fragments.ExhibitionsFragment;
import com.solralor.mobile.esa2013.ui.fragments.GeneralInfoFragment;
import com.solralor.mobile.esa2013.ui.fragments.MapsAllFragment;

public class GeneralInfoActivity extends SherlockFragmentActivity {
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 switch (item.getItemId()) {
			case android.R.id.home: 
				// CLEAR_TOP brings back an existing main menu activity and closes the activities
				// above it.
				Intent intent = new Intent(GeneralInfoActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
	        break;
		 }
	      return true;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		setContentView(R.layout.main_layout_general);
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeButtonEnabled(true);
		// Tab navigation mode is what makes the tabs added below appear in the action bar.
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding a new tab.
		ActionBar.Tab infoTab = bar.newTab().setText("Info");
		
		// Each fragment starts loading its data here, once, and the same instance is reused every
		// time its tab is selected.
		GeneralInfoFragment f = new GeneralInfoFragment();
		f.retrieveGeneralInfo();
		
		infoTab.setTabListener(new MyTabsListener(f));
		View v = makeTabDummy("Info", R.drawable.landfill);
		infoTab.setCustomView(v);
		bar.addTab(infoTab);
		
		ActionBar.Tab mapsTab = bar.newTab().setText("Maps");
        
		MapsAllFragment m = new MapsAllFragment();
		m.retrieveMapInfo();

		mapsTab.setTabListener(new MyTabsListener(m));
		v = makeTabDummy("Maps", R.drawable.location_place);
		mapsTab.setCustomView(v);
		bar.addTab(mapsTab);
		
		
		ActionBar.Tab exhibTab = bar.newTab().setText("Maps");
		ExhibitionsFragment ex = new ExhibitionsFragment();
		
		
		ex.retrieveExhibtion();
		
		exhibTab.setTabListener(new MyTabsListener(ex));
		v = makeTabDummy("Exhibition", R.drawable.building);
		exhibTab.setCustomView(v);
		bar.addTab(exhibTab);
        
    }

	/**
	 * Builds a tab's custom view: white 10dip text, the icon drawn at its own size to the left,
	 * centred and filling the tab's height.
	 */
	private TextView makeTabDummy(String text, int icon) {
		Context ctx = this;
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
	
	//Generic Tablistener Class.
	class MyTabsListener implements TabListener{
		/**
		 * The one fragment instance this listener adds and removes for its tab.
		 */
		public Fragment fragment;

		public MyTabsListener(Fragment fragment){
			this.fragment = fragment ;
		}

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
		}

		//GUI - Tab-Listener
		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			LinearLayout lin = (LinearLayout) GeneralInfoActivity.this.findViewById(R.id.fragment_container_general);
			// Clears every view left in the container before the selected tab's fragment is added
			// to it.
			lin.removeAllViews();
			ft.add(R.id.fragment_container_general, fragment, fragment.getTag());
		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
			// The leaving tab's fragment is taken out in the same transaction that adds the newly
			// selected one.
			ft.remove(fragment);
		}
		
	}
}
