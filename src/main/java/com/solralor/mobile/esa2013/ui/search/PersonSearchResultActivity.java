/*
 * Hosts the person search result fragment as a separate screen. It passes the "term" and "type"
 * extras from the launching intent to that fragment.
 */
package com.solralor.mobile.esa2013.ui.search;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.PersonSearchResultFragment;

/**
 * A surrogate activity to show a search for People into the correct context (embedded or full activity).
 *
 *
 */
public class PersonSearchResultActivity extends SherlockFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_person_result);
        String term = getIntent().getExtras().getString("term");
        // A caller that sends only a term, with no "type" extra, makes getInt return 0.
        int type = getIntent().getExtras().getInt("type");

        PersonSearchResultFragment results = (PersonSearchResultFragment)
                getSupportFragmentManager().findFragmentById(R.id.person_result_fragment);
        results.retrieveSearchTerm(term, type);
    }
}
