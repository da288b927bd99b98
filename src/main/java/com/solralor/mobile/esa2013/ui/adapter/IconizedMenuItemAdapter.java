package com.solralor.mobile.esa2013.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.IconizedMenuItem;

import java.util.List;

/**
 * Adapter for a list of menu items.<br>
 * Each Item displays a title and an icon associated with it.<br>
 * 
 */
public class IconizedMenuItemAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Rows are built from listitem_general_info, the same layout and ids as
	 * GeneralInfoItemAdapter.
	 */
	private LayoutInflater mInflater;
	private List<IconizedMenuItem> menus;

	public IconizedMenuItemAdapter(LayoutInflater inflater,
			List<IconizedMenuItem> menus) {
		mInflater = inflater;
		// The qualified this assigns the field, because the parameter has the same name.
		IconizedMenuItemAdapter.this.menus = menus;
	}

	public int getCount() {
		return menus.size();
	}

	public IconizedMenuItem getItem(int position) {
		return menus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		IconizedMenuItemViewHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.listitem_general_info,
					parent, false);

			// Creates a ViewHolder and store references to the two children
			// views
			// we want to bind data to.
			holder = new IconizedMenuItemViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.general_info_first_line);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.general_info_icon);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (IconizedMenuItemViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		IconizedMenuItem inf = getItem(position);
		String output = inf.getTitle();

		// Add text for the TextView field.
		holder.name.setText(output);

		// getIcon() is passed directly as a drawable resource id.
		holder.icon.setImageResource(inf.getIcon());

		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to the adapter instance.
	 */
	class IconizedMenuItemViewHolder {
		ImageView icon;

		TextView name;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
