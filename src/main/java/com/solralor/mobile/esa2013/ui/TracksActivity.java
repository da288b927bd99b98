/*
 * Hosts the track list screen and handles a track selection in one of two ways. When the session
 * info fragment is not part of the current layout, the selection opens a separate details
 * activity. Otherwise the session is loaded from the database into s, and the id is handed to the
 * info, role and presentation fragments. A headless fragment with an options menu is shown while a
 * session is loaded, so that onPrepareOptionsMenu offers the session actions. Those actions read s
 * and write favorites through the DAO session opened in onCreate.
 */
package com.solralor.mobile.esa2013.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.EventCreatorForCalendar;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.fragments.PresentationListFragment;
import com.solralor.mobile.esa2013.ui.fragments.RoleListFragment;
import com.solralor.mobile.esa2013.ui.fragments.SessionInfoFragment;
import com.solralor.mobile.esa2013.ui.fragments.TracksFragment;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class TracksActivity extends SlidingFragmentActivity implements TracksFragment.OnTrackSelectedListener
{

    /**
     * Headless menu fragment, kept so that a later selection with no session can hide it.
     */
    Fragment mFragment1;
    /**
     * Session loaded by the last selection in the two-pane layout; null until then, or when the
     * row id matched nothing.
     */
    SessionEvent s;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SessionEventDao sessionsDao;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Session actions are only offered while a session is loaded, because the handlers below
        // dereference s; the menu is built anew on each prepare.
        menu.clear();
        if (s!=null){
            MenuInflater inflater = getSupportMenuInflater();
            inflater.inflate(R.menu.session_menu, menu);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Adds the loaded session to the calendar with its title and outline; location and
        // description are passed empty.
        if (item.getItemId() == R.id.text)  {
            EventCreatorForCalendar eventCreator=new EventCreatorForCalendar(getApplicationContext(),s);
        String location="";
        String description="";
            eventCreator.createEventInCalendar(s.getTitle(), s.getOutline(), location, description);
        }
        else if(item.getItemId()==R.id.fav){

            Favorite fav=new Favorite();
            // The favorite refers to the session's id and is inserted only while the session has
            // none, so there is at most one favorite per session.
            fav.setReference_id(s.getId());
            fav.setFav_type(0);
            if (daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(s.getId()), FavoriteDao.Properties.Fav_type.eq(0)).count() == 0)
                daoSession.getFavoriteDao().insert(fav);
            // The icon switches even when the favorite already existed, since it is set outside
            // the count check.
            item.setIcon(R.drawable.inboxminus);
        }
        else if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainMenuActivity.class);
            // CLEAR_TOP returns to an existing main menu instance in the back stack and drops the
            // activities above it, instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    /**
     * Adds nothing to the menu itself; its only role is declaring setHasOptionsMenu, so that
     * adding, showing or hiding it makes the host rebuild its options menu.
     */
    public static class MenuFragment extends SherlockFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout_tracks);

        // Create and prepare the sliding menu
        SlidingMenuHelper menuHelper = new SlidingMenuHelper();
        menuHelper.prepareMenuSlider(this, getApplicationContext(), false, false);

        // Show the "back button" in the app's ActionBar
        ActionBar bar = getSupportActionBar();
        bar.setDisplayUseLogoEnabled(true);
        bar.setHomeButtonEnabled(true);

        // DBHelper hands out the DaoMaster; this activity opens its own session and keeps the
        // SessionEvent DAO for lookups by row id.
        daoMaster = DBHelper.getInstance(getApplicationContext());
        daoSession = daoMaster.newSession();
        sessionsDao=daoSession.getSessionEventDao();


    }


    @Override
    public void onTrackSelected(long id)  {

        Intent intent;
        SessionInfoFragment viewer = (SessionInfoFragment)
                getSupportFragmentManager().findFragmentById(R.id.tracks_session_info_fragment);
        RoleListFragment viewer2 = (RoleListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.tracks_role_list_fragment);
        PresentationListFragment viewer3 = (PresentationListFragment)
                getSupportFragmentManager().findFragmentById(R.id.tracks_presentation_list_fragment);

        // Determine if we're dealing with full view fragments or something different
        if (viewer == null || !viewer.isInLayout()) {
            // Single-pane case: the session id travels as the "SessionID" extra, and the details
            // activity loads it.
            intent = new Intent(getApplicationContext(), SessionDetailsExpanded.class);
            intent.putExtra("SessionID", id);
            startActivityForResult(intent, 0);
        }
        else {
            // loadByRowId returns null when no row matches, which leads to hiding the menu
            // fragment below.
            s=sessionsDao.loadByRowId(id);
            FragmentManager fm = getSupportFragmentManager();


            FragmentTransaction ft=fm.beginTransaction();
            if(s!=null) {
            // The tag lets the fragment be found again after the first add, so it is added once
            // and afterwards only shown.
            mFragment1 = fm.findFragmentByTag("f1");
                if (mFragment1 == null)
            {
                mFragment1 = new MenuFragment();

                ft.add(mFragment1, "f1");
            }
            ft.show(mFragment1);}
            else if (mFragment1 != null)
                ft.hide(mFragment1);
            ft.commit();
            // Info fragment
            viewer.retrieveId(id);
            // List of roles
            if(viewer2 != null){viewer2.retrieveId(id);}
            // List of presentations

            if(viewer3 != null){viewer3.retrieveId(id);}
        }

    }



}
