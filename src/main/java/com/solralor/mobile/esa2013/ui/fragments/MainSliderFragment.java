/*
 * Main navigation panel: it inflates a layout of text entries and attaches a click listener to six
 * of them, each starting one screen. The views are looked up in onCreateView and wired only in
 * onViewCreated, so the listeners depend on that order. Every screen is started through the host
 * activity's startActivityForResult with request code 0, so any result goes to that activity
 * rather than to this fragment.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.NowActivity;
import com.solralor.mobile.esa2013.ui.TracksActivity;
import com.solralor.mobile.esa2013.ui.favorites.FavoritesPageFlipper;
import com.solralor.mobile.esa2013.ui.general.GeneralPageFlipper;
import com.solralor.mobile.esa2013.ui.persons.PersonsActivity;
import com.solralor.mobile.esa2013.ui.sessions.AgendaAllActivity;
import com.solralor.mobile.esa2013.ui.sessions.AgendaPageFlipper;

public class MainSliderFragment extends SherlockFragment {

	SlidingDrawer drawer;
	TextView favorites;
	TextView sessions;
	TextView now;
	TextView people;
	ImageView image;
	TextView tracks;
	TextView qr;
	TextView sponsors;
	TextView social;
	TextView general;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_slider_alternative,
				container, false);
		// Entries are bound by layout id, in order: textView1 to textView9 map to sessions,
		// favorites, now, people, tracks, qr, general, social and sponsors. Changing the ids in
		// the layout changes which screen each entry opens.
		sessions = (TextView) view.findViewById(R.id.textView1);
		favorites = (TextView) view.findViewById(R.id.textView2);
		now = (TextView) view.findViewById(R.id.textView3);
		people = (TextView) view.findViewById(R.id.textView4);
		tracks = (TextView) view.findViewById(R.id.textView5);
		qr = (TextView) view.findViewById(R.id.textView6);
		general = (TextView) view.findViewById(R.id.textView7);
		social = (TextView) view.findViewById(R.id.textView8);
		sponsors = (TextView) view.findViewById(R.id.textView9);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Click listeners start a screen once per tap, not on a drag.
		sessions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// xlarge screens in landscape show the whole agenda at once
				if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 
						  && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){


					Intent intent = new Intent(getActivity(),
							AgendaAllActivity.class);
					getActivity().startActivityForResult(intent, 0);



				}  else {

					// Every other device, including an xlarge screen held in portrait, gets the
					// paged agenda.
					Intent intent = new Intent(getActivity(),
							AgendaPageFlipper.class);
					getActivity().startActivityForResult(intent, 0);


				}
			}
		});

		favorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				
				Intent intent = new Intent(getActivity(), FavoritesPageFlipper.class);
				getActivity().startActivityForResult(intent, 0);
			}
		});

		now.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), NowActivity.class);
				getActivity().startActivityForResult(intent, 0);
			}
		});

		people.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), PersonsActivity.class);
				getActivity().startActivityForResult(intent, 0);
			}
		});

		tracks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This local intent shares its name with the tracks field, so inside this method
				// the name refers to the intent.
				Intent tracks = new Intent(getActivity(),
						TracksActivity.class);
				getActivity().startActivityForResult(tracks, 0);
			}
		});

		general.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), GeneralPageFlipper.class);
				getActivity().startActivityForResult(intent, 0);
			}
		});

	}
}
