/*
 * Shows search results over conference abstracts. After the view exists, the host calls
 * retrieveSearchTerm, which runs a LIKE query and fills the list. Tapping a row opens the abstract
 * detail activity with that abstract's id and the search term.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.ConfAbstractDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.AbstractListAdapter;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AbstractSearchResultFragment extends Fragment {

	ListView list;
	TextView text;
	private ConfAbstractDao absDao;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	String term;
	List<ConfAbstract> absResult;
	LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.event_result, container, false);
		list = (ListView) view.findViewById(R.id.eventresultlist);
		text = (TextView) view.findViewById(R.id.searchTerm);
		this.inflater = inflater;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// absResult holds rows in the same order as the adapter, so a click position indexes it
		// directly.
		absResult = new ArrayList<ConfAbstract>();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				ConfAbstract in = absResult.get(arg2);
				long absId = in.getId();

				Intent intent = new Intent(getActivity().getApplicationContext(), AbstractDetailActivity.class);
				// The detail screen receives the id under "AbsNo" and the search term under
				// "term".
				intent.putExtra("AbsNo", absId);
				intent.putExtra("term", term);
				startActivityForResult(intent, 0);

			}
		});

		super.onViewCreated(view, savedInstanceState);

	}

	public void retrieveSearchTerm(String term) {
		// Calls made before onCreateView, or after the view is gone, do nothing, and the term is
		// not stored.
		if (getView() != null) {
			this.term = term;

			text.setText(getActivity().getApplicationContext().getString(
					R.string.search_result) + "\"" + term + "\"");

			// Wildcards on both sides match the term anywhere, e.g. "cell" matches a title
			// containing "Stem cells"; a % or _ inside the term also acts as a wildcard.
			String searchTerm = "%" + term + "%";

			daoMaster = DBHelper.getInstance(getActivity()
					.getApplicationContext());
			daoSession = daoMaster.newSession();
			absDao = daoSession.getConfAbstractDao();

			QueryBuilder<ConfAbstract> qbAbs = absDao.queryBuilder();
			// where and whereOr are joined with AND: status must be 1, and at least one of title,
			// authors, institutes or text must match.
			qbAbs.where(ConfAbstractDao.Properties.Status.eq(1)).whereOr(
					ConfAbstractDao.Properties.Title.like(searchTerm),
					ConfAbstractDao.Properties.Authors.like(searchTerm),
					ConfAbstractDao.Properties.Institutes.like(searchTerm),
					ConfAbstractDao.Properties.Text.like(searchTerm));

			absResult = qbAbs.list();

			// The cast relies on qbAbs.list() returning an ArrayList.
			list.setAdapter(new AbstractListAdapter(inflater,
					(ArrayList<ConfAbstract>) absResult));

		}

	}

}
