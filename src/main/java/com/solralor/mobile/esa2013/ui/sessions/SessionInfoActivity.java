/*
 * Shows one session's title, its room with day and time, and its outline in three TextViews of a
 * plain activity. onCreate loads the session from the "ID" extra through a fresh DAO session and
 * formats its dates the same way the details screen does.
 */
package com.solralor.mobile.esa2013.ui.sessions;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionInfoActivity extends Activity  {

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SessionEventDao sessionsDao;
	
	/*
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.session_infos);
		
		
		
		//Date/time formatter (to locale)
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		String formatDate = ((SimpleDateFormat)formatter).toPattern();
		
		// A missing "ID" key yields getLong's default of 0.
		long id = getIntent().getExtras().getLong("ID");
		
		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = this.daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();
	
		SessionEvent s = sessionsDao.load(id);
		
		TextView sessTitle = (TextView) findViewById(R.id.session_info_title);
		TextView sessDate = (TextView) findViewById(R.id.session_info_date);
		TextView sessOutline = (TextView) findViewById(R.id.session_info_outline);
		
		sessTitle.setText(s.getTitle());
		// For example, a start of "2013-06-12T14:30:00" gives the day "2013-06-12" and the time
		// "14:30"; strings shorter than 16 characters throw.
		String tmpDateDay = s.getStart_date().substring(0, 10);
		String tmpDateStart = s.getStart_date().substring(11, 16);
		String tmpDateEnd = s.getEnd_date().substring(11, 16);
		Date dateDay = null;
		try {
			dateDay = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(tmpDateDay);
			// These parses only validate the times and their results are discarded.
			new SimpleDateFormat("HH:mm",Locale.getDefault()).parse(tmpDateStart);
			new SimpleDateFormat("HH:mm",Locale.getDefault()).parse(tmpDateEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// The day is rendered in the locale's short date pattern, for example "6/12/13" for a US
		// locale.
		SimpleDateFormat fmt2 = new SimpleDateFormat(formatDate);
		String sessDay = fmt2.format(dateDay);
		// The room and the date are shown on separate lines, for example "Room A\r\n6/12/13 14:30
		// - 15:30".
		sessDate.setText(s.getRoom_name()+"\r\n"+sessDay+" " + tmpDateStart + " - "
				+ tmpDateEnd);
		sessOutline.setText(s.getOutline());

	}	
}
