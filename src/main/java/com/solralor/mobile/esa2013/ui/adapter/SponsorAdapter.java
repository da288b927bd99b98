/*
 * Lists Exhibition entries as rows with a name and a logo, recycling rows through a holder kept in
 * the view tag. Logos load through the asset helper from "industry/" with a "thumb_" prefix, or
 * else from a bundled drawable. The constructor's context feeds both sources.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralor.mobile.Exhibition;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;

import java.util.List;

public class SponsorAdapter extends BaseAdapter implements OnItemClickListener {

	private Context context;

	private LayoutInflater mInflater;
	private List<Exhibition> exhibitions;

	public SponsorAdapter(Context context, LayoutInflater inflater,
			List<Exhibition> exhibs) {
		mInflater = inflater;
		this.context = context;
		this.exhibitions = exhibs;
	}

	@Override
	public int getCount() {
		return exhibitions.size();
	}

	@Override
	public Exhibition getItem(int position) {
		return exhibitions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ExhibitionViewHolder {
		TextView name;
		ImageView icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ExhibitionViewHolder holder;
		View v = convertView;

		if (convertView == null) {
			v = mInflater.inflate(R.layout.listitem_sponsor, parent, false);
			holder = new ExhibitionViewHolder();
			holder.name = (TextView) v.findViewById(R.id.sponsor_first_line);
			holder.icon = (ImageView) v.findViewById(R.id.sponsor_icon);
			v.setTag(holder);
		} else {
			holder = (ExhibitionViewHolder) v.getTag();
		}

		Exhibition inf = getItem(position);

		// For a null entry the row is returned as inflated, or as it was last bound when recycled.
		if (inf != null) {
			String output = inf.getName();
			holder.name.setText(output);

			// Only a null logo name picks the building drawable; a name "a.png" loads
			// "thumb_a.png" from "industry/". Unlike the person adapters, this sets the image
			// rather than the background.
			if (inf.getLogo_name() != null)
				holder.icon.setImageDrawable(AssetIOHelper.getInstance()
						.loadImageFromAsset(context, "industry/",
								"thumb_" + inf.getLogo_name()));
			else {
				Drawable myIcon = context.getResources().getDrawable(
						R.drawable.building);
				holder.icon.setImageDrawable(myIcon);
			}
		}

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
