package com.solralor.mobile.esa2013.helper;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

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
	 * Every caller passes empty location and addInfo strings, so only title and description are used.
	 */
	public void createEventInCalendar(String title, String description, String location, String addInfo) {
		// Opens the calendar's insert screen. The event exists only once the user saves it there.
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		// Stored dates look like "2013-06-01T09:00:00+0200".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			// If the start fails to parse, neither time is set. If only the end fails, the start
			// is kept. Either way the calendar still opens with title and description.
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, formatter.parse(session.getStart_date()).getTime());
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, formatter.parse(session.getEnd_date()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		// Callers pass the application context, which can only start activities in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
