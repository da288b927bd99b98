package com.solralor.mobile.esa2013.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.solralor.mobile.SessionEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Hands a session to the calendar app as a new event, timed by the session's start and end.
 */
public class EventCreatorForCalendar {

	private Context context;
	private SessionEvent session;

	public EventCreatorForCalendar(Context context, SessionEvent session) {
		this.context = context;
		this.session = session;
	}

	/**
	 * Empty location or addInfo strings are left out; addInfo is appended to the description.
	 */
	public void createEventInCalendar(String title, String description, String location, String addInfo) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		// Stored dates look like "2013-06-01T09:00:00+0200".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, formatter.parse(session.getStart_date()).getTime());
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, formatter.parse(session.getEnd_date()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (addInfo != null && !addInfo.isEmpty()) {
			description = description == null ? addInfo : description + "\n" + addInfo;
		}
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		if (location != null && !location.isEmpty()) {
			intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		}
		// Callers pass the application context, which can only start activities in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "No calendar app found", Toast.LENGTH_SHORT).show();
		}
	}
}
