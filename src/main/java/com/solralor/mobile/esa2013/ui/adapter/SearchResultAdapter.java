/*
 * Shows SearchResult entries as rows pairing an outline text with a count, reading the list from
 * the constructor by position and using positions as ids.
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

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.SearchResult;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements
		OnItemClickListener {

	Context context;

	private LayoutInflater mInflater;
	List<SearchResult> infos;

	public SearchResultAdapter(Context context, LayoutInflater inflater,
			List<SearchResult> info) {
		mInflater = inflater;
		infos = info;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public SearchResult getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused and no holder is kept.
		View v = mInflater.inflate(R.layout.listitem_searchresult, parent, false);

		// The name view
		TextView text = (TextView) v.findViewById(R.id.search_outline);
		TextView count = (TextView) v.findViewById(R.id.search_count);

		SearchResult infos = getItem(position);

		String output = infos.getOutline();
		// Converting the count to a String makes setText show it as text, since TextView.setText
		// with an int looks up a string resource instead.
		String counter = String.valueOf(infos.getCount());

		text.setText(output);
		count.setText(counter);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
