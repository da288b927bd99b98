/*
 * Shows one session as tabs: it loads the session named by the intent's long extra "SessionID",
 * always adds an Info tab, and adds Persons and Presentations tabs only when the session has roles
 * or presentations. The options menu either hands the session to EventCreatorForCalendar or saves
 * it as a favourite. createEventInCalendar builds both calendar provider values and an ACTION_EDIT
 * intent from the session's start and end strings, and then opens the calendar editor.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;
import android.widget.TabHost;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.LinkMedia;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.EventCreatorForCalendar;
import com.solralor.mobile.esa2013.helper.TabFactory;
import com.solralor.mobile.esa2013.ui.RoleListActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationListActivity;
import com.solralor.mobile.esa2013.ui.sessions.SessionInfoActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SessionDetailsFragment extends SherlockActivity {

    private List<PresentationEvent> presentations;
    private List<Role> roles;
    private SessionEventDao sessionsDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Null when no row matches the id, in which case no tabs are added and the menu actions do
     * nothing.
     */
    private SessionEvent currSession;

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.session_menu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // With no session found there is nothing to add to the calendar or the favourites.
        if (currSession == null) {
            return true;
        }

        // The calendar helper is built with the session itself and given empty strings for the
        // date arguments.
        if (item.getItemId() == R.id.text) {
            EventCreatorForCalendar eventCreator = new EventCreatorForCalendar(getApplicationContext(), currSession);
            eventCreator.createEventInCalendar(currSession.getTitle(), currSession.getOutline(), "", "");
        }

        else if (item.getItemId() == R.id.fav) {
            Favorite fav = new Favorite();
            // The favorite refers to the session id and is inserted only while the session has
            // none, so a repeated tap adds no duplicate.
            fav.setReference_id(currSession.getId());
            // Type 0 marks a session favourite here; the count query filters on both id and type,
            // so a favourite with the same reference id but another type does not block this
            // insert.
            fav.setFav_type(0);
            if (daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(currSession.getId()), FavoriteDao.Properties.Fav_type.eq(0)).count() == 0)
                daoSession.getFavoriteDao().insert(fav);
        }
        return true;
    }

    /**
     * Builds two forms of the same event: ContentValues for a direct insert into the calendar
     * provider, and an edit intent whose begin and end times are the same millisecond values. The
     * intent's title and description come from currSession, while the ContentValues use the title
     * and addInfo arguments.
     */
    public void createEventInCalendar(String title, String addInfo,
                                      String startDate, String endDate) {


        final ContentValues eventValues = new ContentValues();
        Intent intent = new Intent( Intent.ACTION_EDIT );
        intent.setType("vnd.android.cursor.item/event");

        // The event is tied to calendar id 1.
        eventValues.put ( "calendar_id", 1);
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, addInfo);



        String start = currSession.getStart_date();

        String end = currSession.getEnd_date();

        Date dateStart = null;
        Date dateEnd = null;

        Calendar cal = Calendar.getInstance();

        // Parses values shaped like "2013-09-10T09:00:00+0200", where Z reads the numeric offset.
        // On a ParseException the stack trace is printed and the matching Date stays null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            dateStart = formatter.parse(start);
            dateEnd = formatter.parse(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calendar turns the Date into epoch milliseconds, and the same number goes into dtstart
        // and into the intent's beginTime.
        cal.setTime(dateStart);

        eventValues.put( "dtstart", cal.getTimeInMillis() );
        intent.putExtra("beginTime", cal.getTimeInMillis());

        cal.setTime(dateEnd);
        eventValues.put( "dtend", cal.getTimeInMillis() );
        intent.putExtra("endTime", cal.getTimeInMillis());


        intent.putExtra(CalendarContract.Events.TITLE, currSession.getTitle());
        intent.putExtra(CalendarContract.Events.DESCRIPTION, currSession.getOutline());

        // The Yes button inserts eventValues through the content resolver and No only cancels the
        // dialog; the editor intent below is started in either case.
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage("Event is added to your calendar. Are you sure you want to do this?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // insert returns the Uri of the new event row, which is logged.
                Uri eventUri = getApplicationContext().getContentResolver().insert( Uri.parse( "content://com.android.calendar/events" ), eventValues );
                Log.d("eventUri", eventUri.toString() );
            }
        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        startActivity(intent);

        }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.session_detail);

        TabHost tabHost = (TabHost) findViewById(R.id.tabhost_session);
        // The LocalActivityManager hosts the tab activities; dispatchCreate must run before
        // tabHost.setup receives it.
        LocalActivityManager activityManager = new LocalActivityManager(this, false);
        activityManager.dispatchCreate(savedInstanceState);
        tabHost.setup(activityManager);

        TabFactory factory = new TabFactory(this);


        // The intent must carry extras; Bundle.getLong returns 0 when the "SessionID" key is
        // absent.
        long id = getIntent().getExtras().getLong("SessionID");

        daoMaster = DBHelper.getInstance(getApplicationContext());
        daoSession = daoMaster.newSession();
        sessionsDao = daoSession.getSessionEventDao();

        currSession = sessionsDao.loadByRowId(
                id);

        if (currSession != null) {

            for (LinkMedia media:currSession.getMedias()) {

            }

            presentations = currSession.getPresentations();
            roles = currSession.getRoles();


            // Each tab activity gets the same id, so it can load the same session itself.
            tabHost.addTab(factory.createTab(SessionInfoActivity.class, this,
                    tabHost, getResources(), "info", "Info",
                    R.drawable.book_open, id));



            // Tabs are added in the order Info, Persons, Presentations, and a null or empty list
            // skips its tab.
            if (roles != null && roles.size() > 0) {
                tabHost.addTab(factory.createTab(RoleListActivity.class, this,
                        tabHost, getResources(), "role",
                        "Persons", R.drawable.rostrum, id));

            }
            if (presentations != null && presentations.size() > 0) {
                tabHost.addTab(factory.createTab(PresentationListActivity.class, this,
                        tabHost, getResources(), "presentations",
                        "Presentations", R.drawable.notepad, id));
            }

        }

    }

}
