/*
 * Base for screens that show a single page. A subclass passes a title string resource to the
 * constructor and supplies newPage. onCreate inflates the shared pager layout and gives it an
 * adapter with one page, titled by that resource. It then attaches the sliding menu.
 * MapListActivity, NowActivity and SponsorActivity each add only those two things.
 */
package com.solralor.mobile.esa2013.ui;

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
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * A screen of one page: the subclass's fragment under its title, with the sliding menu attached.
 */
public abstract class OnePageActivity extends SlidingFragmentActivity {

	/**
	 * This is a string resource id, resolved with getString each time the tab strip asks for the
	 * page title.
	 */
	private final int title;

	protected OnePageActivity(int title) {
		this.title = title;
	}

	protected abstract Fragment newPage();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the viewpager and viewpager_title ids, otherwise the casts and
		// calls below fail.
		setContentView(R.layout.layout_agenda_page_flipper);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeButtonEnabled(true);

		ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpager);
		PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.viewpager_title);
		pagerTabStrip.setTabIndicatorColor(Color.WHITE);
		pagerTabStrip.setTextColor(Color.WHITE);
		mViewPager.setAdapter(new PageAdapter(getSupportFragmentManager()));

		// The sliding menu is attached only after the content view and the pager are in place.
		new SlidingMenuHelper().prepareMenuSlider(this, getApplicationContext(), false, false);
	}

	public class PageAdapter extends FragmentPagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(title);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when it has no fragment for the position, so
			// newPage must return a new instance each time.
			return newPage();
		}

		@Override
		public int getCount() {
			// There is exactly one page, so position is always 0, and getPageTitle can ignore it.
			return 1;
		}
	}
}
