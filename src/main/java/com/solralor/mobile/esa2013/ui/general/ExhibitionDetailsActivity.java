/*
 * Shows one exhibition's details, found by the "ExhibId" extra: its name, booth, logo, and a list
 * that joins contact rows and a description under grey header labels. onCreate opens a database
 * session kept in a field and loads the exhibition into e. It then builds a MergeAdapter from
 * fillContactItemList, buildLabel and the description. The booth text and the room menu item both
 * call prepareMapWithCoordinates. That method finds the map link for the exhibition's first
 * location and starts Map2DActivity with x, y, map and link extras, but only if that map's file
 * exists under the medias folder.
 */
package com.solralor.mobile.esa2013.ui.general;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.merge.MergeAdapter;
import com.solralor.mobile.ConfMap;
import com.solralor.mobile.ConfMapDao;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.LocationLinkDao;
import com.solralor.mobile.LocationLinkDao.Properties;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.ContactItem;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.adapter.ContactAdapter;
import com.solralor.mobile.esa2013.ui.adapter.DescriptionAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExhibitionDetailsActivity extends SherlockFragmentActivity {
	ListView contactList;
	ImageView exhibLogo;
	TextView personName_1, personName_2;
	/**
	 * Stays null when no exhibition row matches the id; the menu handler, onCreate and
	 * fillContactItemList each check for that.
	 */
	Exhibition e;
	/**
	 * Opened once in onCreate and reused later by prepareMapWithCoordinates for its lookups.
	 */
	private DaoSession daoSession;
	private DBHelper daoMaster;
	private List<ContactItem> contactItems;
	/**
	 * Combines header labels and row adapters into the single list shown in listView1.
	 */
	private MergeAdapter adapter = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.exhibition_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// CLEAR_TOP returns to an existing main menu instance and closes the activities
				// stacked above it.
				Intent intent = new Intent(ExhibitionDetailsActivity.this, MainMenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.room:
				// The room item does nothing until an exhibition has been loaded.
				if (e != null)
					prepareMapWithCoordinates(e);
				break;
		}
		return true;
	}

	/**
	 * Only the exhibition's first location link counts; for its location the query looks for links
	 * of type 5 and takes the first. That link's "x, y" coordinates and reference id set where the
	 * map opens. The method returns quietly when either list is empty, and shows "No Map found"
	 * when the map row or its file is missing.
	 */
	private void prepareMapWithCoordinates(Exhibition s) {
		Intent intent = new Intent(ExhibitionDetailsActivity.this, Map2DActivity.class);
		List<LocationLink> locationLinks = s.getLocationlinks();
		LocationLink link = (locationLinks != null && locationLinks.size() > 0) ? locationLinks.get(0) : null;
		if (link != null) {
			Location loc = link.getLocation();
			LocationLinkDao linkDao = daoSession.getLocationLinkDao();
			List<LocationLink> links = linkDao.queryBuilder().where(Properties.Location_id.eq(loc.getId()), Properties.Link_type.eq(5)).list();
			if (links != null && links.size() > 0) {
				LocationLink link2 = links.get(0);
				// Example: "120, 45" splits into "120" and " 45"; the single leading space is
				// stripped below, giving x = 120 and y = 45.
				String[] coords = link2.getCoordinates().split(",");
				// The reference id is used as the ConfMap row id when the map is loaded below.
				long map = link2.getReference_id();
				int x = Integer.valueOf(coords[0]);
				String yVal;
				if (coords[1].startsWith(" ")) {
					yVal = coords[1].substring(1);
				} else {
					yVal = coords[1];
				}
				int y = Integer.valueOf(yVal);
				intent.putExtra("x-value", x);
				intent.putExtra("y-value", y);
				intent.putExtra("map", map);
				intent.putExtra("link", link2.getId());
				// Only open the map if its file exists on the device.
				ConfMapDao mapsDao = daoSession.getConfMapDao();
				ConfMap map2 = mapsDao.loadByRowId(map);
				if (map2 != null) {
					File compDir = FileGrabberTask.getExternalAppDirectory(getApplicationContext());
					File medias = new File(compDir, "/medias");
					// The map file name comes from the map row's description, resolved inside the
					// app's external medias folder.
					File mapFile = new File(medias, map2.getDescription());
					if (mapFile.exists()) {
						Log.i("SessCoords", String.format("X: %d | Y: %d  Map: %d", x, y, map));
						startActivityForResult(intent,0);
					} else {
						Toast.makeText(getApplicationContext(), "No Map found", Toast.LENGTH_SHORT).show();
					}
				} else
					Toast.makeText(getApplicationContext(), "No Map found", Toast.LENGTH_SHORT).show();
			}
		}
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exhibition_contact);
		// DBHelper hands out one shared instance, and each activity opens its own session from it.
		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();

		Bundle extras = getIntent().getExtras();
		// getLong yields 0 when the extra is absent.
		Long id = extras.getLong("ExhibId");

		e = daoSession.getExhibitionDao().loadByRowId(id);

		adapter = new MergeAdapter();

		personName_1 = (TextView) findViewById(R.id.exhibition_contact_name_1);
		personName_2 = (TextView) findViewById(R.id.exhibition_contact_room);
		exhibLogo = (ImageView) findViewById(R.id.exhibition_logo);
		LocationLinkDao locDao = daoSession.getLocationLinkDao();
		if (e != null) {
			List<LocationLink> links = e.getLocationlinks();
			if (links != null && links.size() > 0) {
				Location loc = links.get(0).getLocation();
				List<LocationLink> link = locDao.queryBuilder().where(Properties.Location_id.eq(loc.getId()), Properties.Link_type.eq(5)).list();
				if (link != null && link.size() > 0) {
					String location = loc.getName();
					String coords = link.get(0).getCoordinates();
					Log.i("exhibition", location + " : " + coords);
					String[] coord = coords.split(",");
					int x = Integer.valueOf(coord[0]);
					String yVal;
					if (coord[1].startsWith(" ")) {
						yVal = coord[1].substring(1);
					} else {
						yVal = coord[1];
					}
				} 
			}
			else
			{
				Log.i("exhibition", "not found");
			}

			personName_1.setText(e.getName());
			// The booth line shows the first link's location name, placed into the visit_booth
			// format string.
			if(e.getLocationlinks() != null && e.getLocationlinks().size() > 0){
				LocationLink ll = e.getLocationlinks().get(0);
				if(ll != null){
					Location l = ll.getLocation();
					String booth = getApplicationContext().getString(R.string.visit_booth);
					personName_2.setText(String.format(booth, l.getName()));
				}
			}
			// Tapping the booth text opens the same map as the room menu item.
			personName_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					prepareMapWithCoordinates(e);
				}
			});
			// A logo name loads the asset "exhibition/thumb_<logo name>"; an empty or missing name
			// falls back to the bundled default drawable.
			if(e.getLogo_name() != null && !e.getLogo_name().isEmpty()){
				exhibLogo.setImageDrawable(AssetIOHelper.getInstance().loadImageFromAsset(getApplicationContext(),"exhibition/","thumb_"+e.getLogo_name()));
			}else{
				//Set default-image
				Drawable myIcon = getResources().getDrawable( R.drawable.building_list_2 );
				exhibLogo.setImageDrawable(myIcon);
			}
		}

		contactList = (ListView) findViewById(R.id.listView1);
		
		// Returns an empty list for a null exhibition, so the contact section and its label are
		// left out.
		contactItems = fillContactItemList(e);
		if(contactItems.size()>0){
			ContactAdapter contactAdapter = new ContactAdapter(getLayoutInflater(), contactItems);
			// Each label view is added before its adapter, so the header appears above its rows.
			adapter.addView(buildLabel(getString(R.string.contact)));
			adapter.addAdapter(contactAdapter);
		}
		// The description goes in as a one-item list, so it shows as a single row under its own
		// header.
		if(e != null && e.getDescription()!= null && !e.getDescription().isEmpty()){
			List<String> contacts = new ArrayList<String>();
			contacts.add(e.getDescription());
			DescriptionAdapter contactAdapter = new DescriptionAdapter(getLayoutInflater(), contacts);
			adapter.addView(buildLabel(getString(R.string.catDescription)));
			adapter.addAdapter(contactAdapter);
		}
		
		contactList.setAdapter(adapter);
	}

	/**
	 * Builds one ContactItem for each non-empty field, in a fixed order: web, mail, phone, address
	 * 1, address 2, street, zip, city, country. Both address lines share the cat_address label,
	 * and every item gets icon id 0. For example, an exhibition with only a URL and a city yields
	 * two items, web then city. A null exhibition yields an empty list.
	 */
	public List<ContactItem> fillContactItemList(Exhibition ex) {
		List<ContactItem> contactItems = new ArrayList<ContactItem>();

		if (ex != null) {
			if (ex.getUrl() != null && ex.getUrl().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_web));
				contactItem.setOutline(ex.getUrl());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (ex.getContact_email() != null && ex.getContact_email().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_mail));
				contactItem.setOutline(ex.getContact_email());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (ex.getContact_phone() != null && ex.getContact_phone().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_phone));
				contactItem.setOutline(ex.getContact_phone());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			
			//address
			if (ex.getContact_address_1() != null && ex.getContact_address_1().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_address));
				contactItem.setOutline(ex.getContact_address_1());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (ex.getContact_address_2() != null && ex.getContact_address_2().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_address));
				contactItem.setOutline(ex.getContact_address_2());
				contactItem.setIconId(0);

				contactItems.add(contactItem);
			}
			if (ex.getContact_street() != null && ex.getContact_street().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_street));
				contactItem.setOutline(ex.getContact_street());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (ex.getContact_zip() != null && ex.getContact_zip().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_zip));
				contactItem.setOutline(ex.getContact_zip());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (ex.getContact_city() != null && ex.getContact_city().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_city));
				contactItem.setOutline(ex.getContact_city());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (ex.getContact_country() != null && ex.getContact_country().length() > 0) {
				ContactItem contactItem = new ContactItem();
				contactItem.setType(getApplicationContext().getString(R.string.cat_country));
				contactItem.setOutline(ex.getContact_country());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
		}
		return contactItems;
	}
	
/**
 * Builds a section header: a grey bar at least as wide as the display in pixels and at least 20
 * pixels tall, holding centred white text at 20 scaled pixels.
 */
private View buildLabel(String title) {
	DisplayMetrics metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	int width = metrics.widthPixels;
	
	LinearLayout lin = new LinearLayout(getApplicationContext());
	lin.setMinimumHeight(20);
	lin.setGravity(Gravity.CENTER_HORIZONTAL);
	lin.setMinimumWidth(width);
	lin.setBackgroundColor(Color.parseColor("#575757"));
	TextView result = new TextView(getApplicationContext());
	
	result.setTextSize(20.0f);
	result.setText(title);
	result.setTextColor(Color.WHITE);
	result.setGravity(Gravity.CENTER_HORIZONTAL);
	
	lin.addView(result);
	
	return lin;
	}
}
