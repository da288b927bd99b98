/*
 * Takes system search queries and sends searches chosen in its search fragment on to result
 * screens. A search intent can start the activity (onCreate) or arrive at the running instance
 * (onNewIntent). Either way its query text is written into the search fragment, and that
 * fragment's search is started. The chosen search then comes back through onSearchSelected as a
 * term and a type code. Codes 0 and 1 prefer an event result fragment embedded in the layout.
 * Codes 2 to 5 always open a separate activity that carries the term and, for some codes, a type.
 */
package com.solralor.mobile.esa2013.ui.search;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.ExhibitionActivity;
import com.solralor.mobile.esa2013.ui.fragments.EventSearchResultFragment;
import com.solralor.mobile.esa2013.ui.fragments.SearchFragment;

/**
 * The main Searchable Activity.
 *
 *
 */
public class SearchableActivity extends SherlockFragmentActivity implements SearchFragment.OnSearchSelectedListener {

    @Override
    protected void onNewIntent(Intent intent) {
        // Use also onNewIntent to get search queries
        setIntent(intent);
        // setIntent is called first so that any later getIntent call returns this search rather
        // than the intent that created the activity.
        handleIntent(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Create the standard Android search dialog button in action bar
        getSupportMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If search icon is pressed, call 'onSearchRequested' to display the default dialog
        if (item.getItemId() == R.id.search_menu) {
            onSearchRequested();
        }
        // The method returns true for every item, so each menu selection is reported as handled,
        // even one that is not the search item.
        return true;
    }

    @Override
    public void onSearchSelected(String term, int type) {
        Intent intent;
        // Type codes pick the target. Codes 0 and 1 are event searches. Codes 2 and 5 are person
        // searches sent with type 0 and type 1. Code 3 opens abstract results, code 4 opens the
        // exhibition screen, and any other code does nothing.
        switch (type) {
            case 0:
                EventSearchResultFragment viewer = (EventSearchResultFragment)
                        getSupportFragmentManager().findFragmentById(R.id.event_result_fragment);
                // The fragment is used only if it was inflated from this activity's layout, so a
                // screen wide enough to embed the results is updated in place.
                if (viewer != null && viewer.isInLayout()) {
                    viewer.retrieveSearchTerm(term, 0);
                }
                else {
                    intent = new Intent(getApplicationContext(), EventSearchResultActivity.class);
                    intent.putExtra("term", term);
                    intent.putExtra("type", 0);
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
                    intent = new Intent(getApplicationContext(), EventSearchResultActivity.class);
                    intent.putExtra("term", term);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 0);
                }
                break;

            case 2:
                intent = new Intent(getApplicationContext(), PersonSearchResultActivity.class);
                intent.putExtra("term", term);
                intent.putExtra("type", 0);
                startActivityForResult(intent, 0);
                break;

            case 3:
                intent = new Intent(getApplicationContext(), AbstractSearchResultActivity.class);
                intent.putExtra("term", term);
                startActivityForResult(intent, 0);
                break;

            case 4:
                intent = new Intent(getApplicationContext(), ExhibitionActivity.class);
                intent.putExtra("term", term);
                startActivityForResult(intent, 0);
                break;

            case 5:
                intent = new Intent(getApplicationContext(), PersonSearchResultActivity.class);
                intent.putExtra("term", term);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        handleIntent(getIntent());
    }

    /**
     * Only ACTION_SEARCH intents are handled, so an ordinary launch leaves the fragment untouched.
     * The fragment is looked up in the content view, which is why onCreate sets that view before
     * calling this method.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            SearchFragment results = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_layout_fragment);
            // The query text goes into the fragment before the search starts, so the form shows
            // the term being searched.
            results.setQuery(query);
            results.startSearch(query);
        }
    }

    /**
     * Builds a white, 18dp, centred label with the icon to the left of the text. The label wraps
     * its content in width and fills its parent in height.
     */
    private TextView makeTabDummy(String text, int icon) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

}
