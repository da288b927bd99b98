/*
 * Shows one exhibition's contact details: its name and first location in two labels, and a
 * tappable list of web, mail, phone and address entries. The exhibition row id arrives through
 * retrieveId, which may be called before the view exists; it then only stores the id, and
 * onViewCreated calls it again once the widgets are inflated. Each load opens a fresh DAO session
 * from the DBHelper master and keeps it in daoSession, which prepareMapWithCoordinates later
 * reuses. Tapping the location label opens Map2DActivity only when coordinates, a map record and
 * the map file on external storage are all present.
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
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.ConfMap;
import com.solralor.mobile.ConfMapDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.ExhibitionDao;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.LocationLinkDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.ContactItem;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.adapter.ContactAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExhibitionContactFragment extends SherlockFragment {

	TextView personName_1;
	TextView personName_2;
	ListView contactList;

	/**
	 * Rows currently shown in contactList. The item click listener indexes this field by position,
	 * so it must be replaced together with the adapter, as retrieveId does.
	 */
	private List<ContactItem> contactItems;
	
	
	/* DataBase */
	private DaoSession daoSession;
	private DaoMaster daoMaster;
	private ExhibitionDao exhibDao;
	private Exhibition e;
	LayoutInflater inflater;

	/**
	 * Row id of the exhibition to show. It starts at 0 until retrieveId sets it.
	 */
	Long id = (long) 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.exhibition_contact, container,
				false);

		personName_1 = (TextView) view
				.findViewById(R.id.exhibition_contact_name_1);

		personName_2 = (TextView) view
				.findViewById(R.id.exhibition_contact_room);
		
		contactList = (ListView) view.findViewById(R.id.listView1);

		// Kept so that onViewCreated and retrieveId can build a new ContactAdapter without an
		// inflater being passed in.
		this.inflater = inflater;
		
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		
		// Every load takes the shared master from DBHelper but opens a new session, so entities
		// come from that session's cache and not from an earlier one.
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();

		exhibDao = daoSession.getExhibitionDao();
		
		e = exhibDao.loadByRowId(id);

		contactItems = fillContactItemList(e);

		contactList.setAdapter(new ContactAdapter(inflater, contactItems));
		// An id that retrieveId stored before the view existed fills the labels and handlers now.
		retrieveId(id);
	}

	/**
	 * Stores the id and, when the view exists, reloads the exhibition and rebinds the list, both
	 * labels and both click listeners. If no exhibition has that id, the widgets keep their
	 * previous contents and listeners.
	 */
	public void retrieveId(long id) {
			
		this.id = id;

		Log.i("exhibition", "id for person retrieved: " + id);
		if (getView() != null) { // Only perform Search when fragment is ready
									// to be viewed !
			daoMaster = DBHelper.getInstance(getActivity()
					.getApplicationContext());
			daoSession = daoMaster.newSession();

			exhibDao = daoSession.getExhibitionDao();
			LocationLinkDao locDao = daoSession.getLocationLinkDao();

			e = exhibDao.loadByRowId(id);
			if (e != null) {
				
				List<LocationLink> links = e.getLocationlinks();
				if(links != null && links.size()>0){
					
					// Only the first location link of the exhibition is considered, both here and
					// for the label and map below.
					Location loc = links.get(0).getLocation();
					// Links of type 5 on that location hold an "x,y" coordinate string, which this
					// block reads and logs.
					List<LocationLink> link = locDao.queryBuilder().where(
								LocationLinkDao.Properties.Location_id.eq(loc.getId()),
								LocationLinkDao.Properties.Link_type.eq(5)).list();
					if(link != null && link.size() >0){
						String location = loc.getName();
						String coords = link.get(0).getCoordinates();
						Log.i("exhibition", location + " : " + coords);
						String[] coord = coords.split(",");
						Integer.valueOf(coord[0]);
						// stored coordinates may have a space after the comma
						if(coord[1].startsWith(" ")){
							coord[1].substring(1);
						}
						
						
				}
			}else{
				// Logged when the exhibition has no location links; the contact list and name are
				// still filled below.
				Log.i("exhibition", "not found");
			}
				
				contactItems = fillContactItemList(e);
				contactList.setAdapter(new ContactAdapter(inflater, contactItems));
				
				personName_1.setText(e.getName());
				
				// The location label is set only when a first link exists; otherwise it keeps
				// whatever text it had before.
				if(e.getLocationlinks() != null 
						&& e.getLocationlinks().size() > 0){
					LocationLink ll = e.getLocationlinks().get(0);
					if(ll != null){
						Location l = ll.getLocation();
						personName_2.setText(l.getName());
					}
				}
				// The anonymous listener reads the field e when clicked, so it opens the map for
				// whichever exhibition was loaded last.
				personName_2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						prepareMapWithCoordinates(e);						
					}
				});

				// Dispatch compares the item type with the same string resources that
				// fillContactItemList used as types. Address, street, zip, city and country items
				// match no branch, so tapping them does nothing.
				contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long rowId) {
						
						ContactItem clickedContact = contactItems.get(position);
						
						if(clickedContact.getType().equals(
								getActivity().getApplicationContext().getString(R.string.cat_mail))){
							Log.d("contact_mail", clickedContact.getOutline());
							
							String mail = clickedContact.getOutline();
							// ACTION_SEND with the "message/rfc822" type, shown through a chooser,
							// offers mail apps with the address prefilled as recipient.
							Intent mailIntent = new Intent(Intent.ACTION_SEND);
							mailIntent.setType("message/rfc822");
							mailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[]{mail});
							startActivity(Intent.createChooser(mailIntent, "Select email application."));
							
						}else if(clickedContact.getType().equals(
								getActivity().getApplicationContext().getString(R.string.cat_phone))){
							Log.d("contact_phone", clickedContact.getOutline());
							
							String tel = clickedContact.getOutline();
							// A leading plus becomes the international "00" prefix, e.g. "+49 30
							// 123" turns into "0049 30 123" before it goes into the "tel:" URI.
							if(tel.contains("+")){
								tel = tel.replace("+", "00");
							}
							final String callTel = "tel:"+tel;
							// The call is not started until the user confirms.
							// setCancelable(false) makes the user press Yes or No instead of
							// dismissing the dialog with back.
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				            builder.setMessage(String.format("Call %s?", tel))
			                    .setCancelable(false)
			                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int id) {
			                        	// ACTION_CALL dials at once rather than opening the
			                        	// dialer, which on Android needs the CALL_PHONE
			                        	// permission.
			                        	Intent intent = new Intent(Intent.ACTION_CALL);
			                        	intent.setData(Uri.parse(callTel));
			                        	startActivity( intent );
			                        }
			                    })
			                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
			                        public void onClick(DialogInterface dialog, int id) {
			                            dialog.cancel();
			                        }
			                    });
				            AlertDialog alert = builder.create();
			                alert.show();
							
							
						}else if(clickedContact.getType().equals(
								getActivity().getApplicationContext().getString(R.string.cat_web))){
							Log.d("contact_web", clickedContact.getOutline());
							String web = "http://";
							if(!clickedContact.getOutline().contains(web) && !clickedContact.getOutline().contains("https://")){
								web += clickedContact.getOutline();
							}else{
								web = clickedContact.getOutline();
							}
							
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(web));
							startActivity(i);
							
						}
					}
				});
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the list rows from the exhibition's non-empty fields in a fixed order: web, mail,
	 * phone, both address lines, street, zip, city, country. A null exhibition, or one with all
	 * fields null or empty, gives an empty list. The fragment must be attached, since the type
	 * labels come from getActivity().
	 */
	public List<ContactItem> fillContactItemList(Exhibition ex) {

		List<ContactItem> contactItems = new ArrayList<ContactItem>();

		if (ex != null) {

			if (ex.getUrl() != null && ex.getUrl().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_web));
				contactItem.setOutline(ex.getUrl());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (ex.getContact_email() != null
					&& ex.getContact_email().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_mail));
				contactItem.setOutline(ex.getContact_email());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (ex.getContact_phone() != null
					&& ex.getContact_phone().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_phone));
				contactItem.setOutline(ex.getContact_phone());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			// Both address lines share the cat_address type, so they can appear as two rows with
			// the same label.
			if (ex.getContact_address_1() != null
					&& ex.getContact_address_1().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_address));
				contactItem.setOutline(ex.getContact_address_1());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (ex.getContact_address_2() != null
					&& ex.getContact_address_2().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_address));
				contactItem.setOutline(ex.getContact_address_2());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (ex.getContact_street() != null
					&& ex.getContact_street().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_street));
				contactItem.setOutline(ex.getContact_street());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (ex.getContact_zip() != null && ex.getContact_zip().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_zip));
				contactItem.setOutline(ex.getContact_zip());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (ex.getContact_city() != null
					&& ex.getContact_city().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_city));
				contactItem.setOutline(ex.getContact_city());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (ex.getContact_country() != null
					&& ex.getContact_country().length() > 0) {

				ContactItem contactItem = new ContactItem();

				contactItem.setType(getActivity().getApplicationContext()
						.getString(R.string.cat_country));
				contactItem.setOutline(ex.getContact_country());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
		}

		return contactItems;
	}
	
	/**
	 * Launches the 2D map viewer if coordinates were set in the DB.
	 * @param s - the exhibition whose location is shown on the map.
	 */
	private void prepareMapWithCoordinates(Exhibition s){
		
		// The intent is built first but is started only after the coordinate link, the map record
		// and the map file have all been found.
		Intent intent = new Intent(getActivity().getApplicationContext(), Map2DActivity.class);
		
		// An exhibition without location links opens nothing.
		LocationLink link = s.getLocationlinks().size() > 0 ? s.getLocationlinks().get(0) : null;
		if(link != null){
			Location loc = link.getLocation();
			// The link of type 5 on the same location carries the coordinates, and its
			// reference_id is used as the ConfMap row id. If no such link exists, the method
			// returns without any message.
			List<LocationLink> links = daoSession.getLocationLinkDao().queryBuilder().where(
					LocationLinkDao.Properties.Location_id.eq(loc.getId()),
					LocationLinkDao.Properties.Link_type.eq(5)).list();
			if(links != null && links.size()>0){
				link = links.get(0);
				// The stored string is expected as "x,y". For example, "120, 45" splits into "120"
				// and " 45".
				String[] coords = link.getCoordinates().split(",");
				long map = link.getReference_id();
				int x = Integer.valueOf(coords[0]);
				
				String yVal;
				// stored coordinates may have a space after the comma
				if(coords[1].startsWith(" ")){
					// In the "120, 45" example, " 45" becomes "45"; Integer.valueOf would throw a
					// NumberFormatException on the leading space.
					yVal = coords[1].substring(1);
				}else{
					yVal = coords[1];
				}
				
				int y = Integer.valueOf(yVal);
				
				// Map2DActivity receives the pixel position, the map row id and the id of the
				// coordinate link under these extra keys.
				intent.putExtra("x-value", x);
				intent.putExtra("y-value", y);
				intent.putExtra("map", map);
				intent.putExtra("link", link.getId());
				
				
				ConfMapDao mapsDao = daoSession.getConfMapDao();
				// There are two "No Map found" cases: no ConfMap row for the reference id, or no
				// file for it in the medias directory.
				ConfMap map2 = mapsDao.loadByRowId(map);
				if(map2 != null){
					//only start if map exists on device
					File medias = new File(FileGrabberTask.getExternalAppDirectory(getActivity().getApplicationContext()), 
							"/medias");
					// The map record's description is used as the file name inside the app's
					// external medias directory.
					File mapFile = new File(medias, map2.getDescription());
					
					if(mapFile.exists()){
						Log.i("SessCoords", String.format("X: %d | Y: %d  Map: %d", x,y,map));
						startActivityForResult(intent, 0);
					}else{
						Toast.makeText(getActivity().getApplicationContext(), 
								"No Map found", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity().getApplicationContext(), 
							"No Map found", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		}
		
		
	}

}
