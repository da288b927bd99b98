/*
 * Shows each Notes entry's text as one list row, reading positions straight from the list given to
 * the constructor and using the position as the item id.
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

import com.solralor.mobile.Notes;
import com.solralor.mobile.esa2013.R;

import java.util.List;

public class NoteAdapter extends BaseAdapter implements OnItemClickListener {

	Context context;

	private LayoutInflater mInflater;
	List<Notes> infos;

	public NoteAdapter(Context context, LayoutInflater inflater, List<Notes> info) {
		mInflater = inflater;
		infos = info;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Notes getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is never reused, so each bind also
		// repeats the id lookup.
		View v = mInflater.inflate(R.layout.listitem_noteinfo, parent, false);

		// The name view
		TextView text = (TextView) v.findViewById(R.id.TextViewChild01);

		// This local shadows the infos field; it holds only the single note at the given position.
		Notes infos = getItem(position);

		String output = infos.getText();
		text.setText(output);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
