/*
 * Runs the app's main sliding-menu screen. On creation it builds the content view, sliding menu
 * and action bar, shows any "notify" text carried by the launching intent, sends a cloud-messaging
 * registration request when isConnected reports a network, and opens a database session whose
 * event types, groups and menu links it logs. The action bar offers search, a background data
 * update guarded by isConnected, and the home button that toggles the sliding menu.
 * onActivityResult takes request-code-0 results with a "SCAN_RESULT" string in the app's custom
 * URL scheme and opens the session, person, abstract or presentation detail screen whose row id is
 * the last path segment.
 */
package com.solralor.mobile.esa2013.ui;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.ConfAbstractDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.EventGroup;
import com.solralor.mobile.EventGroupDao;
import com.solralor.mobile.EventType;
import com.solralor.mobile.EventTypeDao;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.MenuLinkDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.DataImporter;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;
import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainMenuActivity extends SlidingFragmentActivity implements
        EditNoteDialog.EditNoteDialogListener {

    /**
     * Read from resources in onCreate and sent as the "sender" extra of the registration request.
     */
    private String senderID;
    /**
     * Created in onCreate; the update menu item calls it to start a background import.
     */
    private DataImporter importer;

    /**
     * Assigned in onCreate; onActivityResult reassigns daoMaster and daoSession when it handles a
     * scan.
     */
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private EventTypeDao eventTypeDao;
    private EventGroupDao eventGroupDao;
    private MenuLinkDao menuLinkDao;

    /**
     * The screen size class is masked out of screenLayout and compared with large. For example, a
     * normal screen (size class 2) turned to landscape is below large (3), so it is pinned back to
     * portrait. Large and extra-large screens keep landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i("orientation", "orientation changed");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                && (getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Log.i("orientation", "orientation to portrait");
        }
    }

    /**
     * Handles a new intent delivered to a running instance; its "notify" text gets a long toast.
     * The intent is not passed to setIntent, so getIntent() keeps returning the launching intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getExtras() != null) {
            String message = intent.getStringExtra("notify");
            if (message != null) {
                Log.i("notified", message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returning true lets the inflated main_menu be displayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);

        return true;
    }

    /**
     * Dispatches on the item id and returns true for every item, including ids it does not match.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_menu) {
            onSearchRequested();
        } else if (item.getItemId() == R.id.update_menu) {
            // The import starts only with a network; otherwise a non-cancelable dialog asks
            // whether to open the wifi settings.
            if (isConnected()) {
                importer.importDataInBackground();
                getSlidingMenu().invalidate();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Offline Mode. Turn Wifi on?")
                        .setCancelable(false)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        Intent wifiOptionsIntent = new Intent(
                                                android.provider.Settings.ACTION_WIFI_SETTINGS);
                                        // Uses request code 0, the same code onActivityResult
                                        // checks, but that handler acts only when resultCode is
                                        // RESULT_OK.
                                        startActivityForResult(wifiOptionsIntent,
                                                0);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            }

        } else if (item.getItemId() == android.R.id.home) {
            // The home button opens or closes the sliding menu.
            toggle();
        }
        return true;

    }

    /**
     * Returns true when the mobile or wifi state is CONNECTED or CONNECTING. For example, a device
     * with no mobile radio (state null) and wifi CONNECTING returns true. DISCONNECTED, SUSPENDED,
     * UNKNOWN or a null state count as offline.
     */
    public boolean isConnected() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo.State mobile = null;
        try {
            // On devices without a mobile radio getNetworkInfo returns null, which the catch turns
            // into a null state.
            mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        NetworkInfo.State wifi = null;
        try {
            // A null wifi result is handled the same way.
            wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // Mobile is checked first; a match on either network alone sets the result.
        boolean connected = false;
        if ((mobile != null)
                && (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING)) {
            connected = true;
        } else if ((wifi != null)
                && (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)) {
            connected = true;
        }
        return connected;
    }

    /**
     * Hides the title and logo, shows the home icon with the up affordance and uses the showlines
     * drawable. The home item this creates is the android.R.id.home that onOptionsItemSelected
     * answers with toggle().
     */
    public void prepareActionBar(SlidingFragmentActivity activity) {
        ActionBar bar = activity.getSupportActionBar();

        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowHomeEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setIcon(R.drawable.showlines);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the registration block below, which needs it.
        senderID = getApplicationContext().getString(R.string.sender_id);

        importer = new DataImporter(this, this);
        setContentView(R.layout.sliding_main);
        // The returned instance is discarded here and fetched again when the DAOs are opened.
        DBHelper.getInstance(getApplicationContext());
        new SlidingMenuHelper().prepareMenuSlider(this, getApplicationContext(), false, false);
        prepareActionBar(this);

        // handle push notifications
        if (getIntent().getExtras() != null) {
            String message = getIntent().getStringExtra("notify");
            if (message != null) {
                Log.i("notified", message);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        // handling cloud messaging
        if (this.isConnected()) {
            // This is the legacy C2DM registration request, aimed at the Google services package.
            // The "app" extra is a PendingIntent that identifies this application, and "sender"
            // carries senderID. It is sent only when a network is up, so an offline start skips
            // registration.
            Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
            registrationIntent.setPackage("com.google.android.gsf");
            registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
            registrationIntent.putExtra("sender", senderID);
            startService(registrationIntent);
        }

        // open DB session and DAOs
        daoMaster = DBHelper.getInstance(getApplicationContext());
        daoSession = daoMaster.newSession();
        eventTypeDao = daoSession.getEventTypeDao();
        eventGroupDao = daoSession.getEventGroupDao();
        menuLinkDao = daoSession.getMenuLinkDao();

        // check all EventTypes
        for (EventType et : eventTypeDao.loadAll())
            if (et != null)
                Log.d("EventType", et.getName());
        // check all EventGroups
        for (EventGroup eg : eventGroupDao.loadAll())
            if (eg != null)
                Log.d("EventGroup", eg.getName());
        // check all MenuLinks
        for (MenuLink ml : menuLinkDao.loadAll())
            if (ml != null)
                Log.d("MenuLink", ml.getTitle_en());
    }

    /**
     * Starts the analytics session with the token from resources; onStop ends it. The sliding menu
     * is then toggled.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, getApplicationContext().getString(R.string.analytics_token));
        toggle();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * After a stop, Android calls onRestart and then onStart, so toggle() runs here and again in
     * onStart before onResume calls showMenu().
     */
    protected void onRestart() {
        super.onRestart();
        toggle();
    }

    /**
     * The sliding menu is shown each time the activity comes to the foreground.
     */
    protected void onResume() {
        super.onResume();
        showMenu();
    }

    /**
     * The custom URL scheme is read from resources on every call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String URL_SCHEME = getApplicationContext().getString(
                R.string.custom_url_scheme);

        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                // The scan format is read but not used.
                intent.getStringExtra("SCAN_RESULT_FORMAT");
                // Handle successful scan

                Toast.makeText(getApplicationContext(), contents, Toast.LENGTH_SHORT).show();

                Uri uri = Uri.parse(contents);
                String lastSegment = uri.getLastPathSegment();

                // Anything not starting with the app's scheme and "://" gets "Not Found". This
                // follows the toast above, which always shows the raw contents.
                if (contents != null && contents.startsWith(URL_SCHEME + "://")) {

                    try {
                        // A non-numeric or missing last segment makes parseLong throw
                        // NumberFormatException, which the catch reports as "Not Found".
                        long id = Long.parseLong(lastSegment);
                        Log.d("QR", contents);
                        Log.d("QR", "id: " + id);

                        daoMaster = DBHelper.getInstance(getApplicationContext());
                        daoSession = daoMaster.newSession();
                        PersonDao personsDao = daoSession.getPersonDao();
                        SessionEventDao sessionDao = daoSession.getSessionEventDao();
                        PresentationEventDao presentationDao = daoSession.getPresentationEventDao();
                        ConfAbstractDao abstractDao = daoSession.getConfAbstractDao();

                        Intent target;

                        // The target type is found by substring over the whole string, tested in
                        // the order session, person, abstract, presentation, so the first word
                        // found wins. A string containing none of them opens nothing. Each detail
                        // screen reads its id under its own key: SessionID, PersonID, AbsNo or
                        // PresId.
                        if (contents.contains("session")) {
                            SessionEvent session = sessionDao.loadByRowId(id);
                            if (session != null) {
                                target = new Intent(this, SessionDetailsExpanded.class);
                                target.putExtra("SessionID", id);
                                // Detail screens are also started with request code 0, so their
                                // results come back to this method.
                                startActivityForResult(target, 0);
                            } else {
                                Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_SHORT).show();
                            }
                        } else if (contents.contains("person")) {
                            Person person = personsDao.loadByRowId(id);

                            if (person != null) {
                                target = new Intent(this, PersonDetailsExpanded.class);
                                target.putExtra("PersonID", id);
                                startActivityForResult(target, 0);
                            } else {
                                Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_SHORT).show();
                            }
                        } else if (contents.contains("abstract")) {
                            ConfAbstract confAbstract = abstractDao.loadByRowId(id);

                            if (confAbstract != null) {
                                target = new Intent(this, AbstractDetailActivity.class);
                                target.putExtra("AbsNo", id);
                                startActivityForResult(target, 0);
                            } else {
                                Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_SHORT).show();
                            }
                        } else if (contents.contains("presentation")) {
                            PresentationEvent presentation = presentationDao.loadByRowId(id);

                            if (presentation != null) {
                                target = new Intent(this, PresentationDetailsExpanded.class);
                                target.putExtra("PresId", id);
                                startActivityForResult(target, 0);
                            } else {
                                Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Not Found", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Shows the note editing dialog.
     */
    private void showEditDialog(Context context, long id, int type) {
        // The dialog is shown through the support fragment manager under a fixed tag.
        FragmentManager fm = getSupportFragmentManager();
        EditNoteDialog editNoteDialog = new EditNoteDialog(context, id, type);
        editNoteDialog.setContext(context);
        editNoteDialog.show(fm, "fragment_edit_note_dialog");

    }

    /**
     * EditNoteDialogListener callback; it echoes the entered text in a toast.
     */
    @Override
    public void onFinishEditDialog(String inputText) {
        Toast.makeText(this, "Hi, " + inputText, Toast.LENGTH_SHORT).show();
    }
}
