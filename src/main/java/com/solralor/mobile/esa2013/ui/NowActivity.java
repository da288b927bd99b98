package com.solralor.mobile.esa2013.ui;

import android.support.v4.app.Fragment;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.NowFragment;

/**
 * Page of the sessions running now, with the sliding menu attached.
 */
public class NowActivity extends OnePageActivity {

	public NowActivity() {
		super(R.string.now);
	}

	@Override
	protected Fragment newPage() {
		// Returns a new fragment each time the pager asks for its page.
		return new NowFragment();
	}
}
