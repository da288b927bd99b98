/*
 * Refreshes the local conference tables from a web service. importDataInBackground first copies
 * top-level assets to external medias and shows a spinner. A worker thread then walks every
 * ConferenceEntityType, fetching each table as a JSON array, parsing it with Gson and replacing
 * that table's rows through its DAO. Once all tables are processed, a Runnable posted to a Handler
 * dismisses the spinner, sets updateDone and swaps in the menu fragment. The method must be called
 * on the UI thread, because the Handler, the dialog and the fragment transaction all rely on that
 * thread.
 */
package com.solralor.mobile.esa2013.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.ConfAbstractDao;
import com.solralor.mobile.ConfMap;
import com.solralor.mobile.ConfMapDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.EventGroup;
import com.solralor.mobile.EventGroupDao;
import com.solralor.mobile.EventType;
import com.solralor.mobile.EventTypeDao;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.ExhibitionDao;
import com.solralor.mobile.GeneralInformation;
import com.solralor.mobile.GeneralInformationDao;
import com.solralor.mobile.LinkMedia;
import com.solralor.mobile.LinkMediaDao;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationDao;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.LocationLinkDao;
import com.solralor.mobile.Media;
import com.solralor.mobile.MediaDao;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.MenuLinkDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.Role;
import com.solralor.mobile.RoleDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.ConferenceEntityType;
import com.solralor.mobile.esa2013.ui.fragments.IconizedMenuSliderFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import de.greenrobot.dao.AbstractDao;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DataImporter {

    /**
     * Set to false when an import starts and to true only by the UI callback. If the screen has
     * lost its window, the flag stays false.
     */
    private boolean updateDone;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private SessionEventDao sessionsDao;
    private PresentationEventDao presentationsDao;
    private PersonDao personsDao;
    private RoleDao rolesDao;
    private ConfAbstractDao abstractsDao;
    private MediaDao mediasDao;
    private LinkMediaDao linkMediasDao;
    private LocationDao locationsDao;
    private LocationLinkDao locationsLinksDao;
    private ConfMapDao mapsDao;
    private GeneralInformationDao generalInfoDao;
    private ExhibitionDao exhibitionsDao;
    private EventTypeDao eventTypeDao;
    private EventGroupDao eventGroupDao;
    private MenuLinkDao menuLinkDao;

    Context context;
    Activity activity;

    public DataImporter (Context context, Activity activity){
        this.context = context;
        this.activity = activity;

        // The first DataImporter in a process may copy the bundled database and media here,
        // through DBHelper.getInstance.
        daoMaster = DBHelper.getInstance(context);
        daoSession = daoMaster.newSession();

        sessionsDao = daoSession.getSessionEventDao();
        presentationsDao = daoSession.getPresentationEventDao();
        personsDao = daoSession.getPersonDao();
        rolesDao = daoSession.getRoleDao();
        abstractsDao = daoSession.getConfAbstractDao();
        mediasDao = daoSession.getMediaDao();
        linkMediasDao = daoSession.getLinkMediaDao();
        locationsDao = daoSession.getLocationDao();
        locationsLinksDao = daoSession.getLocationLinkDao();
        mapsDao = daoSession.getConfMapDao();
        generalInfoDao = daoSession.getGeneralInformationDao();
        exhibitionsDao = daoSession.getExhibitionDao();
        eventTypeDao = daoSession.getEventTypeDao();
        eventGroupDao = daoSession.getEventGroupDao();
        menuLinkDao = daoSession.getMenuLinkDao();

    }

    public boolean isUpdateDone() {
        return updateDone;
    }

    public void setUpdateDone(boolean updateDone) {
        this.updateDone = updateDone;
    }

    public void importDataInBackground() {
        // This runs on the calling thread before the spinner appears, so copying the assets blocks
        // that thread.
        copyFilesFromAssetToFolder();
        setUpdateDone(false);

        // Created on the calling thread, so posted work runs back on that thread's looper.
        final Handler uiThreadCallback = new Handler();
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.update_in_progress));
        progressDialog.show();

        final Runnable runInUIThread = new Runnable() {
            @Override
            public void run() {
                // A home screen closed or turned meanwhile has lost its window, and the dialog's:
                // there is no dialog left to dismiss and no screen to show the menu in.
                if (activity.getWindow().getDecorView().getWindowToken() == null) {
                    return;
                }
                progressDialog.dismiss();
                setUpdateDone(true);



                // The activity must be a SherlockFragmentActivity, or this cast throws
                // ClassCastException, and its layout must contain R.id.layout.
                FragmentManager fm = ((SherlockFragmentActivity)activity).getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                Fragment fragment = new IconizedMenuSliderFragment();

                ft.replace(R.id.layout, fragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);

                // Lets the commit go through even after the activity has saved its state,
                // accepting that the transaction may be lost if the activity is restored.
                ft.commitAllowingStateLoss();


            }
        };

        new Thread() {
            @Override
            public void run() {
                // Only fields marked with @Expose in the entity classes are read from the JSON.
                Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

                // values() follows declaration order, so sessions are imported first and menulinks
                // last. Each table is fetched and written separately, so earlier tables stay
                // replaced if a later one fails.
                for (ConferenceEntityType cet : ConferenceEntityType.values()) {
                    try {
                        // The boolean result is ignored. A failed connection leaves that table
                        // untouched and the loop moves on to the next type.
                        importInDatabase(gson, cet.name(), cet.getCode(), cet.isTest());
                    } catch (JsonParseException e) {
                        // A malformed download leaves that table as it was.
                    }
                }

                // Posted only after every type has been attempted, so the menu appears once the
                // whole import has run.
                uiThreadCallback.post(runInUIThread);
            }
        }.start();
    }

    /**
     * Replaces the table's rows with the downloaded ones; an empty download (null) keeps them.
     */
    private <T> void replaceRows(AbstractDao<T, ?> dao, T[] rows) {
        // Gson returns null for an empty body but an empty array for "[]". An empty body therefore
        // keeps the rows, while "[]" deletes every row and inserts none.
        if (rows != null) {
            dao.deleteAll();
            dao.insertInTx(rows);
        }
    }

    /**
     * Unlike DBHelper's copy, this one keeps existing files: only names missing from external
     * medias are written, so files already there are not overwritten.
     */
    private void copyFilesFromAssetToFolder()
    {
        File dir = FileGrabberTask.getExternalAppDirectory(context);
        File mediasFolder = new File(dir , "/medias");

        if (!mediasFolder.exists()) {
            mediasFolder.mkdirs();

        }

        try
        {
            final AssetManager assetManager = context.getAssets();
            // Lists the asset root. Only names with a dot and no slash are copied.
            String[] files = assetManager.list("");
            for(String filename : files) {
                if (filename.contains(".") && !filename.contains("/")) {

                    InputStream in = assetManager.open(filename);
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    new DataInputStream(in).readFully(buffer);
                    in.close();

                    if (!fileExist(filename)) {
                        FileOutputStream fout = new FileOutputStream(mediasFolder + "/" + filename);
                        fout.write(buffer);

                        fout.close();
                    }
                }
            }
        }
        catch (IOException e)
        {
            // One failing asset ends the loop, so the remaining assets are not copied.
            e.printStackTrace();
        }
    }

    /**
     * Resolves against the same external medias folder that the copy loop writes to.
     */
    public boolean fileExist(String fname){
        File dir = FileGrabberTask.getExternalAppDirectory(context);
        File file = new File(dir, "/medias/" + fname);
        return file.exists();
    }

    /**
     * Returns true once the stream opened and the switch ran. Parse failures surface as
     * JsonParseException, which the import loop catches.
     */
    private boolean importInDatabase(Gson gson, String tableName, int type, boolean isTestData) {
        String baseUrl;
        String apiToken;

        // Each current ConferenceEntityType constant has isTest false, so the live base URL and
        // token are always used.
        if (!isTestData) {
            baseUrl = context.getString(R.string.conf_base_url);
            apiToken = context.getString(R.string.conf_api_token_live);
        } else {
            baseUrl = context.getString(R.string.conf_base_url_test);
            apiToken = context.getString(R.string.conf_api_token_test);
        }

        String confId = context.getString(R.string.conf_id);

        // With base B, conference C, table "persons" and token K, this gives B + C +
        // "/persons/0/?apitoken=" + K, so the base string must end with a separator.
        String urlForEntities = baseUrl + confId + "/" + tableName + "/0" + "/?apitoken=" + apiToken;
        InputStream sourceForEntities = retrieveStream(urlForEntities);
        boolean queryFinished = false;

        // A null stream means the request failed; the method then returns false without touching
        // the table.
        if (sourceForEntities != null) {
            Reader readerForEntityStream = new InputStreamReader(sourceForEntities);

            // The cases follow the ConferenceEntityType codes 0 to 14. A code with no case parses
            // nothing, yet the method still returns true.
            switch(type) {
                case 0:
                    // Malformed JSON makes Gson throw; the import loop catches it and the table
                    // keeps its rows.
                    SessionEvent[] responseForSessionJson = gson.fromJson(readerForEntityStream, SessionEvent[].class);
                    replaceRows(sessionsDao, responseForSessionJson);
                    break;
                case 1:
                    PresentationEvent[] responseForPresentationJson = gson.fromJson(readerForEntityStream, PresentationEvent[].class);
                    replaceRows(presentationsDao, responseForPresentationJson);
                    break;
                case 2:
                    Person[] responseForPersonJson = gson.fromJson(readerForEntityStream, Person[].class);
                    replaceRows(personsDao, responseForPersonJson);
                    break;
                case 3:
                    Role[] responseForRoleJson = gson.fromJson(readerForEntityStream, Role[].class);
                    replaceRows(rolesDao, responseForRoleJson);
                    break;
                case 4:
                    ConfAbstract[] responseForAbstractJson = gson.fromJson(readerForEntityStream, ConfAbstract[].class);
                    replaceRows(abstractsDao, responseForAbstractJson);
                    break;
                case 5:
                    Media[] responseForMediaJson = gson.fromJson(readerForEntityStream, Media[].class);
                    replaceRows(mediasDao, responseForMediaJson);
                    break;
                case 6:
                    LinkMedia[] responseForMediaLinkJson = gson.fromJson(readerForEntityStream, LinkMedia[].class);
                    replaceRows(linkMediasDao, responseForMediaLinkJson);
                    break;
                case 7:
                    Location[] responseForLocationJson = gson.fromJson(readerForEntityStream, Location[].class);
                    replaceRows(locationsDao, responseForLocationJson);
                    break;
                case 8:
                    LocationLink[] responseForLocationLinkJson = gson.fromJson(readerForEntityStream, LocationLink[].class);
                    replaceRows(locationsLinksDao, responseForLocationLinkJson);
                    break;
                 case 9:
                    ConfMap[] responseForMapJson = gson.fromJson(readerForEntityStream, ConfMap[].class);
                    replaceRows(mapsDao, responseForMapJson);
                    break;
                case 10:
                    GeneralInformation[] responseForGeneralInformationJson = gson.fromJson(readerForEntityStream, GeneralInformation[].class);
                    replaceRows(generalInfoDao, responseForGeneralInformationJson);
                    break;
                case 11:
                    Exhibition[] responseForExhibitionsJson = gson.fromJson(readerForEntityStream, Exhibition[].class);
                    replaceRows(exhibitionsDao, responseForExhibitionsJson);
                    break;
                case 12:
                    EventType[] responseForEventTypesJson = gson.fromJson(readerForEntityStream, EventType[].class);
                    replaceRows(eventTypeDao, responseForEventTypesJson);
                    break;
                case 13:
                    EventGroup[] responseForEventGroupsJson = gson.fromJson(readerForEntityStream, EventGroup[].class);
                    replaceRows(eventGroupDao, responseForEventGroupsJson);
                    break;
                case 14:
                    MenuLink[] responseForMenuLinksJson = gson.fromJson(readerForEntityStream, MenuLink[].class);
                    replaceRows(menuLinkDao, responseForMenuLinksJson);
                    break;
            }

            queryFinished = true;
        }

        return queryFinished;
    }

    /**
     * A MalformedURLException or an IOException, including one thrown by getInputStream for an
     * HTTP error status, is logged and yields null.
     */
    private InputStream retrieveStream(String url) {
        InputStream stream = null;
        URL requestUrl;

        try {
            requestUrl = new URL(url);
            // openConnection does not connect yet; getInputStream below sends the request, which
            // is a GET by default.
            HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();

            stream = new BufferedInputStream(con.getInputStream());
        } catch (MalformedURLException ex) {
            Log.d("malformed", "malformed");
        } catch (IOException ex) {
            Log.d("ioexc", "ioexception");
        }
        return stream;
    }
}
