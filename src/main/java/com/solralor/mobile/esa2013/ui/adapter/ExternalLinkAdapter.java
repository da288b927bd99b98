package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.EventInfo;

import java.util.List;

/**
 * Shows event text whose web addresses open in the browser when tapped.
 */
public class ExternalLinkAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	Context context;

	List<EventInfo> infos;

	public ExternalLinkAdapter(Context context, LayoutInflater inflater, List<EventInfo> info) {
		mInflater = inflater;
		infos = info;
		this.context = context;
	}

	public int getCount() {
		return infos.size();
	}

	public EventInfo getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.listitem_sessioninfo, parent, false);

		TextView text = (TextView) convertView.findViewById(R.id.TextViewChild01);
		text.setText(getItem(position).getOutput());
		Linkify.addLinks(text, Linkify.WEB_URLS);

		return convertView;
	}
}
