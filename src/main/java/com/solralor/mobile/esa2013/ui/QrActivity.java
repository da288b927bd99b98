package com.solralor.mobile.esa2013.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

public class QrActivity extends Activity {
	/**
	 * Extra key under which the scanner returns the scanned text.
	 */
	public static final String RESULT = "la.droid.qr.result";
	private static final int ACTIVITY_RESULT_QR_DRDROID = 0;

	// on return
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The scheme comes from a string resource; text with any other prefix, or no text at all,
		// shows "Not Found".
		final String URL_SCHEME = getApplicationContext().getString(
				R.string.custom_url_scheme);

		// A cancelled scan or a result without extras does nothing, and this activity stays open.
		if (requestCode == ACTIVITY_RESULT_QR_DRDROID && data != null
				&& data.getExtras() != null) {
			String result = data.getExtras().getString(RESULT);
			if (result != null && result.startsWith(URL_SCHEME + "://")) {
				Uri uri = Uri.parse(result);
				String lastSegment = uri.getLastPathSegment();
				long id;
				try {
					// A non-numeric or missing last segment throws NumberFormatException, which
					// shows "Not Found" and stops here.
					id = Long.parseLong(lastSegment);
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), "Not Found",
							Toast.LENGTH_SHORT).show();
					return;
				}
				Log.d("QR", result);
				Log.d("QR", "id: " + id);

				// Switch by link type
				if (result.contains("session")) {
					Intent intent = new Intent(this, SessionDetailsExpanded.class);
					intent.putExtra("SessionID", id);
					startActivityForResult(intent, 0);
				} else if (result.contains("person")) {
					Intent intent = new Intent(this, PersonDetailsExpanded.class);
					intent.putExtra("PersonID", id);
					startActivityForResult(intent, 0);
				} else if (result.contains("abstract")) {
					Intent intent = new Intent(this, AbstractDetailActivity.class);
					intent.putExtra("AbsNo", id);
					startActivityForResult(intent, 0);
				} else if (result.contains("presentation")) {
					// TODO Insert Code for displaying Presentation content
				}

			} else {
				Toast.makeText(getApplicationContext(), "Not Found",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// on create
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent qrDroid = new Intent("la.droid.qr.scan");
		qrDroid.putExtra("la.droid.qr.complete", true);
		try {
			// When no installed activity handles the scan action, a toast appears and no result
			// ever arrives.
			startActivityForResult(qrDroid, ACTIVITY_RESULT_QR_DRDROID);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "QRDroid required",
					Toast.LENGTH_SHORT).show();
		}
	}
}
