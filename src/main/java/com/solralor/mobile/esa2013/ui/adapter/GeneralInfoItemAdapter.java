package com.solralor.mobile.esa2013.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralor.mobile.GeneralInformation;
import com.solralor.mobile.esa2013.R;

import java.util.List;

/**
 * Rows show a title and an icon chosen by the item's info type.
 */
public class GeneralInfoItemAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private LayoutInflater mInflater;
	private List<GeneralInformation> infos;

	public GeneralInfoItemAdapter(LayoutInflater inflater,
			List<GeneralInformation> infos) {
		mInflater = inflater;
		// The qualified this assigns the field, because the parameter has the same name.
		GeneralInfoItemAdapter.this.infos = infos;
	}

	public int getCount() {
		return infos.size();
	}

	public GeneralInformation getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		GeneralInfoViewHolder holder;
		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// This layout and its view ids are shared with IconizedMenuItemAdapter and
			// MenuLinkAdapter.
			convertView = mInflater.inflate(
					R.layout.listitem_general_info,
					parent, false);

			// Creates a ViewHolder and store references to the two children
			// views
			// we want to bind data to.
			holder = new GeneralInfoViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.general_info_first_line);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.general_info_icon);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (GeneralInfoViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		GeneralInformation inf = getItem(position);
		String output = inf.getTitle();

		// Add text for the TextView field.
		holder.name.setText(output);

		// Types 0 to 3 map to fixed icons, and any other value gets the same link icon as type 1.
		// Every path sets an icon, so recycled rows never keep an old one.
		switch (inf.getInfo_type()) {
		case 0:
			holder.icon.setImageResource(R.drawable.landfill);
			break;
		case 1:
			holder.icon.setImageResource(R.drawable.link);
			break;
		case 2:
			holder.icon.setImageResource(R.drawable.phone);
			break;
		case 3:
			holder.icon.setImageResource(R.drawable.content_email);
			break;
		default:
			holder.icon.setImageResource(R.drawable.link);
			break;
		}

		return convertView;
	}

	class GeneralInfoViewHolder {
		ImageView icon;
		TextView name;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
