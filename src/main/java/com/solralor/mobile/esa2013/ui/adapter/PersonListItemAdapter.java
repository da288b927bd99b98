/*
 * Binds a list of Person records to rows showing "last, first" name, the first institution and a
 * contact badge picture. Rows are recycled through a holder kept in the view tag. The picture
 * comes from the asset helper under "persons/" when the person names one, else from a bundled
 * drawable. The context given to the constructor feeds both picture sources.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.QuickContact;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.solralor.mobile.Person;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;

import java.util.List;

public class PersonListItemAdapter extends BaseAdapter implements
		OnItemClickListener {

	Context context;

	private LayoutInflater mInflater;
	List<Person> persons;

	public PersonListItemAdapter(Context context, LayoutInflater inflater,
			List<Person> person) {
		mInflater = inflater;
		this.context = context;
		persons = person;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Person getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class PersonListViewHolder {
		TextView name;
		TextView outline;
		QuickContactBadge icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PersonListViewHolder holder;
		View v = convertView;

		if (convertView == null) {
			v = mInflater.inflate(R.layout.listitem_person, parent, false);
			holder = new PersonListViewHolder();
			// The layout's second line takes the name and its first line the institution.
			holder.name = (TextView) v.findViewById(R.id.person_second_line);
			holder.outline = (TextView) v.findViewById(R.id.person_first_line);
			holder.icon = (QuickContactBadge) v.findViewById(R.id.person_icon);
			v.setTag(holder);
		} else {
			holder = (PersonListViewHolder) v.getTag();
		}

		Person pers = getItem(position);

		// The name view

		String output = pers.getLast_name() + ", " + pers.getFirst_name();
		// For last name L and first name F the row reads "L, F"; a null part prints as "null"
		// through string concatenation.
		holder.name.setText(output);
		holder.outline.setText(pers.getInstitution_1());

		// The large mode is passed to QuickContactBadge; it is applied on every bind.
		holder.icon.setMode(QuickContact.MODE_LARGE);

		// The thumbnail name is built by prefixing "thumb_", so a picture "x.jpg" loads
		// "thumb_x.jpg" from "persons/". A null or empty name falls back to keynote_list. Either
		// branch sets the background, so a recycled row never keeps the previous person's picture.
		if ((pers.getVitae_picture() != null)
				&& (!pers.getVitae_picture().isEmpty())) {
			holder.icon.setBackgroundDrawable(AssetIOHelper.getInstance()
					.loadImageFromAsset(context, "persons/",
							"thumb_" + pers.getVitae_picture()));
		} else {
			Drawable myIcon = context.getResources().getDrawable(
					R.drawable.keynote_list);
			holder.icon.setBackgroundDrawable(myIcon);
		}

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
