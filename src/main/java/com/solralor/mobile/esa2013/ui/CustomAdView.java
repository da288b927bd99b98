/*
 * Shows a banner ad in a fragment and falls back to a randomly chosen sponsor image from the app's
 * assets when an ad request fails. onCreateView builds the AdView and registers this fragment as
 * its listener, onViewCreated reads the sponsor list, and onStart posts the first load through
 * refreshHandler. Until an ad has arrived, each failure shows a sponsor and schedules another
 * request five seconds later. After the first success, a failure only swaps in a sponsor image and
 * schedules nothing. onStop removes any pending request.
 */
package com.solralor.mobile.esa2013.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Sponsor;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CustomAdView extends SherlockFragment implements AdListener,
		android.view.View.OnClickListener {

	private AdView adView;

	/**
	 * The interval in seconds to fetch a new banner ad
	 * 
	 */
	private static final int REFRESH_RATE_IN_SECONDS = 5;

	/**
	 * Handler to run the banner refresh task
	 * 
	 */
	private final Handler refreshHandler = new Handler();

	/**
	 * The same instance is used for every post and removeCallbacks call, because removeCallbacks
	 * cancels a queued retry by identity.
	 */
	private final Runnable refreshRunnable = new RefreshRunnable();
	private ImageView imageView;
	private List<Sponsor> sponsors;
	private Sponsor currentSponsor;
	/**
	 * Set on the first received ad and never reset. It stops both onStart and onFailedToReceiveAd
	 * from scheduling further loads.
	 */
	private boolean firstAdReceived = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.custom_ads, container, false);
		
		// Create a new AdView.
		this.adView = new AdView(getActivity(), AdSize.BANNER,
				"YOUR_AD_UNIT_ID");

		// The listener callbacks below switch the display between the ad and the sponsor image.
		this.adView.setAdListener(this);
		RelativeLayout adParent = (RelativeLayout) layout.findViewById(R.id.adLayout);

		adParent.addView(this.adView);
		
		this.imageView = (ImageView) layout.findViewById(R.id.image);
		this.imageView.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// onViewCreated runs before onStart posts the first request. The sponsor list is therefore
		// filled before any failure callback picks from it.
		this.sponsors = new ArrayList<Sponsor>();
		this.createSponsors();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Parses sponsors.txt as entries separated by ';', each with fields separated by ','. Field 0
	 * is the first Sponsor argument and field 1 the image file name, so "A,a.png;B,b.png" yields
	 * two sponsors. Each entry needs a comma, or index 1 throws ArrayIndexOutOfBoundsException. A
	 * trailing ';' adds no entry, because split drops trailing empty strings.
	 */
	private void createSponsors() {

		String content = AssetIOHelper.getInstance().readFileFromAsset(
				this.getActivity(), "sponsors.txt");
		String[] contentSplit = content.split(";");

		for (String string : contentSplit) {
			String[] sponsorSplit = string.split(",");
			String imagefilename = sponsorSplit[1];
			this.sponsors.add(new Sponsor(sponsorSplit[0], imagefilename));
		}
	}

	@Override
	public void onClick(View v) {
		return;
	};

	@Override
	public void onStop() {
		super.onStop();
		// Keeps a queued retry from loading an ad while the fragment is stopped.
		refreshHandler.removeCallbacks(refreshRunnable);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Once an ad has arrived, a restart posts no new request.
		if (!this.firstAdReceived) {
			refreshHandler.post(refreshRunnable);
		}
	}

	@Override
	public void onReceiveAd(Ad ad) {		
		// Hiding the image and showing the AdView reverses what a failure does.
		this.firstAdReceived = true;
		this.imageView.setVisibility(View.GONE);
		this.adView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		// Both branches show a random sponsor, but only before the first ad is a retry scheduled.
		// nextInt needs at least one sponsor and throws IllegalArgumentException on an empty list.
		if(!this.firstAdReceived) {
			this.adView.setVisibility(View.GONE);
			this.imageView.setVisibility(View.VISIBLE);
			Random r = new Random();
			int pos = r.nextInt(this.sponsors.size());			
			this.currentSponsor = this.sponsors.get(pos);
			this.imageView.setImageDrawable(AssetIOHelper.getInstance()
					.loadImageFromAsset(this.getActivity(), "sponsors/",
							this.currentSponsor.getPicID()));
			if (error == AdRequest.ErrorCode.NETWORK_ERROR) {
				this.imageView.setOnClickListener(null);
			} else {
				this.imageView.setOnClickListener(this);
			}
			// Removing first keeps at most one retry queued, so repeated failures do not stack
			// requests. The delay is 5 * 1000 = 5000 ms.
			refreshHandler.removeCallbacks(refreshRunnable);
			refreshHandler.postDelayed(refreshRunnable,
					REFRESH_RATE_IN_SECONDS * 1000);
		} else {
			this.adView.setVisibility(View.GONE);
			this.imageView.setVisibility(View.VISIBLE);
			Random r = new Random();
			int pos = r.nextInt(this.sponsors.size());			
			this.currentSponsor = this.sponsors.get(pos);
			this.imageView.setImageDrawable(AssetIOHelper.getInstance()
					.loadImageFromAsset(this.getActivity(), "sponsors/",
							this.currentSponsor.getPicID()));
		}
	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	/**
	 * Fire off a refresh request to AdMob.
	 * 
	 */
	private class RefreshRunnable implements Runnable {
		/**
		 * Each run issues a new AdRequest. The outcome comes back through onReceiveAd or
		 * onFailedToReceiveAd.
		 */
		@Override
		public void run() {
			// Refresh the ad.
			adView.loadAd(new AdRequest());
		}
	}

}
