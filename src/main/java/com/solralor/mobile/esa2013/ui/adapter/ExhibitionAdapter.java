package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralor.mobile.Exhibition;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;

import java.util.List;

/**
 * Rows show the exhibitor name, the booth from the first location link, and a logo thumbnail.
 */
public class ExhibitionAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {
	private LayoutInflater mInflater;
	private Context context;
	private List<Exhibition> exhibitions;

	public ExhibitionAdapter(Context context, LayoutInflater inflater,
			List<Exhibition> exhibs) {
		mInflater = inflater;
		this.context = context;
		exhibitions = exhibs;
	}

	public int getCount() {
		return exhibitions.size();
	}

	public Exhibition getItem(int position) {
		return exhibitions.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls
		// to findViewById() on each row.
		ExhibitionViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to reinflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_exhibition,
					parent, false);

			// Creates a ViewHolder and store references to the children
			// views
			// we want to bind data to.
			holder = new ExhibitionViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.exhibition_first_line);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.exhibition_icon);
			holder.room = (TextView) convertView
					.findViewById(R.id.exhibition_second_line);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// and the ImageView.
			holder = (ExhibitionViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		Exhibition inf = getItem(position);

		// For a null entry nothing is bound, so a recycled row keeps the previous exhibitor's
		// content.
		if (inf != null) {
			String output = inf.getName();

			holder.name.setText(output);

			// Only the first location link counts. If there is none, or the link or its location
			// is null, the room line stays empty.
			holder.room.setText("");
			if (inf.getLocationlinks() != null
					&& inf.getLocationlinks().size() > 0) {
				LocationLink ll = inf.getLocationlinks().get(0);
				if (ll != null) {
					Location l = ll.getLocation();
					if (l != null) {
						// visit_booth is used as a format string with a single argument, the
						// location name.
						String booth = context.getString(R.string.visit_booth);
						holder.room.setText(String.format(booth, l.getName()));
					}
				}
			}

			// A missing or empty logo name uses the bundled default drawable. Otherwise "thumb_"
			// plus the logo name is loaded from the "industry/" assets, so "acme.png" becomes
			// "thumb_acme.png".
			if (inf.getLogo_name() == null || inf.getLogo_name().isEmpty()) {
				Drawable myIcon = context.getResources().getDrawable(
						R.drawable.building_list_2);
				holder.icon.setImageDrawable(myIcon);
			} else {
				holder.icon.setImageDrawable(AssetIOHelper.getInstance()
						.loadImageFromAsset(context, "industry/",
								"thumb_" + inf.getLogo_name()));
			}
		}

		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	class ExhibitionViewHolder {

		ImageView icon;
		TextView name;
		TextView room;
	}
}
