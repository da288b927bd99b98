package com.solralor.mobile.esa2013.ui;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.util.Log;
import android.widget.Toast;

import com.solralor.mobile.esa2013.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Simple Activity for determining the Use of the online/offline mode and
 * connection settings.
 */
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * These keys must match the keys in R.xml.preferences.
	 */
	public static final String KEY_PREF_NETWORK_TYPE = "select_type";
	public static final String KEY_PREF_UPDATE_INTERVAL = "updates_interval";
	public static final String KEY_PREF_ALLOW_PUSH = "allow_push";

	private long initialMillis;
	private long targetMillis;
	private String senderID;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		  // initiate preference object
		  ListPreference connectionPref = (ListPreference)
		                  findPreference(KEY_PREF_NETWORK_TYPE);
		  ListPreference updatePref = (ListPreference)
				  findPreference(KEY_PREF_UPDATE_INTERVAL);
		  // The summary shows the selected entry label at start-up as well as after each change.
		  connectionPref.setSummary(connectionPref.getEntry());
		  updatePref.setSummary(updatePref.getEntry());
		  
		  senderID = getApplicationContext().getString(R.string.sender_id);
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// check if key is the connection instance

		/* connection type */
		if (key.equals(KEY_PREF_NETWORK_TYPE)) {
			// catch related preference
			ListPreference connectionPref = (ListPreference) findPreference(key);
			// change the summary text
			connectionPref.setSummary(connectionPref.getEntry());

			/* update interval */
		} else if (key.equals(KEY_PREF_UPDATE_INTERVAL)) {
			// catch related preference
			ListPreference updatePref = (ListPreference) findPreference(key);
			// change the summary text
			updatePref.setSummary(updatePref.getEntry());

			// get current date and parse to Milis
			initialMillis = java.util.Calendar.getInstance()
					.getTimeInMillis();
			
			// The list value is read as milliseconds and added to now, so "3600000" puts the next
			// update one hour ahead.
			long updateInterval = Long.parseLong(updatePref.getValue());
			
			//compute the exact millisecond when the next update will take place
			targetMillis = initialMillis + updateInterval;

			// "hh" is a 12-hour clock with no AM/PM marker, so morning and evening times print the
			// same.
			String initDate = getDate(initialMillis, "dd/MM/yyyy hh:mm:ss");
			String targetDate = getDate(targetMillis, "dd/MM/yyyy hh:mm:ss");

			Toast.makeText(
					getApplicationContext(),
					String.format(
							"last update on %s.\n next update on %s",
							initDate, targetDate), Toast.LENGTH_LONG).show();

		} /* PUSH Notification type */
		else if (key.equals(KEY_PREF_ALLOW_PUSH)) {

			boolean is_push;

			// The push preference is a checkbox before Ice Cream Sandwich and a switch from then
			// on, so the cast must follow the SDK level.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// catch related preference
				CheckBoxPreference checkPush = (CheckBoxPreference) findPreference(key);
				is_push = checkPush.isChecked();

			} else {
				SwitchPreference checkPush = (SwitchPreference) findPreference(key);
				is_push = checkPush.isChecked();
			}

			if (is_push) {
				// start the registration process
				Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
				registrationIntent.setPackage("com.google.android.gsf");
				// sets the app name in the intent
				registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
				registrationIntent.putExtra("sender", senderID);
				startService(registrationIntent);
			}

			// Turning push off sends nothing and only logs the new state.
			Log.d("PUSH", String.format("Push activation status: %s", is_push));
		}
	}

	public static String getDate(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified format.
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

		// Create a calendar object that will convert the date and time value in
		// milliseconds to date.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		return formatter.format(calendar.getTime());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered only while the screen is resumed and removed in onPause, so
		// changes made elsewhere while paused are not seen.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

}
