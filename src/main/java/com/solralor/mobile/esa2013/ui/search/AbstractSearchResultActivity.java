package com.solralor.mobile.esa2013.ui.search;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.AbstractSearchResultFragment;

/**
 * Surrogate activity to display a {@code AbstractSearchResultFragment} object into the correct context.
 * If a {@link AbstractSearchResultFragment} is embedded in the current view and available, this activity will not be used.
 *
 *
 */
public class AbstractSearchResultActivity extends SherlockFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_abstract_result);
        // The launcher must supply extras with a "term" string; without any extras getExtras()
        // returns null and this line throws.
        String term = getIntent().getExtras().getString("term");
        AbstractSearchResultFragment results = (AbstractSearchResultFragment)
                getSupportFragmentManager().findFragmentById(R.id.abstract_result_fragment);
        // The fragment is declared in the layout, so it exists once setContentView has run; the
        // term is handed over only after that.
        results.retrieveSearchTerm(term);
    }
}
