/*
 * Shows the results of a tweet search as a list. execute fetches the results on a background
 * thread and posts back to the thread that called it, where an adapter is set on the list.
 * getTweets builds the search address from a string resource, reads the response through
 * retrieveStream and parses it with Gson. The adapter fills each row from a Tweet and fetches its
 * avatar through getBitmap. The action bar offers a fixed web link and a home button back to the
 * main menu.
 */
package com.solralor.mobile.esa2013.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Tweet;
import com.solralor.mobile.esa2013.data_structure.Tweets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class TwitterActivity extends SherlockFragmentActivity {
    ListView twitter;
    /**
     * Written by the background thread in execute and read by the runnable that thread posts
     * afterwards.
     */
    List<Tweet> tweets;

    /**
     * Inflates the social menu each time the menu is created; onOptionsItemSelected handles its
     * items.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.social_menu, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the fixed address in whatever app handles ACTION_VIEW for it, usually a browser.
        if (item.getItemId() == R.id.text)  {


            Uri uri = Uri.parse("http://www.facebook.com");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
        else if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_twitter_layout);

        // Show the "back button" in the app's ActionBar
        ActionBar bar = getSupportActionBar();
        bar.setDisplayUseLogoEnabled(true);
        bar.setHomeButtonEnabled(true);
        // The list that execute fills; the layout's TwitterFragment already fetches the tweets
        // into it when the screen opens.
        twitter = (ListView) findViewById(R.id.listView1);

    }

   /**
    * Returns null when the address is malformed, the download fails or the data is not a decodable
    * image, because every exception is swallowed.
    */
   public Bitmap getBitmap(String bitmapUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(bitmapUrl);
            // Blocking network call; the adapter's getView runs it on a background thread.
            bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
        } catch (Exception e) {
        }
        return bitmap;
    }

    public void execute() {

        // The Handler binds to the looper of the calling thread, so execute must be called from
        // the UI thread for the adapter to be set there.
        final Handler uiThreadCallback = new Handler();
        final Runnable runInUIThread = new Runnable() {
            public void run() {

                Toast.makeText(getApplicationContext(), "download", Toast.LENGTH_SHORT).show();
                twitter.setAdapter(new TweetItemAdapter(getApplicationContext(), R.layout.listitem_twitter, tweets));

            }

        };

        Thread bgThread = new Thread() {
            @Override public void run() {

                // Search term and page are fixed here.
                tweets = getTweets("ios", 2);
                uiThreadCallback.post(runInUIThread);
            }
        };
        bgThread.start();
    }

    public List<Tweet> getTweets(String searchTerm, int page) {

        // Only fields marked with @Expose are filled from the JSON; all other fields keep their
        // defaults.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        // The search term is appended to the resource string directly, without URL encoding.
        String tweetUrl = getString(R.string.twitter_search_url) + searchTerm;

        InputStream source = retrieveStream(tweetUrl);
        // Starts empty, so an unreachable server or a response without results gives an empty list
        // rather than null.
        List<Tweet> results = new ArrayList<Tweet>();
        if (source != null) {
            Reader reader = new InputStreamReader(source);
            Tweets searchResults = gson.fromJson(reader, Tweets.class);
            if (searchResults.results != null)
                results = searchResults.results;
        } else {
            // Shown on the UI thread, since execute calls this from a thread without a looper.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(TwitterActivity.this, "Server unreachable", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return results;
    }

    /**
     * Returns null on any failure, which getTweets treats as an unreachable server.
     */
    private InputStream retrieveStream(String url) {
        try {
            URL newUrl = new URL(url);
            URLConnection connection = newUrl.openConnection();
            connection.connect();
            return connection.getInputStream();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps its own reference to the list so that getView can index it directly.
     */
    public class TweetItemAdapter extends ArrayAdapter<Tweet>
    {
        private List<Tweet> tweets;
        public TweetItemAdapter(Context context, int textViewResourceId, List<Tweet> items)
        {
            super(context, textViewResourceId, items);
            tweets = items;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent)
        {
            View view = v;
            // Reuses a recycled row when the list passes one, and inflates the row layout only
            // otherwise.
            if (view == null) {
                LayoutInflater layoutInflater;
                layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.listitem_twitter, null);
            }
            Tweet tweet = tweets.get(position);
            if (tweet != null) {
                TextView username = (TextView) view.findViewById(R.id.username);
                TextView message = (TextView) view.findViewById(R.id.message);
                TextView messageOf = (TextView) view.findViewById(R.id.messageOf);
                final ImageView image = (ImageView) view.findViewById(R.id.avatar);

                // Each TextView is set only if the row layout contains it, so a layout without
                // some of these ids still works.
                if (username != null)
                    username.setText(tweet.fromUser);
                if (message != null)
                    message.setText(tweet.text);
                if (messageOf != null)
                    messageOf.setText(tweet.createdAt);
                if (image != null) {
                    // The avatar is loaded off the UI thread and set on it once it arrives.
                    final String avatarUrl = tweet.profileImageUrl;
                    new Thread() {
                        @Override public void run() {
                            final Bitmap avatar = getBitmap(avatarUrl);
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    image.setImageBitmap(avatar);
                                }
                            });
                        }
                    }.start();
                }
            }
            return view;
        }


    }
}
