package com.solralor.mobile.esa2013.ui;

import android.support.v4.app.Fragment;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.SponsorExhibitionsFragment;

/**
 * Page listing the sponsors, with the sliding menu attached.
 */
public class SponsorActivity extends OnePageActivity {

	public SponsorActivity() {
		// String resource used as the title of the only tab.
		super(R.string.sponsors);
	}

	@Override
	protected Fragment newPage() {
		return new SponsorExhibitionsFragment();
	}
}
