/*
 * Hosts the search form and sends each chosen search to a result view according to its type code.
 * For event searches (0 and 1) it feeds an event result fragment that is already in the current
 * layout, if there is one. Otherwise it starts the standalone event result activity with the term.
 * Person searches (2) always open their own activity, and any other code is ignored.
 */
package com.solralor.mobile.esa2013.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.EventSearchResultFragment;
import com.solralor.mobile.esa2013.ui.fragments.SearchFragment;

/**
 * Surrogate activity to encapsulate the SearchFragment functionality.
 *
 *
 */
public class SearchActivity extends FragmentActivity implements SearchFragment.OnSearchSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_fragment);
    }

    @Override
    public void onSearchSelected(String term, int type) {
        switch (type) {
            case 0:
                EventSearchResultFragment viewer = (EventSearchResultFragment)
                        getSupportFragmentManager().findFragmentById(R.id.event_result_fragment);
                // isInLayout is true only when the fragment was inflated as part of this
                // activity's layout, which is the two-pane case. A fragment the manager merely
                // still holds does not count.
                if (viewer != null && viewer.isInLayout()) {
                    viewer.retrieveSearchTerm(term, 0);
                }
                else {
                    Intent intent = new Intent(getApplicationContext(), EventSearchResultActivity.class);
                    intent.putExtra("term", term);
                    // No "type" extra is sent, so the result activity reads type 0, the same value
                    // this case passes to the embedded fragment.
                    startActivityForResult(intent, 0);
                }
                break;
            case 1:
                EventSearchResultFragment viewer2 = (EventSearchResultFragment)
                        getSupportFragmentManager().findFragmentById(R.id.event_result_fragment);
                if (viewer2 != null && viewer2.isInLayout()) {
                    viewer2.retrieveSearchTerm(term, 1);
                }
                else {
                    Intent intent2 = new Intent(getApplicationContext(), EventSearchResultActivity.class);
                    intent2.putExtra("term", term);
                    // Type 1 is sent explicitly so that the standalone activity searches the same
                    // way the embedded call would.
                    intent2.putExtra("type", 1);
                    startActivityForResult(intent2, 0);
                }
                break;
            case 2:
                // Person searches have no embedded pane here, and without a "type" extra the
                // activity reads 0.
                Intent intent3 = new Intent(getApplicationContext(), PersonSearchResultActivity.class);
                intent3.putExtra("term", term);
                startActivityForResult(intent3, 0);
                break;
            default:
                break;
        }
    }

}
