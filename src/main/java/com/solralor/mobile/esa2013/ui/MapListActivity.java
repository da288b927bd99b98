package com.solralor.mobile.esa2013.ui;

import android.support.v4.app.Fragment;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.MapsAllFragment;

/**
 * Page listing the conference maps, with the sliding menu attached.
 */
public class MapListActivity extends OnePageActivity {

	public MapListActivity() {
		// String resource shown as the title of the single page.
		super(R.string.maps);
	}

	@Override
	protected Fragment newPage() {
		return new MapsAllFragment();
	}
}
