/*
 * Shows general information entries in a list and reacts to a tap according to the entry's
 * Info_type. onCreate loads every row from GeneralInformationDao. onViewCreated replaces that with
 * the entries of status 1, leaving out type 5 and ordering by the Order column, then binds them
 * through GeneralInfoItemAdapter. A tap opens a detail screen for type 0, or, for types 1 to 3,
 * pulls a web, phone or mail link out of the entry's html with a regex and hands it to another
 * app. retrieveGeneralInfo reruns the same query and rebinds the list once the view exists.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solralor.mobile.esa2013.ui.general.GeneralInfoDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralInfoFragment extends SherlockFragment {

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private GeneralInformationDao infoDao;

	/**
	 * The click listener reads this field at tap time, so after retrieveGeneralInfo replaces the
	 * list, taps index into the new one.
	 */
	private List<GeneralInformation> infos;
	
	ListView listView;
	String term;
	TextView text;
	LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_info_list,
				container, false);
		listView = (ListView) view.findViewById(R.id.general_infos_list);
		
		this.inflater = inflater;
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		infos = new ArrayList<GeneralInformation>();
		
		daoMaster = DBHelper
				.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		infoDao = daoSession.getGeneralInformationDao();
		
		// Only entries with status 1 are listed, and type 5 is left out, here and in
		// retrieveGeneralInfo.
		infos = infoDao.queryBuilder().where(
				GeneralInformationDao.Properties.Status.eq(1), GeneralInformationDao.Properties.Info_type.notEq(5)).orderAsc(
						GeneralInformationDao.Properties.Order).list();
			
		GeneralInfoItemAdapter myAdapter = new GeneralInfoItemAdapter(inflater, infos);
		
		listView.setAdapter(myAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
					GeneralInformation gewaehlteInfo = infos.get(position);

					long id = gewaehlteInfo.getId();
					
					// Types other than 0 to 3 have no branch, so tapping such an entry does
					// nothing.
					switch (gewaehlteInfo.getInfo_type()) {
					case 0:
						Intent intent = new Intent(getActivity().getApplicationContext(), GeneralInfoDetailsActivity.class);
						intent.putExtra("InfoId", id);
						startActivityForResult(intent, 0);
						break;
						
					case 1:
						Log.i("info_type", "url");
						
						// For types 1 to 3 the target is not stored in a column of its own; it is
						// embedded in the html text after a "URL=" marker.
						String url = gewaehlteInfo.getHtml();
						String web = "";
						
						String regexUrl = "URL=(http[s]?://[\\w\\d\\s\\--_%+/]+\\.[\\w]+[/?\\w\\d&=]*)";
						Pattern patternUrl = Pattern.compile(regexUrl, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
						Matcher mUrl = patternUrl.matcher(url);
						if (mUrl.find()) {
							web = mUrl.group(1);
						    Log.d("regex-web", web);
						    Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(web));
							startActivity(i);
						}
					    
						
						break;
						
					case 2:
						Log.i("info_type", "phone");
						String uri = gewaehlteInfo.getHtml();
						String regexPhone;
						Matcher mPhone;
						Pattern patternPhone;
						// Every "+" is rewritten to "00" before matching. For example,
						// "URL=tel:+49 30 1234" becomes "URL=tel:0049 30 1234", and group 1 yields
						// "tel:0049 30 1234", which already carries the tel: scheme that Uri.parse
						// needs.
						if (uri.contains("+")) {
							uri = uri.replace("+", "00");
						}
						
						regexPhone = "URL=(tel:\\+?[\\d\\s]+)";
						patternPhone = Pattern.compile(regexPhone, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
						
						mPhone = patternPhone.matcher(uri);
						String tel = "";
						// If no tel: link matches, tel stays empty and the dialog still asks to
						// call an empty number.
						if (mPhone.find()) {
							tel = mPhone.group(1);	
						}
						Log.d("regex-tel", tel);
						// A final copy is needed so the anonymous dialog listener can capture the
						// number.
						final String callTel = tel;
					    
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					    // setCancelable(false) keeps the back key from dismissing the dialog, so
					    // the user must answer Yes or No.
					    builder.setMessage(String.format("Call %s?", tel))
					           .setCancelable(false)
					           .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int id) {
					            	   // ACTION_CALL places the call without the dialer's own
					            	   // confirmation and needs the CALL_PHONE permission, so the
					            	   // Yes button is the only prompt. The chooser lets the user
					            	   // pick which app handles the call.
					            	   Intent intent = new Intent(Intent.ACTION_CALL);
					            	   intent.setData(Uri.parse(callTel));  
					            	   startActivity(Intent.createChooser(intent, "Select phone application."));
					               }
					           })
					           .setNegativeButton("No", new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int id) {
					                    dialog.cancel();
					               }
					           });
					    AlertDialog alert = builder.create();
					    alert.show();

					    
						break;
					case 3:
						Log.i("info_type", "mail");
						
						String urlMail = gewaehlteInfo.getHtml();
						String matchedMail = "";
						
						// The user part may hold dots and the domain several labels; group 2 drops
						// the "mailto:" prefix because EXTRA_EMAIL expects bare addresses.
						String regexMail = "URL=(mailto:(([_A-Za-z0-9.-]+)@([A-Za-z0-9-]+)(\\.[A-Za-z0-9-]+)+))";
						Pattern patternMail = Pattern.compile(regexMail, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
						Matcher mMail = patternMail.matcher(urlMail);
						if (mMail.find()) { 
						    matchedMail = mMail.group(2);
						    Log.d("regex-mail", matchedMail);
						    Intent mailIntent = new Intent(Intent.ACTION_SEND);  
						    // The message/rfc822 type narrows the chooser to apps that handle mail
						    // messages.
						    mailIntent.setType("message/rfc822");  
						    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{matchedMail});  
						    startActivity(Intent.createChooser(mailIntent, "Select email application."));
						}
						break;
					}
				}
			});
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Rebinds the list from a fresh query, and is skipped while getView() is null because listView
	 * and inflater are set only in onCreateView. The click listener from onViewCreated stays
	 * attached and reads the new infos.
	 */
	public void retrieveGeneralInfo() {
		if (getView() != null) {
			daoMaster = DBHelper
					.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			infoDao = daoSession.getGeneralInformationDao();
			
			infos = infoDao.queryBuilder().where(
					GeneralInformationDao.Properties.Status.eq(1), GeneralInformationDao.Properties.Info_type.notEq(5)).orderAsc(
							GeneralInformationDao.Properties.Order).list();
				
			GeneralInfoItemAdapter myAdapter = new GeneralInfoItemAdapter(inflater, infos);
			
			listView.setAdapter(myAdapter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		daoMaster = DBHelper
				.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		infoDao = daoSession.getGeneralInformationDao();
		
		// Fills infos with every row, including those the list filters out. onViewCreated
		// overwrites this before the list is bound.
		infos = infoDao.loadAll();
	}
}
