/*
 * Downloads search results over HTTP, parses them into Tweet objects with Gson and lists them with
 * TweetItemAdapter. execute runs the download on a background thread and posts a runnable to a
 * Handler bound to the calling thread, which sets the adapter; onViewCreated calls it, so that
 * thread is the UI thread. While binding a row, the adapter starts another thread per avatar that
 * downloads the bitmap and posts it back the same way. Network or parse failures give an empty
 * list or a null bitmap instead of an exception.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Tweet;
import com.solralor.mobile.esa2013.data_structure.Tweets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class TwitterFragment extends SherlockFragment {
	ListView twitter;
	
	LayoutInflater inflater;
	/**
	 * Written by the background thread in execute and read by the posted runnable; the post
	 * happens after the write, so the runnable sees the fetched list.
	 */
	List<Tweet> tweets;
	Bitmap bitmap;
	
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_twitter, container, false);
		twitter = (ListView) view.findViewById(R.id.listView1);
		
		this.inflater = inflater;
		return view;
	}
	
 @Override
 	public void onViewCreated(View view, Bundle savedInstanceState) {
	  execute();
	 
	  
		super.onViewCreated(view, savedInstanceState);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}
	
	public Bitmap getBitmap(String bitmapUrl) {
		Bitmap bitmap = null;
	    try {
	        URL url = new URL(bitmapUrl);
	        // decodeStream returns null for data it cannot decode, and any exception here also
	        // leaves bitmap null.
	        bitmap = BitmapFactory.decodeStream(url.openConnection().getInputStream());
	    }
	    catch(Exception e) {}
	    return bitmap;
	}
	
	 public void execute() {
		 // A Handler made with no arguments posts to the thread that created it, here the thread
		 // that called execute.
		 final Handler uiThreadCallback = new Handler();
		 	final Runnable runInUIThread = new Runnable() {
		 		public void run() {
		 			// A screen left before the fetch finished has no list to fill.
		 			if (getActivity() == null)
		 				return;
		 			twitter.setAdapter(new TweetItemAdapter(inflater, getActivity().getApplicationContext(), R.layout.listitem_twitter, tweets));
		 		}
		 	};

		 	Thread bgThread = new Thread() {
		 		public void run() {
		 			tweets = getTweets(getActivity().getString(R.string.twitter_tag), 2);
		 			uiThreadCallback.post(runInUIThread);
		 		}
		 	};

		 	bgThread.start();   
		}  
	
	public List<Tweet> getTweets(String searchTerm, int page) {
	    // Only fields marked with Gson's @Expose annotation are filled; others keep their
	    // defaults.
	    Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create(); 
	    // The tag is appended to the search URL as is, with no encoding.
	    String tweetUrl = getString(R.string.twitter_search_url) + searchTerm;
	    InputStream source = retrieveStream(tweetUrl); 
	    
	    List<Tweet> tweets;
	    if (source != null) 
	    {
	        Reader reader = new InputStreamReader(source); 
	        Tweets tweetObj = null;
	        try {
	            tweetObj = gson.fromJson(reader,Tweets.class);
	        } catch (JsonParseException e) {}
	        List<Tweet> resultTweets = tweetObj != null ? tweetObj.results : null;
	        // An empty or unreadable response, or one without results, also gives an empty list.
	        tweets = resultTweets != null ? resultTweets : new ArrayList<Tweet>();
	    }
	    else
	    {
	        tweets = new ArrayList<Tweet>();
	    }
	    
	    return tweets;
	}
	
	private InputStream retrieveStream(String urlString) 
	{       
	    InputStream inputStream;  
	    try {           
	        URL url = new URL(urlString);
	        URLConnection con = url.openConnection(); 
	        // Any failure opening the URL, connecting or reading the stream returns null, which
	        // getTweets turns into an empty list.
	        con.connect();  
	        inputStream = con.getInputStream();          
	    } 
	    catch (Exception e) 
	    { 
	        inputStream = null;  
	    }   

	    return inputStream;
	}
	
	
public class TweetItemAdapter extends ArrayAdapter<Tweet> {
		
		LayoutInflater minflate;
		private List<Tweet> tweets;

		public TweetItemAdapter(LayoutInflater inflater,Context context, int textViewResourceId,List<Tweet> tweets) {
			super(context, textViewResourceId, tweets);
			this.minflate = inflater;
			this.tweets = tweets;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Rows are inflated with the fragment's inflater and no parent.
				minflate = inflater;
				v = minflate.inflate(R.layout.listitem_twitter, null);
			}
			Tweet tweet = tweets.get(position);
			if (tweet != null){
				TextView username = (TextView) v.findViewById(R.id.username );
				TextView message = (TextView) v.findViewById(R.id.message );
				TextView messageOf = (TextView) v.findViewById(R.id.messageOf);
				final ImageView image = (ImageView)v.findViewById(R.id.avatar); 
				
				if (username!=null) {
					username.setText(tweet.fromUser);
				}

				if (message!=null) {
					
					message.setText(tweet.text);
				}
				
				if (messageOf!=null) {
					
					messageOf.setText(tweet.createdAt);
				}
				
				if(image!=null){
					
									// Each bind starts a thread to load the avatar.
									final Bitmap[] avatar = new Bitmap[1];
									Handler uiThreadCallback = new Handler();
								 	final Runnable runInUIThread = new Runnable() {
								 		public void run() {
								 			// A null bitmap from a failed download clears the
								 			// image view.
								 			image.setImageBitmap(avatar[0]);
								 		}
								 	};
								 	Thread bgThread = new Thread() {
								 		public void run() {
								 			avatar[0] = getBitmap(tweet.profileImageUrl);
								 			uiThreadCallback.post(runInUIThread);
								 		}
								 	};
								 	bgThread.start();   
						
				}
			}
			return v;
		}
	}
	
}
