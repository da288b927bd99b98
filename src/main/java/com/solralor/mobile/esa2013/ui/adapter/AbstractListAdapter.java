/*
 * Supplies list rows for conference abstracts kept in the given ArrayList, which is held by
 * reference so count and items follow later changes the caller makes to it. Each getView call
 * inflates a new row, tags it with a holder and writes one title line built from the abstract and
 * its first presentation. Item clicks are accepted but do nothing.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.esa2013.R;

import java.util.ArrayList;

public class AbstractListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;

	ArrayList<ConfAbstract> abstracts;

	public AbstractListAdapter(LayoutInflater inflater,
			ArrayList<ConfAbstract> absResult) {
		mInflater = inflater;
		abstracts = absResult;
	}

	public int getCount() {
		return abstracts.size();
	}

	public ConfAbstract getItem(int position) {
		return abstracts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ConfAbstract abs = getItem(position);

		// A new row view is inflated for every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.listitem_presentation, parent, false);

		AbstractListViewHolder holder = new AbstractListViewHolder();
		holder.name = (TextView) view.findViewById(R.id.pres_title);
		view.setTag(holder);
		
		String outTitle;
		// Only the first presentation is used. The size check keeps get(0) from throwing on an
		// empty list, and a null first entry falls back to the bare title. For code P7 and title
		// Sleep the row reads [P7] - Sleep.
		if (abs.getPresentations().size() > 0 && abs.getPresentations().get(0) != null) {
			PresentationEvent pres = abs.getPresentations().get(0);
			outTitle = "[" + pres.getCode() + "] - " + abs.getTitle();
		} else {
			outTitle = abs.getTitle();
		}
		
		// Add text for the title field.
		holder.name.setText(outTitle);

		return view;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	class AbstractListViewHolder {
		TextView name;
		TextView datum;
	}
	
}
