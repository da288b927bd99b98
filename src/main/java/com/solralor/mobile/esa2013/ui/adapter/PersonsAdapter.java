/*
 * Backs an ExpandableListView of people grouped by a character, with groups and children as
 * parallel lists: children.get(i) holds the persons under groups.get(i). Group headers show the
 * uppercased character and member count; child rows show name, institution and a contact badge
 * with a picture. getChildView writes the current person and row holder into instance fields, so
 * those fields are shared across calls and hold only the last bound child. Ids are plain
 * positions, and every child is reported selectable.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.ContactsContract.QuickContact;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solralor.mobile.Person;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;

import java.util.ArrayList;

public class PersonsAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<Character> groups;
	/**
	 * Needs at least as many entries as groups, since getChildrenCount and getChild index it by
	 * group position.
	 */
	private ArrayList<ArrayList<Person>> children;
	private LayoutInflater inflater;
	private Person child;
	private ViewHolder holder;

	static class ViewHolder {
		QuickContactBadge icon;
		TextView name;
		TextView institute;
		ToggleButton fav;
	}

	/**
	 * Constructor
	 */
	public PersonsAdapter(Context context, LayoutInflater inflater,
			ArrayList<Character> groups, ArrayList<ArrayList<Person>> children) {
		this.groups = groups;
		this.context = context;
		this.children = children;
		this.inflater = inflater;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Person getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		child = getChild(groupPosition, childPosition);

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.listitem_person, parent,
					false);
			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.person_second_line);
			holder.institute = (TextView) convertView
					.findViewById(R.id.person_first_line);
			holder.icon = (QuickContactBadge) convertView
					.findViewById(R.id.person_icon);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Name
		String output = child.getLast_name() + ", " + child.getFirst_name();
		// For last name L and first name F the row reads "L, F".
		holder.name.setText(output);

		holder.institute.setText(child.getInstitution_1());

		// Both calls request a lazy lookup, so the contacts query waits until the badge is tapped.
		holder.icon.assignContactFromEmail(child.getEmail_1(), true);
		holder.icon.assignContactFromPhone(child.getPhone(), true);
		holder.icon.setMode(QuickContact.MODE_LARGE);

		// Same picture rule as the flat person list: "thumb_" plus the picture name from
		// "persons/", or keynote_list when none is set. Setting the background on both branches
		// replaces a recycled row's old picture.
		if ((child.getVitae_picture() != null)
				&& (!child.getVitae_picture().isEmpty())) {
			holder.icon.setBackgroundDrawable(AssetIOHelper.getInstance()
					.loadImageFromAsset(context, "persons/",
							"thumb_" + child.getVitae_picture()));
		} else {
			Drawable myIcon = context.getResources().getDrawable(
					R.drawable.keynote_list);
			holder.icon.setBackgroundDrawable(myIcon);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Character getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		Character group = getGroup(groupPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_header_persons, null);
		}

		TextView grouptxt = (TextView) convertView
				.findViewById(R.id.TextViewGroup);

		// For group 'b' with 7 children the header reads "B (7)".
		String output = group.toString().toUpperCase() + " ("
				+ getChildrenCount(groupPosition) + ")";

		grouptxt.setText(output);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
