package com.solralor.mobile.esa2013.ui.search;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.EventSearchResultFragment;

/**
 * Surrogate activity to display a {@code EventSearchResultFragment} object into the correct context.
 * If a {@link EventSearchResultFragment} is embedded in the current view and available, this activity will not be used.
 *
 *
 */
public class EventSearchResultActivity extends SherlockFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_event_result);

        String term = getIntent().getExtras().getString("term");
        // A missing "type" reads as 0, so callers that only put "term" get type 0.
        int type = getIntent().getExtras().getInt("type");

        EventSearchResultFragment results = (EventSearchResultFragment)
                getSupportFragmentManager().findFragmentById(R.id.event_result_fragment);

        // Passing the term only after setContentView guarantees the layout fragment has been
        // created and can be found by id.
        results.retrieveSearchTerm(term, type);

    }
}
