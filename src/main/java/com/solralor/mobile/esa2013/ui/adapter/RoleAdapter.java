/*
 * Lists Role entries, each showing the linked person's name, the role's function and a contact
 * badge. Rows are recycled via a holder kept in the view tag. When a role has no person, the row
 * still shows the function, with a fixed "Person not Found!" name and the default drawable.
 * Pictures follow the same "persons/" thumbnail rule as the person adapters and need the
 * constructor's context.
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
import com.solralor.mobile.Role;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;

import java.util.HashMap;
import java.util.List;

public class RoleAdapter extends BaseAdapter implements OnItemClickListener {

	Context context;

	private LayoutInflater mInflater;
	List<Role> roleList;

	public RoleAdapter(Context context, LayoutInflater inflater,
			List<Role> roles) {
		mInflater = inflater;
		this.roleList = roles;
		this.context = context;
	}

	String[] sections;
	HashMap<String, Integer> alphaIndexer;

	@Override
	public int getCount() {
		return roleList.size();
	}

	@Override
	public Role getItem(int position) {
		return roleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolderPerson {
		TextView name;
		TextView role;
		QuickContactBadge icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolderPerson holder;
		View v = convertView;
		if (convertView == null) {
			v = mInflater.inflate(R.layout.listitem_person, parent, false);
			holder = new ViewHolderPerson();
			holder.name = (TextView) v.findViewById(R.id.person_second_line);
			// Here the first line of the shared person layout holds the role's function.
			holder.role = (TextView) v.findViewById(R.id.person_first_line);
			holder.icon = (QuickContactBadge) v.findViewById(R.id.person_icon);
			v.setTag(holder);

		} else
			holder = (ViewHolderPerson) v.getTag();

		Role role = getItem(position);
		Person p = role.getPerson();
		// Clearing the contact URI first keeps a recycled row from carrying the previous role's
		// contact into this one.
		holder.icon.assignContactUri(null);

		if (p != null) {

			// The name view

			String output = p.getLast_name() + ", " + p.getFirst_name();
			String function = role.getFunction();

			holder.name.setText(output);
			holder.role.setText(function);

			// Email and phone are assigned only when present and non-empty, each as a lazy lookup
			// resolved when the badge is tapped.
			if ((p.getEmail_1() != null) && (!p.getEmail_1().isEmpty()))
				holder.icon.assignContactFromEmail(p.getEmail_1(), true);
			if ((p.getPhone() != null) && (!p.getPhone().isEmpty()))
				holder.icon.assignContactFromPhone(p.getPhone(), true);
			holder.icon.setMode(QuickContact.MODE_LARGE);

			// Setting the background in both branches replaces any picture left on a recycled row.
			if ((p.getVitae_picture() != null)
					&& (!p.getVitae_picture().isEmpty())) {
				holder.icon.setBackgroundDrawable(AssetIOHelper.getInstance()
						.loadImageFromAsset(context, "persons/",
								"thumb_" + p.getVitae_picture()));
			} else {
				Drawable myIcon = context.getResources().getDrawable(
						R.drawable.keynote_list);
				holder.icon.setBackgroundDrawable(myIcon);
			}
		} else {
			// A missing person still yields a readable row that keeps the role's function.
			String output = "Person not Found!";
			String function = role.getFunction();

			holder.name.setText(output);
			holder.role.setText(function);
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
