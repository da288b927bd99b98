/*
 * Shows the news screen as a one-page ViewPager with a white PagerTabStrip title, inside an
 * activity that has a sliding menu. onCreate sets up the layout and action bar, then hands pages
 * to the inner PageAdapter. It prepares the sliding menu last. The adapter builds the single news
 * fragment when the pager asks for it and supplies its title.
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
import com.solralor.mobile.esa2013.ui.fragments.ENewsFragment;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class ENewsPageFlipper extends SlidingFragmentActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_agenda_page_flipper);
		
		ActionBar bar = getSupportActionBar();
		bar.setDisplayUseLogoEnabled(true);
        bar.setDisplayShowHomeEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		bar.setHomeButtonEnabled(true);
        

        // The adapter works through the support fragment manager, so the pager keeps the page
        // fragments it creates in this activity's fragment manager.
        PageAdapter mPageAdapter = new PageAdapter(getSupportFragmentManager());

		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.viewpager_title);
		// Indicator and title text are both white.
		pagerTabStrip.setTabIndicatorColor(Color.WHITE);
		pagerTabStrip.setTextColor(Color.WHITE);
		mViewPager.setAdapter(mPageAdapter);
        
        new SlidingMenuHelper().prepareMenuSlider(this, getApplicationContext(),false,true);
	}
	
	 /**
	  * Feeds the pager exactly one page: getCount fixes the count at 1, so the pager only asks for
	  * position 0.
	  */
	 public class PageAdapter extends FragmentPagerAdapter {

			@Override
			public CharSequence getPageTitle(int position) {
				// Any position other than 0 gets an empty title.
				String title = "";
				switch (position) {
					case 0:
						title = ENewsPageFlipper.this.getString(R.string.info);
						break;
				}
				return title;
			}
			
	        public PageAdapter(FragmentManager fm) {
	            super(fm);
	        }

	        @Override
	        public Fragment getItem(int position) {
	            // Only position 0 builds a fragment; any other position returns null.
	            Fragment f = null;
	            switch (position) {
					case 0:
						f = new ENewsFragment();
						((ENewsFragment)f).retrieveGeneralInfo();
						break;
				}
	            return f;
	        }

	        @Override
	        public int getCount() {
	            return 1;
	        }
	    }
}
