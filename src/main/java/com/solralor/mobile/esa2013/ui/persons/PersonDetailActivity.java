/*
 * Shows a person, loaded by the "PersonID" extra, under two action-bar tabs, "Contact" and
 * "Involved in". Each tab has its own fragment, which MyTabsListener adds to or removes from the
 * person container as the tab changes. The second tab appears only when the person has roles. The
 * options menu can save the person as a device contact with a picture, mark the person as a
 * favorite, or go back to the main menu. All menu handlers use the person field p set in onCreate.
 */
package com.solralor.mobile.esa2013.ui.persons;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;
import com.solralor.mobile.esa2013.helper.ContactCreator;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.fragments.PersonContactFragment;
import com.solralor.mobile.esa2013.ui.fragments.PersonInvolveFragment;

public class  PersonDetailActivity extends SherlockFragmentActivity 
{


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.contact_menu, menu);
	    return true;
	}

	/**
	 * Hands back the bitmap that a BitmapDrawable already holds. Any other drawable is drawn onto
	 * a new ARGB_8888 bitmap of its intrinsic size, so it needs positive intrinsic width and
	 * height.
	 */
	public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
           return ((BitmapDrawable)drawable).getBitmap();
        }

			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }
	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PersonDao personsDao;
	 /**
	  * Set once in onCreate and read by every menu handler.
	  */
	 Person p;
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    if ( item.getItemId() == R.id.text)
	    {
	        // Builds the device contact from p, with a picture as its photo.
	        ContactCreator CC = new ContactCreator(this, p);
	        AssetIOHelper assHelp = AssetIOHelper.getInstance();
	        Drawable myIcon;
	        // Uses the "thumb_"-prefixed copy of the vitae picture from the "persons/" asset
	        // folder, and falls back to the bundled keynote_list drawable when no picture name is
	        // set.
	        if (p.getVitae_picture() != null && !p.getVitae_picture().isEmpty()){
	        	myIcon = assHelp.loadImageFromAsset(getApplicationContext(), "persons/", "thumb_"+p.getVitae_picture());
	        }
	        else{
	        	myIcon = getApplicationContext().getResources().getDrawable(R.drawable.keynote_list);
	        }
	        // The display name joins first and last name with a space, e.g. "Ada" and "Lovelace"
	        // give "Ada Lovelace"; the two parts are also passed separately.
	        CC.createContact(p.getFirst_name()+" "+p.getLast_name(), p.getLast_name(), p.getFirst_name(), drawableToBitmap(myIcon)).show();
	    }else if(item.getItemId() == R.id.fav){
	    	Favorite fav = new Favorite();
	    	// The favorite refers to the person id and is inserted only while the person has none,
	    	// so marking the same person again adds no row.
	    	fav.setReference_id(p.getId());
	    	fav.setFav_type(2);
	    	FavoriteDao favDao = daoSession.getFavoriteDao();
	    	if (favDao.queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(p.getId()), FavoriteDao.Properties.Fav_type.eq(2)).count() == 0)
	    		favDao.insert(fav);
	    }else if (item.getItemId() == android.R.id.home){
	    	// CLEAR_TOP closes the activities above an existing main menu instead of stacking a
	    	// new one on top.
	    	Intent intent = new Intent(this, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
	    }
	    // Reports every item as handled, including ones that match no branch.
	    return true;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout_person);
        
        Intent launchingIntent = getIntent();
        // Needs extras with "PersonID" on the launching intent.
        final Long ID = launchingIntent.getExtras().getLong("PersonID");
	    //Get the DAOs
	    daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();
		personsDao = daoSession.getPersonDao();
		
		 // The code below assumes a row exists; a null p would fail at getRoles.
		 p =  personsDao.loadByRowId(ID);
		
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayUseLogoEnabled(true);
	    actionbar.setHomeButtonEnabled(true);
	    actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

	    
	    //The Two Tabs
	    
	    ActionBar.Tab contactTab = actionbar.newTab().setText("Contact");
	    ActionBar.Tab sessionTab = actionbar.newTab().setText("Involved in");
	    
	    PersonContactFragment contactFrag = new PersonContactFragment();
	    PersonInvolveFragment sessionFrag = new PersonInvolveFragment();
	    
	    // Both fragments get the person id before any tab is attached; only the contact fragment
	    // also gets a context.
	    contactFrag.retrieveId(ID,getApplicationContext());
	    sessionFrag.retrieveId(ID);
	    contactTab.setTabListener(new MyTabsListener(contactFrag));
	    sessionTab.setTabListener(new MyTabsListener(sessionFrag));
	    contactTab.setCustomView(makeTabDummy("Contact",R.drawable.rostrum));
	    sessionTab.setCustomView(makeTabDummy("Involved in", R.drawable.notepad  ));
	    
	    // As the first tab added, Contact becomes the selected tab, which calls onTabSelected and
	    // shows its fragment.
	    actionbar.addTab(contactTab);
	    
	    // A person with no roles gets only the Contact tab.
	    if(p.getRoles().size()>0)
	    	actionbar.addTab(sessionTab);
	    	    
    }
	
	
	/**
	 * Builds the custom tab view: white 10dp text with the icon on its left, centered, filling the
	 * bar's height.
	 */
	private TextView makeTabDummy(String text,int image)
	{
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
		tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		tv.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}
	
	/**
	 * Holds one fragment per tab: selecting the tab adds it to the person container, unselecting
	 * removes it, and reselecting does nothing.
	 */
	class MyTabsListener implements ActionBar.TabListener {
	    public Fragment fragment;

	    public MyTabsListener(Fragment fragment) {
	        this.fragment = fragment;
	    }

	    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	    }

	    /**
	     * The container's leftover views are cleared before the new one goes in.
	     */
	    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
	        LinearLayout lin = (LinearLayout)findViewById(R.id.fragment_container_person);
	        lin.removeAllViews();
	        ft.add(R.id.fragment_container_person, fragment, fragment.getTag());
	    }

	    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	        // Removing the fragment on unselect keeps only one tab's fragment in the container at
	        // a time.
	        ft.remove(fragment);
	    }
	}
	
}
