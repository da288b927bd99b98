/*
 * Shows general-information entries of info type 5, ordered by their order field, and opens the
 * link found in an entry's html in a browser when tapped. onCreate loads all entries, but
 * onViewCreated replaces them with the filtered query before the list is shown.
 * retrieveGeneralInfo reloads with only the status filter, so entries of any type appear. The
 * click listener reads the current infos field, so positions match the latest adapter.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.GeneralInformation;
import com.solralor.mobile.GeneralInformationDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.GeneralInfoItemAdapter;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ENewsFragment extends SherlockFragment {

	ListView list;
	String term;
	LayoutInflater inflater;
	private GeneralInformationDao infoDao;
	private List<GeneralInformation> infos;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	TextView text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		daoMaster = DBHelper.getInstance(getActivity()
				.getApplicationContext());
		daoSession = daoMaster.newSession();
		infoDao = daoSession.getGeneralInformationDao();
		// Replaced by the filtered query in onViewCreated before anything is displayed.
		infos = infoDao.loadAll();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_info_list, container,
				false);
		list = (ListView) view.findViewById(R.id.general_infos_list);
		this.inflater = inflater;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		infos = new ArrayList<GeneralInformation>();

		daoMaster = DBHelper.getInstance(getActivity()
				.getApplicationContext());
		daoSession = daoMaster.newSession();
		infoDao = daoSession.getGeneralInformationDao();
		QueryBuilder<GeneralInformation> qbInfos = infoDao.queryBuilder();
		// Only entries with status 1 and info type 5 are listed at first.
		qbInfos.where(GeneralInformationDao.Properties.Status.eq(1),
				GeneralInformationDao.Properties.Info_type.eq(5)).orderAsc(
				GeneralInformationDao.Properties.Order);
		infos = qbInfos.list();
		GeneralInfoItemAdapter myAdapter = new GeneralInfoItemAdapter(
				inflater, infos);
		list.setAdapter(myAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// infos is read at click time, so after retrieveGeneralInfo swaps the list, the
				// index still matches the new adapter.
				GeneralInformation gewaehlteInfo = infos.get(arg2);
				long infoId = gewaehlteInfo.getId();

				switch (gewaehlteInfo.getInfo_type()) { // Führe Aktion je nach
															// Info-Typ aus.

				case 5: // url

					Log.i("info_type", "url");
					String url = gewaehlteInfo.getHtml();
					// Takes the address that follows "URL=" in the entry's html; group 1 leaves
					// out the "URL=" prefix, and case-insensitivity lets "url=" match as well.
					Pattern patternUrl = Pattern
							.compile(
									"URL=(http[s]?://[\\w\\d\\s\\--_%+/]+\\.[\\w]+[/?\\w\\d&=]*)",
									Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

					Matcher mUrl = patternUrl.matcher(url);

					// Only the first match is used; with no match, the tap does nothing.
					if (mUrl.find()) {

						String web = mUrl.group(1);
						Log.d("regex-web", web);
						Intent webIntent = new Intent(Intent.ACTION_VIEW); // Öffne
																			// Browser-App
																			// mit
																			// entsprechender
																			// URL
						webIntent.setData(Uri.parse(web));
						startActivity(webIntent);

					}

					break;

				// Reachable only after retrieveGeneralInfo, since onViewCreated loads type 5
				// entries only.
				default: // Bei "nicht belegt"/keinem anderen Typ ListenEintrag
							// nicht anklickbar

					break;
				}

			}
		});

		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Does nothing without a view; drops the type filter, so every status-1 entry is listed, and
	 * those not of type 5 ignore taps.
	 */
	public void retrieveGeneralInfo() {
		if (getView() != null) {
			daoMaster = DBHelper.getInstance(getActivity()
					.getApplicationContext());
			daoSession = daoMaster.newSession();
			infoDao = daoSession.getGeneralInformationDao();
			QueryBuilder<GeneralInformation> qbInfos = infoDao.queryBuilder();
			qbInfos.where(GeneralInformationDao.Properties.Status.eq(1))
					.orderAsc(GeneralInformationDao.Properties.Order);
			infos = qbInfos.list();
			GeneralInfoItemAdapter myAdapter = new GeneralInfoItemAdapter(
					inflater, infos);
			list.setAdapter(myAdapter);

		}

	}

}
