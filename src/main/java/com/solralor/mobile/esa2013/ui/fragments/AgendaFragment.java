/*
 * Lists sessions with status 1 in an expandable list grouped by start date, optionally limited to
 * one day. A tapped session's id is forwarded to the hosting activity through
 * OnSessionSelectedListener. The day must be passed to retrieveSessionsForDay before onViewCreated
 * runs, because the query happens there. loadData then builds the groups and runs one more query
 * per group for its children.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.AgendaAdapter;

import java.util.ArrayList;
import java.util.List;

public class AgendaFragment extends SherlockFragment {

	private OnSessionSelectedListener sessionSelectedListener;

	private ArrayList<String> groups;
	private ArrayList<ArrayList<SessionEvent>> childs;

	private List<SessionEvent> sessions;
	private SessionEventDao sessionsDao;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	/**
	 * With the default "", the LIKE pattern is "%", which matches every non-null start date; with
	 * null, the other branch also returns rows whose start date is null.
	 */
	String day = "";
	private String formatDay;
	ExpandableListView list;
	LayoutInflater inflater;

	public interface OnSessionSelectedListener {
		void onSessionSelected(long id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity is kept as the listener; FavoritesPageFlipper fills this role by
			// implementing the interface.
			sessionSelectedListener = (OnSessionSelectedListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.session, container, false);
		list = (ExpandableListView) view.findViewById(R.id.expandableListView1);

		this.inflater = inflater;

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		sessions = new ArrayList<SessionEvent>();

		daoMaster = DBHelper.getInstance(getActivity()
				.getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();

		// Prefix match: a day string selects every session whose start_date begins with it,
		// whatever time part follows.
		if (day != null) {
			sessions = sessionsDao
					.queryBuilder()
					.orderAsc(SessionEventDao.Properties.Start_date,
							SessionEventDao.Properties.Room_order)
					.where(SessionEventDao.Properties.Start_date.like(day + "%"), SessionEventDao.Properties.Status.eq(1))
					.list();

		} else {
			sessions = sessionsDao
					.queryBuilder()
					.orderAsc(SessionEventDao.Properties.Start_date,
							SessionEventDao.Properties.Room_order)
					.where(SessionEventDao.Properties.Status.eq(1))
					.list();
		}

		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				// childs is indexed by the same group and child positions as the adapter, which
				// was built from these lists.
				SessionEvent sel = childs.get(groupPosition).get(childPosition);
				Long sessId = sel.getId();

				sessionSelectedListener.onSessionSelected(sessId);

				// Returning false leaves the click unconsumed.
				return false;
			}
		});

		loadData();
		AgendaAdapter adapter = new AgendaAdapter(getActivity()
				.getApplicationContext(), inflater, groups, childs);
		this.list.setAdapter(adapter);
		// Every group is expanded so all sessions are visible at once.
		int count = adapter.getGroupCount();
		for (int position = 0; position < count; position++)
			this.list.expandGroup(position);

	}

	public void retrieveSessionsForDay(String day) {

		this.day = day;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * groups holds the distinct start dates in first-seen order, which is ascending because
	 * sessions is sorted by start date. For example, start dates A, A, B give groups [A, B] and
	 * two child queries. Each child query matches the start date exactly, so a group holds the
	 * sessions sharing that value, ordered by room order.
	 */
	private void loadData() {
		groups = new ArrayList<String>();
		childs = new ArrayList<ArrayList<SessionEvent>>();

		for (SessionEvent session : sessions) {

			if (!groups.contains(session.getStart_date()))
				groups.add(session.getStart_date());

		}

		for (int i = 0; i < groups.size(); i++) {
			List<SessionEvent> tmp = sessionsDao
					.queryBuilder()
					.orderAsc(SessionEventDao.Properties.Start_date,
							SessionEventDao.Properties.Room_order)
					.where(SessionEventDao.Properties.Status.eq(1),
							SessionEventDao.Properties.Start_date.eq(groups.get(i))).list();
			// The cast relies on list() returning an ArrayList, the type AgendaAdapter receives.
			childs.add((ArrayList<SessionEvent>) tmp);
		}
	}

}
