/*
 * Routes a VIEW intent's URI to a detail screen. The host picks the screen, and the last path
 * segment is parsed as the numeric id passed along. Intents with another action, and hosts other
 * than the four handled, start nothing and leave this activity showing its own layout.
 */
package com.solralor.mobile.esa2013.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

/*
 * Dummy Activity, just started when an esa2013 - Link is clicked and forwarded to
 * the corresponded Activity with the received ID
 * 
 */
public class DummyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dummy);

		Intent intent = getIntent();
        String action = intent.getAction();

        if (Intent.ACTION_VIEW.equals(action)) {
            // The URI must be non-null and have a host, or the calls below throw
            // NullPointerException.
            Uri uri = intent.getData();
            String host = uri.getHost();
            String idseg = uri.getLastPathSegment();
            // For a URI with host presentation whose last segment is 42, id becomes 42. A segment
            // that is not a decimal long makes parseLong throw NumberFormatException.
            long id = Long.parseLong(idseg);
            // Hosts are compared case-sensitively. The presentation branch uses the PresId key,
            // the same key AllPresentationsActivity sends.
            if (host.equals("session")) {
            //session
	    	    Intent sessionintent = new Intent(this, SessionDetailsExpanded.class);
				sessionintent.putExtra("SessionID", id);
				startActivityForResult(sessionintent, 0);
	   	    } else if (host.equals("presentation")) {
	   	  //presentation
	   	    	Intent presintent = new Intent(this, PresentationDetailsExpanded.class);
				presintent.putExtra("PresId", id);
				startActivityForResult(presintent, 0);
		   	} else if (host.equals("person")) {
		   		//person
		   		Intent personintent = new Intent(this, PersonDetailsExpanded.class);
				personintent.putExtra("PersonID", id);
				startActivityForResult(personintent, 0);
		   	} else if (host.equals("abstract")) {
		   		//abstract
		   		Intent absintent = new Intent(this, AbstractDetailActivity.class);
		   		absintent.putExtra("AbsNo", id);
				startActivityForResult(absintent, 0);
	   		}
        }


	}
}
