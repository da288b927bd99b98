package com.solralor.mobile.esa2013.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solralor.mobile.esa2013.R;

/**
 * Dialog explaining the itinerary login; callers set its title and show it.
 */
public class HelpDialog extends AlertDialog {

	public HelpDialog(Activity activity) {
		super(activity);
		setMessage(activity.getString(R.string.help_text));
		// A null listener means OK only closes the dialog. The cast selects the listener overload
		// of setButton.
		setButton(BUTTON_POSITIVE, "OK", (DialogInterface.OnClickListener) null);
	}
}
