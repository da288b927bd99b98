/*
 * Hosts the person list and, on a person tap, either opens PersonDetailsExpanded with the row id
 * (single pane) or loads the Person into the contact and involvement fragments in the same layout
 * (two pane). The loaded person is kept in a field that the menu callbacks read later. Loading a
 * person also adds an empty options-menu fragment, which makes the host rebuild its menu so
 * onPrepareOptionsMenu can switch to the contact menu. That menu adds the person as a phone
 * contact or toggles a favorite row through the DAO session opened in onCreate.
 */
package com.solralor.mobile.esa2013.ui.persons;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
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
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.solralor.mobile.esa2013.ui.fragments.PersonContactFragment;
import com.solralor.mobile.esa2013.ui.fragments.PersonInvolveFragment;
import com.solralor.mobile.esa2013.ui.fragments.PersonListFragment;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.List;

public class PersonsActivity extends SlidingFragmentActivity
        implements PersonListFragment.OnPersonSelectedListener {
   
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Set only by the in-layout branch of onPersonSelected; stays null in single-pane use, so the
     * contact menu is never inflated there.
     */
    Person person;
    /**
     * Holds the headless MenuFragment found or added under tag "f1".
     */
    Fragment mFragment1;
    private PersonDao personsDao;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

    	// While no person is loaded, the menu built elsewhere is left unchanged; once one is, it
    	// is replaced with the contact menu.
    	if (person != null) {
				menu.clear();
				getSupportMenuInflater().inflate(R.menu.contact_menu, menu);
				
    	} 

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_person_list);

        SlidingMenuHelper menuHelper = new  SlidingMenuHelper();
        menuHelper.prepareMenuSlider(this, this.getApplicationContext(),
                false, false);


		// The DAO session opened here is used later by the favorite toggle, so it must exist
		// before any menu item is handled.
		daoMaster = DBHelper.getInstance(this.getApplicationContext());
		daoSession = daoMaster.newSession();  
		personsDao= daoSession.getPersonDao();
		ActionBar bar = getSupportActionBar();
		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeButtonEnabled(true);
		
    }
    
    /**
     * Turns any Drawable into a Bitmap for the contact photo: a BitmapDrawable hands back its own
     * bitmap, and any other drawable is painted onto a new ARGB bitmap of its intrinsic size (for
     * example 48 by 48).
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas, or the drawable paints at its old bounds and may leave
            // the bitmap blank or clipped.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }

	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
			
			if (item.getItemId()==R.id.text) {
				ContactCreator contactCreator = new ContactCreator(this, person);

				Drawable myDrawableImage;
				// When no picture name is stored, the bundled list icon is used; otherwise the
				// thumbnail is read from the persons/ asset folder with a "thumb_" prefix.
				if (person.getVitae_picture()==null || person.getVitae_picture().isEmpty()) {
					myDrawableImage = getApplicationContext().getResources().getDrawable( R.drawable.keynote_list);
				} else {
					AssetIOHelper assetIoHelper = AssetIOHelper.getInstance();
					myDrawableImage = assetIoHelper.loadImageFromAsset(getApplicationContext() , "persons/", "thumb_"+person.getVitae_picture()); 
				}

			 	// The display name is first and last name joined by one space, and the first and
			 	// last names are also passed separately.
			 	contactCreator.createContact(person.getFirst_name()+" "+person.getLast_name() , person.getLast_name() , person.getFirst_name() , drawableToBitmap(myDrawableImage) ).show();

			} else
			if (item.getItemId()==R.id.fav) {			

				 Favorite fav= new Favorite() ;
				 fav.setReference_id( person.getId() );
				 fav.setFav_type(2);
				 // Looks up existing favorites for this person id with type 2, so that each tap
				 // flips between marked and unmarked.
				 List<Favorite> f= daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(person.getId()),FavoriteDao.Properties.Fav_type.eq(2)).list();
				 // No match means the person is not yet a favorite: insert a row and show the
				 // filled icon. Otherwise every matching row is deleted in one transaction.
				 if (f.size()==0) {
					 daoSession.getFavoriteDao().insert(fav);
					 item.setIcon(R.drawable.rating_important);
					 Toast.makeText(this.getApplicationContext(), "marked as Favorite",Toast.LENGTH_SHORT).show();
				 } else {
					 daoSession.getFavoriteDao().deleteInTx(f);
					 item.setIcon( R.drawable.rating_not_important ); 					  
					 Toast.makeText(this.getApplicationContext(), "deleted Favorite",Toast.LENGTH_SHORT).show();
				 }
		
			/** refresh if necessary **/
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// Same refresh as in onPersonSelected: adding the menu fragment once under tag "f1"
			// and showing it makes the action bar menu be rebuilt.
			if (person!=null) {
				mFragment1 = fm.findFragmentByTag("f1");
				if (mFragment1 == null) {
					mFragment1 = new MenuFragment();
					ft.add(mFragment1, "f1");
				}	
				ft.show(mFragment1);					
			} else {
				ft.hide(mFragment1);		
			}			
			ft.commit();
			/** refresh end**/			
				 			 
    		// app icon in action bar clicked; go home
			} else
			if (item.getItemId()==android.R.id.home) {
				Intent intent = new Intent(this, MainMenuActivity.class);
			    // CLEAR_TOP finishes the activities above an existing MainMenuActivity instead of
			    // stacking a new copy on top.
			    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivity(intent);
			}
			
		return true;
	}

	/**
	 * Adds no items; it only declares an options menu, so that adding it causes the host's menu to
	 * be recreated.
	 */
	public static class MenuFragment extends SherlockFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setHasOptionsMenu(true);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
		{ 
		}
	}    
    
	   

	@Override
    public void onPersonSelected(long id) {
        // Show the data in-place when the contact fragment is part of the layout.
        PersonContactFragment contactFragment = (PersonContactFragment)
            getSupportFragmentManager().findFragmentById(R.id.persons_contact_fragment);
        
        PersonInvolveFragment involveFragment = (PersonInvolveFragment)
                getSupportFragmentManager().findFragmentById(R.id.persons_involve_fragment);
        

        // A missing contact fragment, or one not placed in the current layout, means single-pane
        // mode, so the details open in their own activity.
        if (contactFragment == null || !contactFragment.isInLayout()) {
        	// make Intent to launch Detail Activity.
        	Intent intent = new Intent(getApplicationContext(),
            PersonDetailsExpanded.class);

            // The detail activity reads the row id under the "PersonID" key.
            intent.putExtra("PersonID", id);
        	
        	this.startActivityForResult(intent, 0);
        } else { 
        	//load in fragment
        	person=personsDao.loadByRowId(id); 
    		// The person is loaded before this transaction, because the show/hide choice depends
    		// on whether loading found a row.
    		FragmentManager fm = getSupportFragmentManager();
    		FragmentTransaction ft = fm.beginTransaction();
    		if (person!=null) {
    			mFragment1 = fm.findFragmentByTag("f1");
    			if (mFragment1 == null) {
    				mFragment1 = new MenuFragment();
    				ft.add(mFragment1, "f1");
    			}	
    			ft.show(mFragment1);					
    		} else {
    			ft.hide(mFragment1);		
    		}			
    		ft.commit();

    		// The contact fragment always exists on this branch; the involvement fragment is
    		// refreshed only when it too is in the layout.
    		contactFragment.retrieveId(id,getApplicationContext());      	
            if (involveFragment != null && involveFragment.isInLayout()) {
            	involveFragment.retrieveId(id);
            } 
        }
    }
}
