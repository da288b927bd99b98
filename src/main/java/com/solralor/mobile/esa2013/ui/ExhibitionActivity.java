/*
 * Shows the exhibitions in a single-page ViewPager with a white tab strip, alongside the sliding
 * menu and an ad fragment. onCreate prepares the menu, binds PageAdapter to the pager and, on
 * first creation only, adds a CustomAdView to fragment_container. The action bar's home button
 * returns to the main menu with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.solralor.mobile.esa2013.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.fragments.ExhibitionsFragment;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class ExhibitionActivity extends SlidingFragmentActivity {

	ViewPager mViewPager;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the home item is handled, and every item returns true as consumed.
		case android.R.id.home:
			Intent intent = new Intent(this, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
		return true;
	}

	/**
	 * Supplies the same page for any position. The title is the exhibitions string, and getItem
	 * builds a new ExhibitionsFragment and calls retrieveExhibtion on it before returning it.
	 */
	public class PageAdapter extends FragmentPagerAdapter {

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(R.string.exhibitions);
		}

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
		 * that position. A restored page is therefore reused without repeating this setup.
		 */
		@Override
		public Fragment getItem(int position) {			
			ExhibitionsFragment fg = new ExhibitionsFragment();
			fg.retrieveExhibtion();
			return fg;
		}

		@Override
		public int getCount() {
			// With a count of 1 the pager has no second page to swipe to.
			return 1;
		}


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agenda_page_flipper);

		SlidingMenuHelper hlp = new SlidingMenuHelper();
		hlp.prepareMenuSlider(this, getApplicationContext(), false, false);		
		PageAdapter mPageAdapter = new PageAdapter(getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		PagerTabStrip titleIndicator = (PagerTabStrip) findViewById(R.id.viewpager_title);
		titleIndicator.setTabIndicatorColor(Color.WHITE);
		titleIndicator.setTextColor(Color.WHITE);
		// The adapter is attached after the tab strip is styled. The strip shows the adapter's
		// page title in white with a white indicator.
		mViewPager.setAdapter(mPageAdapter);
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		 ActionBar actionBar = getSupportActionBar();
		 actionBar.setDisplayUseLogoEnabled(true);
		 // Enabling the home button is what lets android.R.id.home reach onOptionsItemSelected.
		 actionBar.setHomeButtonEnabled(true);
		
		// A re-created activity gets its ad fragment back from the fragment manager, so one is
		// added only on the first creation.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			CustomAdView hello = new CustomAdView();
			// The tag HELLO identifies the ad fragment in the fragment manager, where it persists
			// across re-creation.
			fragmentTransaction.add(R.id.fragment_container, hello, "HELLO");
			fragmentTransaction.commit();
		}
	}
}
