/*
 * Lists PresentationEvent items as rows with a time range and a title, optionally prefixed by a
 * bracketed code. Rows are recycled through a holder kept in the view tag. The list from the
 * constructor is read by position, with positions as ids.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.esa2013.R;

import java.util.List;

public class PresentationListItemAdapter extends BaseAdapter implements
		OnItemClickListener {

	Context context;

	private LayoutInflater mInflater;
	List<PresentationEvent> presentations;

	public PresentationListItemAdapter(Context context,
			LayoutInflater inflater, List<PresentationEvent> presentations) {
		mInflater = inflater;
		this.context = context;
		this.presentations = presentations;
	}

	@Override
	public int getCount() {
		return presentations.size();
	}

	@Override
	public PresentationEvent getItem(int position) {
		return presentations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class PresentationListViewHolder {

		TextView name;
		TextView datum;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PresentationListViewHolder holder;
		View v = convertView;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.listitem_presentation, parent, false);
			holder = new PresentationListViewHolder();
			holder.name = (TextView) v.findViewById(R.id.pres_title);
			holder.datum = (TextView) v.findViewById(R.id.pres_date);
			v.setTag(holder);

		} else
			holder = (PresentationListViewHolder) v.getTag();

		PresentationEvent present = getItem(position);

		// Only the characters at indexes 11 through 15 of each date string are shown; each string
		// must be at least 16 characters long or substring throws StringIndexOutOfBoundsException.
		String tmpDateStart = present.getStart_date().substring(11, 16);
		String tmpDateEnd = present.getEnd_date().substring(11, 16);

		// The two slices are joined with a hyphen, e.g. "09:00-10:30" when they hold such times.
		holder.datum.setText(tmpDateStart + "-" + tmpDateEnd);

		String output;

		// A code "P3" and title T give "[P3] - T"; a null or empty code shows the title alone.
		if ((present.getCode() != null) && !present.getCode().isEmpty())
			output = "[" + present.getCode() + "] - " + present.getTitle();
		else
			output = present.getTitle();

		holder.name.setText(output);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
