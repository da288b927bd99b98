/*
 * Shows the person contact fragment declared in this activity's layout. The fragment is found
 * after setContentView and given the person id from the "PersonID" extra, along with the
 * application context.
 */
package com.solralor.mobile.esa2013.ui.persons;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.PersonContactFragment;

public class PersonContactActivity extends SherlockFragmentActivity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.fragment_person_contact);
	    Intent launchingIntent = getIntent();
	    long id = launchingIntent.getExtras().getLong("PersonID");
	    // Only succeeds after setContentView has inflated the layout, since the fragment is
	    // declared there.
	    PersonContactFragment personContact = (PersonContactFragment)getSupportFragmentManager().findFragmentById(R.id.persons_contact_fragment);
	    personContact.retrieveId(id,getApplicationContext());
	    
	}

}
