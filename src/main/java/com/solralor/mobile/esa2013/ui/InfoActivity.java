/*
 * Shows the imprint string in a padded TextView inside a ScrollView, all built in code without a
 * layout file. Tapping the action bar's home button closes the screen.
 */
package com.solralor.mobile.esa2013.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.esa2013.R;

/**
 * Imprint page: the imprint text from the string resources.
 */
public class InfoActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enabling the home button makes a tap on the app icon arrive in onOptionsItemSelected as
		// android.R.id.home.
		getSupportActionBar().setHomeButtonEnabled(true);

		TextView text = new TextView(this);
		text.setPadding(20, 20, 20, 20);
		text.setText(R.string.imprint_text);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		// Returns true for every item, including ones it does not handle, so no selection falls
		// through to the default handling.
		return true;
	}
}
