package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;

import java.util.List;

/**
 * Shows one vitae text per row.
 */
public class VitaeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	Context context;

	List<String> vitae;

	public VitaeAdapter(Context context, LayoutInflater inflater, List<String> vitae) {
		mInflater = inflater;
		this.vitae = vitae;
		this.context = context;
	}

	public int getCount() {
		return vitae.size();
	}

	public String getItem(int position) {
		return vitae.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_description, parent, false);
		}
		((TextView) convertView.findViewById(R.id.contact_type_outline)).setText(getItem(position));

		return convertView;
	}
}
