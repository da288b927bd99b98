package com.solralor.mobile.esa2013.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.ContactItem;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter over ContactItem rows that shows each contact's type and outline text.
 */
public class ContactAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;

	HashMap<String, Integer> alphaIndexer;
	String[] sections;

	List<ContactItem> contact;

	public ContactAdapter(LayoutInflater inflater, List<ContactItem> contacts) {
		mInflater = inflater;
		contact = contacts;

	}

	public int getCount() {
		return contact.size();
	}

	public ContactItem getItem(int position) {
		return contact.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ContactViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to reinflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			// Inflating against the parent with attach set to false gives the row the parent's
			// layout params. The ListView does the attaching.
			convertView = mInflater.inflate(R.layout.listitem_person_contact, parent, false);

			// Creates a ViewHolder and store references to the two children views
			// we want to bind data to.
			holder = new ContactViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.contact_type_outline);
			holder.outline = (TextView) convertView.findViewById(R.id.contact_item_outline);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews.
			holder = (ContactViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		ContactItem contact = getItem(position);
		String output = contact.getType();
		String output2 = contact.getOutline();
		contact.getIconId();

		// Add text for the two TextView fields.
		holder.type.setText(output);
		holder.outline.setText(output2);

		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	static class ContactViewHolder {

		TextView type;
		TextView outline;
	}

}
