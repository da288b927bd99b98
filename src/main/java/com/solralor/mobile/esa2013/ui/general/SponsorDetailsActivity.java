/*
 * Shows one exhibition, looked up by row id from the "ExhibId" extra: its name and logo at the
 * top, then a single list. The list merges a contact section and a description section through a
 * MergeAdapter, and each section has a gray header from buildLabel. fillContactItemList turns each
 * filled-in contact field of the exhibition into a ContactItem. prepareMapWithCoordinates finds
 * the exhibition's map coordinates through location links and starts Map2DActivity with them, but
 * only if the map file exists on external storage.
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
import com.commonsware.cwac.merge.MergeAdapter;
import com.solralor.mobile.ConfMap;
import com.solralor.mobile.ConfMapDao;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.ExhibitionDao;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.LocationLinkDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.ContactItem;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.adapter.ContactAdapter;
import com.solralor.mobile.esa2013.ui.adapter.DescriptionAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SponsorDetailsActivity extends SherlockFragmentActivity {

    ListView contactList;
    TextView personName_1;
    ImageView exhibLogo;
    private DBHelper daoMaster;
    private DaoSession daoSession;
    /**
     * The displayed exhibition; null when no row matches the id, and every later step checks for
     * that.
     */
    Exhibition e;
    private List<ContactItem> contactItems;
    /**
     * Receives header views and sub-adapters in the order they are added, and that order is the
     * on-screen order.
     */
    private MergeAdapter adapter = null;

    /**
     * Needs the exhibition to have at least one location link, because get(0) is called on its
     * list without a size check.
     */
    private void prepareMapWithCoordinates(Exhibition exhibition) {
		Intent intent = new Intent(this, Map2DActivity.class);
		LocationLink link =  exhibition.getLocationlinks().get(0);
		if (link != null){
			
			Location loc = link.getLocation();
			LocationLinkDao locationlinkDao = daoSession.getLocationLinkDao();
			// Collects every link of the same location whose Link_type is 5; only the first is
			// used, and its coordinates and reference id give the map position.
			List<LocationLink> locationlinks = locationlinkDao.queryBuilder().where(LocationLinkDao.Properties.Location_id.eq(loc.getId()),LocationLinkDao.Properties.Link_type.eq(5)).list();
			// When no such link exists, the method returns without a message and nothing is
			// started.
			if (locationlinks != null && locationlinks.size() > 0){
				LocationLink link2 = locationlinks.get(0);
				// Coordinates are stored as "x,y", with an optional space after the comma.
				String[] coords = link2.getCoordinates().split(",");
				// The reference id is used as the ConfMap row id, and it is also passed to
				// Map2DActivity as "map".
				long map = link2.getReference_id();
				int x = Integer.valueOf(coords[0]);
				// Strips one leading space from y, so "120, 45" gives x=120 and y=45; any other
				// non-numeric text makes Integer.valueOf throw NumberFormatException.
				int y = Integer.valueOf(coords[1].startsWith(" ") ? coords[1].substring(1): coords[1]);
				intent.putExtra("x-value", x);
				intent.putExtra("y-value", y);
				intent.putExtra("map", map);
				intent.putExtra("link", link2.getId());
				ConfMapDao maps = daoSession.getConfMapDao();
				ConfMap map2 = maps.loadByRowId(map);
				if (map2 != null){
					File filedir = FileGrabberTask.getExternalAppDirectory(getApplicationContext());
					File file =  new File(filedir, "/medias");
					// The map image is expected at <external app directory>/medias/<ConfMap
					// description>.
					file =  new File(file,map2.getDescription());
					if(!file.exists())
					{ 
						// A missing file shows a toast and returns before the activity starts,
						// just as a missing ConfMap row does below.
						Toast.makeText(getApplicationContext(), "No Map found", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else
				{ 
					Toast.makeText(getApplicationContext(), "No Map found", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Log.i("SessCoords",String.format("X: %d | Y: %d  Map: %d", x,y,map));
				// Launched for a result with request code 0.
				startActivityForResult(intent, 0); 
			}
			
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sponsor_contact);

        daoMaster = DBHelper.getInstance(getApplicationContext());
        daoSession = daoMaster.newSession();

        Bundle extras = getIntent().getExtras();
        // Needs the launching intent to carry extras; a missing "ExhibId" key gives 0 from
        // getLong.
        final Long id = extras.getLong("ExhibId");
        ExhibitionDao exhibitionDao = daoSession.getExhibitionDao();
        e = exhibitionDao.loadByRowId(id);
        adapter = new MergeAdapter();

        personName_1 = (TextView) findViewById(R.id.sponsor_contact_name_1);
        exhibLogo = (ImageView) findViewById(R.id.sponsor_logo);

        LocationLinkDao lDao = daoSession.getLocationLinkDao();

        if (e != null) {
            List<LocationLink> links = e.getLocationlinks();
            personName_1.setText(e.getName());
            // A named logo comes from the "sponsors/" asset folder; with no name, the bundled
            // oldman_list drawable is shown instead.
            if (e.getLogo_name() != null) {
                exhibLogo.setImageDrawable(AssetIOHelper.getInstance().loadImageFromAsset(getApplicationContext(), "sponsors/", e.getLogo_name()));
            } else {
                Drawable myIcon = getApplicationContext().getResources().getDrawable(R.drawable.oldman_list);
                exhibLogo.setImageDrawable(myIcon);
            }

        }
        contactList = (ListView) findViewById(R.id.listView1);
        // Also runs when e is null; fillContactItemList then returns an empty list, so the contact
        // section is skipped.
        contactItems = fillContactItemList(e);
        // The header is added only together with at least one item, so no empty "contact" header
        // appears.
        if (contactItems.size() > 0) {
            ContactAdapter contactAdapter = new ContactAdapter(getLayoutInflater(), contactItems);
            adapter.addView(buildLabel(this.getString(R.string.contact)));
            adapter.addAdapter(contactAdapter);

        }
        // The description fills one row of its own DescriptionAdapter, placed below the contact
        // section.
        if (e != null && e.getDescription() != null && !e.getDescription().isEmpty()) {
            List<String> contacts2 = new ArrayList<String>();
            contacts2.add(e.getDescription());
            DescriptionAdapter contactAdapter2 = new DescriptionAdapter(getLayoutInflater(), contacts2);

            adapter.addView(buildLabel(this.getString(R.string.catDescription)));
            adapter.addAdapter(contactAdapter2);
        }
        // Set only after every section has been added, so the list shows header, contacts, header,
        // description.
        contactList.setAdapter(adapter);

    }

    public List<ContactItem> fillContactItemList(Exhibition ex) {
        List<ContactItem> contactItems = new ArrayList<ContactItem>();
        if (ex != null) {

            if (ex.getUrl() != null && ex.getUrl().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_web));
                contactItem.setOutline(ex.getUrl());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_email() != null && ex.getContact_email().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_mail));
                contactItem.setOutline(ex.getContact_email());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_phone() != null && ex.getContact_phone().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_phone));
                contactItem.setOutline(ex.getContact_phone());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_address_1() != null && ex.getContact_address_1().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_address));
                contactItem.setOutline(ex.getContact_address_1());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_address_2() != null && ex.getContact_address_2().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_address));
                contactItem.setOutline(ex.getContact_address_2());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_street() != null && ex.getContact_street().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_street));
                contactItem.setOutline(ex.getContact_street());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_zip() != null && ex.getContact_zip().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_zip));
                contactItem.setOutline(ex.getContact_zip());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_city() != null && ex.getContact_city().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_city));
                contactItem.setOutline(ex.getContact_city());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }
            if (ex.getContact_country() != null && ex.getContact_country().length() > 0) {
                ContactItem contactItem = new ContactItem();
                contactItem.setType(this.getApplicationContext().getString(R.string.cat_country));
                contactItem.setOutline(ex.getContact_country());
                contactItem.setIconId(0);
                contactItems.add(contactItem);
            }

        }

        return contactItems;
    }

    /**
     * Builds a section header: a gray bar at least 20 px high with centered white text.
     * setTextSize(20) is in scaled pixels.
     */
    private View buildLabel(String labelText) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Display width is taken as the minimum width, so the header spans the screen.
        int width = dm.widthPixels;

        LinearLayout lin = new LinearLayout(getApplicationContext());
        lin.setMinimumHeight(20);
        lin.setGravity(Gravity.CENTER_HORIZONTAL);
        lin.setMinimumWidth(width);
        lin.setBackgroundColor(Color.parseColor("#575757"));

        TextView result = new TextView(getApplicationContext());
        result.setTextSize(20);
        result.setText(labelText);
        result.setTextColor(Color.WHITE);
        result.setGravity(Gravity.CENTER_HORIZONTAL);
        lin.addView(result);
        return lin;
    }
}
