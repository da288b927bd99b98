/*
 * Reuses the EventInfoAdapter row for each item, then runs Linkify over the row's TextViewChild01
 * text so that web addresses become tappable links.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.EventInfo;

import java.util.List;

/**
 * Event information rows whose web addresses open in the browser when tapped.
 */
public class ExternalLinkAdapter extends EventInfoAdapter {

	public ExternalLinkAdapter(Context context, LayoutInflater inflater, List<EventInfo> info) {
		super(context, inflater, info);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// This runs on every call because rows may be recycled with new text. With WEB_URLS only,
		// phone numbers and email addresses stay plain text.
		Linkify.addLinks((TextView) row.findViewById(R.id.TextViewChild01), Linkify.WEB_URLS);
		return row;
	}
}
