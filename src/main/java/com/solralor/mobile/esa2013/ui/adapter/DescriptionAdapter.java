package com.solralor.mobile.esa2013.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter that shows one plain string per row.
 */
public class DescriptionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater mInflater;

	HashMap<String, Integer> alphaIndexer;
	String[] sections;

	List<String> contact;

	public DescriptionAdapter(LayoutInflater inflater, List<String> contacts) {
		mInflater = inflater;
		contact = contacts;

	}

	public int getCount() {
		return contact.size();
	}

	public String getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.listitem_description, parent, false);

			// Creates a ViewHolder and store a reference to the child view
			// we want to bind data to.
			holder = new ContactViewHolder();
			// The string goes into the contact_type_outline view of listitem_description.
			holder.type = (TextView) convertView.findViewById(R.id.contact_type_outline);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView.
			holder = (ContactViewHolder) convertView.getTag();
		}

		// Bind the data efficiently with the holder.
		String contact = getItem(position);

		// Add text for the TextView field.
		holder.type.setText(contact);

		return convertView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * This holder is a separate class from ContactAdapter's holder of the same name. Tags from one
	 * adapter cannot be cast to the other.
	 */
	static class ContactViewHolder {

		TextView type;
	}

}
