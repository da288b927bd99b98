/*
 * Supplies one text row per EventInfo item, inflating a new row on every getView call and writing
 * the item's output string into it. Items of type 1 or 2 are shown bold in the room colour. Clicks
 * are accepted but do nothing.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.EventInfo;

import java.util.List;

/**
 * Shows custom local information for the event.
 * 
 */

public class EventInfoAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;

	Context context;

	List<EventInfo> infos;

	public EventInfoAdapter(Context context, LayoutInflater inflater,
			List<EventInfo> info) {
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

		// A new row view is inflated for every call; convertView is not reused.
		convertView = mInflater.inflate(R.layout.listitem_sessioninfo,
				parent, false);

		TextView text = (TextView) convertView
				.findViewById(R.id.TextViewChild01);
		// This local hides the infos list field, so from here on infos means the single item at
		// this position.
		EventInfo infos = getItem(position);
		String output = infos.getOutput();

		// Because each row is freshly inflated, items of other types keep the layout's default
		// colour and typeface without an explicit reset.
		if (infos.getType() == 1 || infos.getType() == 2) {

			text.setTextColor(context.getResources().getColor(
					R.color.room_color));
			text.setTypeface(Typeface.DEFAULT_BOLD);

		}

		// Add text for the TextView field.
		text.setText(output);

		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
