/*
 * Lists the roles of one session, chosen by the long "ID" extra, showing each role's function and
 * person name. Tapping a row opens that person's details. RoleAdapter and the click listener both
 * read the activity's roles field, which is set only when the session and its role list exist.
 * Without them no adapter is set and the list stays empty.
 */
package com.solralor.mobile.esa2013.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Person;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;

import java.util.HashMap;
import java.util.List;

public class RoleListActivity extends Activity {

	private DaoSession daoSession;

	private DaoMaster daoMaster;

	private SessionEventDao sessionsDao;
	/**
	 * Row positions in the list index directly into this list, for both the adapter and the click
	 * listener.
	 */
	private List<Role> roles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_role_list);

		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// The starting intent must carry extras; getLong returns 0 when "ID" is absent.
		final long id = extras.getLong("ID");

		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();

		// Loads by primary key; null when no session has that id.
		SessionEvent session = sessionsDao.load(id);

		if (session != null && session.getRoles() != null) {
			roles = session.getRoles();

			ListView roleList = (ListView) findViewById(R.id.role_list);
			RoleAdapter roleAdapter = new RoleAdapter();

			roleList.setAdapter(roleAdapter);

			roleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> a, View v, int position,
						long id) {
					// The position matches the adapter's row because both read the same roles
					// list.
					Role chosenRole = roles.get(position);
					Person pers = chosenRole.getPerson();
					// A role without a linked person ignores the tap.
					if (pers != null) {
						Intent intent = new Intent(RoleListActivity.this,
								PersonDetailsExpanded.class);
						intent.putExtra("PersonID", pers.getId());
						startActivityForResult(intent, 0);
					}
				}
			});

		} // end if

	}// end OnCreate

	/**
	 * Taps are handled by the listener set in onCreate; the onItemClick here has an empty body.
	 */
	public class RoleAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		private LayoutInflater mInflater;
		String[] sections;
		HashMap<String, Integer> alphaIndexer;

		public RoleAdapter() {
			mInflater = (LayoutInflater)RoleListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return roles.size();
		}

		@Override
		public Role getItem(int position) {
			return roles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderPerson holder;

			// A new row is inflated only when no recycled view is offered; its view lookups are
			// kept in a holder stored as the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listitem_person, parent, false);
				holder = new ViewHolderPerson();

				// The person's name goes on the second line and the role's function on the first.
				holder.name = (TextView) convertView
						.findViewById(R.id.person_second_line);
				holder.role = (TextView) convertView
						.findViewById(R.id.person_first_line);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.person_icon);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolderPerson) convertView.getTag();
			}

			Role role = getItem(position);

			Person p = role.getPerson();

			if (p != null) {
				// Formatted as last name, comma and space, then first name.
				String output = p.getLast_name() + ", " + p.getFirst_name();
				String output2 = role.getFunction();

				holder.name.setText(output);
				holder.role.setText(output2);

			} else {
				// A role with no person still shows its function, with a placeholder in place of
				// the name.
				String output = "Person not Found!";
				String output2 = role.getFunction();

				holder.name.setText(output);
				holder.role.setText(output2);
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int i, long l) {
		}

	}

	static class ViewHolderPerson {
		TextView name;
		TextView role;
		ImageView icon;
	}
}
