/*
 * Feeds a list of GeneralInformation entries to an AdapterView, one row per entry showing its
 * title beside an icon. The list passed to the constructor is held by reference, so getCount and
 * getItem read it live, and positions double as item ids. getView inflates a row only when no
 * recycled view is offered and otherwise reuses the holder stored in the view's tag.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralor.mobile.GeneralInformation;
import com.solralor.mobile.esa2013.R;

import java.util.List;

public class NewsMenuItemAdapter extends BaseAdapter implements
		OnItemClickListener {

	private LayoutInflater mInflater;
	private List<GeneralInformation> menus;

	public NewsMenuItemAdapter(LayoutInflater inflater,
			List<GeneralInformation> menus) {
		this.mInflater = inflater;
		this.menus = menus;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public GeneralInformation getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class IconizedMenuItemViewHolder {
		TextView name;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		IconizedMenuItemViewHolder holder;
		View v = convertView;

		// A recycled row already carries its holder in its tag, so the lookups by id run once per
		// inflated row rather than on every bind.
		if (convertView == null) {
			v = mInflater.inflate(R.layout.listitem_general_info, parent,
					false);
			holder = new IconizedMenuItemViewHolder();
			holder.name = (TextView) v
					.findViewById(R.id.general_info_first_line);
			holder.icon = (ImageView) v.findViewById(R.id.general_info_icon);
			v.setTag(holder);
		} else {
			holder = (IconizedMenuItemViewHolder) v.getTag();
		}

		GeneralInformation inf = getItem(position);

		String output = inf.getTitle();
		holder.name.setText(output);
		// Every row gets the same drawable; nothing in the item picks the icon.
		holder.icon.setImageResource(R.drawable.content_read);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
