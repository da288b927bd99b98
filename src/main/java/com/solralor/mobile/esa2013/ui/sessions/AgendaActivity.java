/*
 * Hosts the agenda fragment for one day as its own screen. It passes the "day" extra to the
 * fragment, then calls the fragment's onViewCreated itself with the fragment's current view and
 * the saved state, after the day has been set.
 */
package com.solralor.mobile.esa2013.ui.sessions;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.AgendaFragment;

/**
 * Surrogate activity to embed a AgendaFragement into the correct context.
 *
 *
 */
public class AgendaActivity extends SherlockFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.session_fragment);
        String day = getIntent().getExtras().getString("day");
        AgendaFragment results= (AgendaFragment)
                getSupportFragmentManager().findFragmentById(R.id.agenda_fragment);
        // The day must be set before the onViewCreated call below, which runs with that day
        // already in place.
        results.retrieveSessionsForDay(day);
        results.onViewCreated(results.getView(), savedInstanceState);

    }
}
