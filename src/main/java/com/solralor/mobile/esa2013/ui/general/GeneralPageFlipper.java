/*
 * Builds a one-page swipe screen with a white tab strip, an action bar showing the logo and an
 * enabled home button, and a sliding side menu. onCreate inflates the layout, configures the
 * action bar, attaches a PageAdapter to the ViewPager, and then sets up the sliding menu through
 * SlidingMenuHelper. The adapter serves a single page: position 0 is a GeneralInfoFragment that
 * has already had retrieveGeneralInfo called, titled with the info string.
 */
package com.solralor.mobile.esa2013.ui.general;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.fragments.GeneralInfoFragment;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class GeneralPageFlipper extends SlidingFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agenda_page_flipper);
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayUseLogoEnabled(true);
	    actionbar.setDisplayShowHomeEnabled(true);
	    // Standard navigation: no tabs or list in the action bar, since the tab strip
	    // sits in the layout.
	    actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	    actionbar.setHomeButtonEnabled(true);
		
		
		PageAdapter mPageAdapter = new PageAdapter(getSupportFragmentManager());
		
		ViewPager mViewPager = (ViewPager)findViewById(R.id.viewpager);
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.viewpager_title);
		pagerTabStrip.setTabIndicatorColor(Color.WHITE);
		pagerTabStrip.setTextColor(Color.WHITE);
		
		
		mViewPager.setAdapter(mPageAdapter);
		
		SlidingMenuHelper sHelper = new SlidingMenuHelper();
		sHelper.prepareMenuSlider(this,this.getApplicationContext(), false, true);
		
	}
	
	
	
	/**
	 * Declared as an inner class rather than a static one, so getPageTitle can reach the
	 * activity's getString through GeneralPageFlipper.this.
	 */
	public class PageAdapter extends FragmentPagerAdapter {


		@Override
		public CharSequence getPageTitle(int position)
		{
		    String title="";
		    // Any position other than 0 keeps the empty title.
		    switch(position) {
		      case 0: title=GeneralPageFlipper.this.getString(R.string.info); break;
		    
		    }

		    return title;
		}
		
		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Stays null for any position except 0, so getItem returns null there.
			GeneralInfoFragment f = null;
			switch(position)
			{
				case 0:
				{
					f= new GeneralInfoFragment();
					f.retrieveGeneralInfo();
					break;
				}
				
			}
			
			return f;
		}

		@Override
		public int getCount() {
			
			// Must stay in step with the cases in getItem and getPageTitle; a higher count with no
			// matching case gives the pager a null fragment and an empty title.
			return 1;
		}
	
	}
	
}
