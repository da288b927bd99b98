/*
 * Shows a conference map image from assets, chosen by the "map" row id in the launching intent,
 * and marks the mapped location nearest to a tap. onCreate loads the map's type-5 location links
 * that have coordinates. On each tap, prepareLinkList measures the distance from the touch to
 * every link's "x,y" point, getNearestLocation picks the smallest, and showPin places the marker
 * there. The marker and the map menu item call showResults, which opens the exhibition linked to
 * that location through a type-9 link, or else the room's events. nearestLocation is the state
 * shared between taps, the marker label and showResults. When zoomedIn is set, the image, link
 * coordinates and scroll offsets are halved.
 */
package com.solralor.mobile.esa2013.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.ConfMap;
import com.solralor.mobile.ConfMapDao;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.Location;
import com.solralor.mobile.LocationLink;
import com.solralor.mobile.LocationLinkDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.LocationWithDistance;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.general.ExhibitionDetailsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Map2DActivity extends SherlockFragmentActivity {
    /**
     * bitmap is the full-size map; bitmapZoomed is a half-size copy used only when zoomedIn.
     */
    private Bitmap bitmap;
    private Bitmap bitmapZoomed;
    private ImageView mapImage;
    /**
     * One view, created in onCreate, is reused as the pin on every showPin call.
     */
    private ImageView btnMapLoc;

    private ZoomButtonsController zoomButtonsController;

    private DBHelper daoMaster;
    private DaoSession daoSession;
    /**
     * Set in onCreate and used by getLocationLinkForExhibition.
     */
    LocationLinkDao lld;

    /**
     * linksOnMap is loaded once in onCreate; locationDistances is rebuilt on each tap.
     */
    private List<LocationLink> linksOnMap;
    private ArrayList<LocationWithDistance> locationDistances;

    /**
     * Set by a tap or by the "link" extra; showPin and showResults read it.
     */
    private LocationLink nearestLocation;
    private long mapId;
    private ConfMap map;

    /**
     * initialX and initialY come from the "x-value" and "y-value" extras. scrollX and scrollY are
     * computed in autoScroll and read by its posted runnables.
     */
    private int initialX = 0;
    private int initialY = 0;
    private int scrollX = 0;
    private int scrollY = 0;

    private boolean zoomedIn = false;
    private RelativeLayout mapLayout;


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.maps_menu, menu);
        return true;
    }

    /**
     * The two ids are tested independently, and every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.map) {
            showResults();
        }
        if (item.getItemId() == android.R.id.home) {
            // app icon in action bar clicked; go home
            Intent intent = new Intent(this, MainMenuActivity.class);
            // CLEAR_TOP returns to an existing MainMenuActivity and finishes the activities above
            // it, rather than stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.draw_demo_layout);
        HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.map_scroller_horizontal);
        ScrollView sv = (ScrollView) findViewById(R.id.map_scroller);
        mapLayout = (RelativeLayout) findViewById(R.id.rlayoutScrollMap);

        btnMapLoc = new ImageView(this);
        mapImage = (ImageView) findViewById(R.id.map_view);

        // check current map
        daoMaster = DBHelper.getInstance(getApplicationContext());
        daoSession = daoMaster.newSession();
        ConfMapDao mapsDao = daoSession.getConfMapDao();
        // getExtras() must be non-null here; a missing "map" key reads as 0.
        mapId = getIntent().getExtras().getLong("map");
        map = mapsDao.loadByRowId(mapId);

        // Find all Location Links for Map (link type 5) -- Only links, with coords
        linksOnMap = daoSession.getLocationLinkDao().queryBuilder()
                .where(
                        LocationLinkDao.Properties.Reference_id.eq(mapId),
                        LocationLinkDao.Properties.Link_type.eq(5),
                        LocationLinkDao.Properties.Coordinates.notEq("")).list();

        initialX = getIntent().getExtras().getInt("x-value");
        initialY = getIntent().getExtras().getInt("y-value");

        // check if coming from Room Events with Room ID
        long link = getIntent().getExtras().getLong("link");
        LocationLink ll;
        lld = daoSession.getLocationLinkDao();
        if (link > 0) {
            ll = lld.loadByRowId(link);
            this.nearestLocation = ll;
        }

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rlayoutResultMap);

        zoomButtonsController = new ZoomButtonsController(mapImage);

        if (zoomedIn) {
            zoomButtonsController.setZoomInEnabled(true);
            zoomButtonsController.setZoomOutEnabled(false);
        } else {
            zoomButtonsController.setZoomInEnabled(false);
            zoomButtonsController.setZoomOutEnabled(true);
        }

        mapImage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is acted on, but returning true consumes every touch event.
                // Example: a touch at (120, 80) with links at "100, 90" and "300,40" gives
                // distances of about 22.4 and 184.4, so the pin goes to (100, 90).
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        float X = event.getX();
                        float Y = event.getY();

                        Log.i("zoomCoords", String.format("X: %s  Y: %s", X, Y));

                        locationDistances = new ArrayList<LocationWithDistance>();
                        prepareLinkList(X, Y);
                        // This is null when the map has no links, and then no pin is drawn.
                        nearestLocation = getNearestLocation(locationDistances);
                        if (nearestLocation != null) {
                            String[] coords = nearestLocation.getCoordinates().split(",");
                            int xNearest = Integer.valueOf(coords[0]);
                            // Only the second part is trimmed, so a space after the comma is
                            // accepted, but one before it is not.
                            int yNearest = Integer.valueOf((coords[1]).trim());
                            showPin(mapLayout, xNearest, yNearest);
                        }
                        break;

                }
                return true;
            }
        });

        AssetManager assets = getAssets();
        try {
            // The medias path is only logged.
            File medias = new File(FileGrabberTask.getExternalAppDirectory(getApplicationContext()), "/medias");
            if (map != null) {
                Log.i("mapfile", new File(medias, map.getDescription()).getAbsolutePath());
                // throws IOException if the map asset is missing
                assets.open("maps/" + map.getDescription()).close();
                bitmap = AssetIOHelper.getInstance().getImage(getApplicationContext(), "maps/", map.getDescription());
                if (zoomedIn) {
                    // Expect size reduced to the half
                    bitmapZoomed = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.5), (int) (bitmap.getHeight() * 0.5), true);
                    // resetView recycles the bitmap that is currently displayed before the new one
                    // replaces it.
                    resetView(mapImage);
                    mapImage.setImageBitmap(bitmapZoomed);
                } else {
                    resetView(mapImage);
                    mapImage.setImageBitmap(bitmap);
                }

            } else {
                Toast.makeText(getApplicationContext(), "No Map found", Toast.LENGTH_SHORT).show();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both values must be non-zero, so a start point on either axis line is neither pinned nor
        // scrolled to.
        if (initialX != 0 && initialY != 0) {

            showPin(mapLayout, initialX, initialY);
            autoScroll(hsv, sv);

        }
    }

    /**
     * Works on the mapImage field rather than its argument, and assumes the drawable is a
     * BitmapDrawable.
     */
    private void resetView(ImageView view) {
        // clear image object
        if (mapImage.getDrawable() != null)
            ((BitmapDrawable) mapImage.getDrawable()).getBitmap().recycle();
    }

    /**
     * Scrolls so the initial point sits mid-screen by subtracting half the display size. Example:
     * initialX 900 on a 720-pixel-wide display gives scrollX 540; when zoomed, 450 − 360 = 90.
     */
    private void autoScroll(HorizontalScrollView hsv, final ScrollView sv) {
        // auto-scrolling
        Display display = getWindowManager().getDefaultDisplay();
        int halfScreenWidth = display.getWidth() / 2;
        int halfScreenHeight = display.getHeight() / 2;

        if (zoomedIn) {
            scrollX = (initialX / 2) - halfScreenWidth;
            scrollY = (initialY / 2) - halfScreenHeight;
        } else {
            scrollX = initialX - halfScreenWidth;
            scrollY = initialY - halfScreenHeight;
        }

        final HorizontalScrollView hsv2 = hsv;
        // Posting defers the scroll until the view's message queue runs, after the pending layout
        // has given the content a size. Both scroll views get the same offsets from either
        // runnable.
        hsv.post(new Runnable() {
            @Override
            public void run() {
                hsv2.scrollTo(scrollX, scrollY);
                sv.scrollTo(scrollX, scrollY);
            }
        });
        sv.post(new Runnable() {
            @Override
            public void run() {
                hsv2.scrollTo(scrollX, scrollY);
                sv.scrollTo(scrollX, scrollY);
            }
        });

    }

    /**
     * Returns the first link of type 9 for the location id, or null when there is none.
     */
    private LocationLink getLocationLinkForExhibition(long id) {
        LocationLink link = null;
        // link type 9: location linked to an exhibition
        List<LocationLink> links = lld.queryBuilder().where(LocationLinkDao.Properties.Location_id.eq(id),
                LocationLinkDao.Properties.Link_type.eq(9)).list();
        if (links.size() > 0)
            link = links.get(0);

        return link;
    }

    /**
     * Appends one distance entry per map link to locationDistances; the caller must create a fresh
     * list before each call. When zoomed, stored coordinates are halved to match the half-size
     * image.
     */
    private void prepareLinkList(float touchX, float touchY) {
        for (Iterator<LocationLink> i = linksOnMap.iterator(); i.hasNext(); ) {
            LocationLink ll = i.next();
            double dist;
            float linkX, linkY;
            Location location = ll.getLocation();
            String[] coords = ll.getCoordinates().split(",");

            if (zoomedIn) {
                linkX = (float) (0.5 * (Integer.valueOf(coords[0])));
                linkY = (float) (0.5 * (Integer.valueOf(coords[1].trim())));
            } else {
                linkX = Integer.valueOf(coords[0]);
                linkY = Integer.valueOf(coords[1].trim());
            }
            // Euclidean distance in image pixels between the touch and the link point.
            dist = Math.sqrt(Math.pow((touchX - linkX), 2) + Math.pow((touchY - linkY), 2));

            Log.i("AllLinks", String.format("Map: %s, Location Name: %s, Coordinates: %s,  Distance to Touch: %s", mapId, location.getName(), ll.getCoordinates(), dist));
            locationDistances.add(new LocationWithDistance(ll, dist));
        }
    }

    /**
     * The strict less-than keeps the earlier entry on ties, and an empty list returns null.
     */
    private LocationLink getNearestLocation(ArrayList<LocationWithDistance> distances) {
        LocationLink nearest = null;
        double lowest = Double.MAX_VALUE;
        for (Iterator<LocationWithDistance> i = distances.iterator(); i.hasNext(); ) {
            LocationWithDistance lwd = i.next();

            if (lwd.getCurrentDistance() < lowest) {
                lowest = lwd.getCurrentDistance();
                nearest = lwd.getCurrentLocation();
            }
        }
        return nearest;
    }

    /**
     * With an exhibition link, it opens that exhibition under "ExhibId"; if the exhibition row is
     * missing, nothing opens. Without one, it opens the room's events with the location id as
     * "RoomID".
     */
    private void showResults() {
        if (nearestLocation != null) {
            LocationLink link = getLocationLinkForExhibition(nearestLocation.getLocation_id());
            if (link != null) {
                Exhibition e = daoSession.getExhibitionDao().loadByRowId(link.getReference_id());
                if (e != null) {
                    Intent intent = new Intent(this, ExhibitionDetailsActivity.class);
                    intent.putExtra("ExhibId", link.getReference_id());
                    startActivityForResult(intent, 0);
                }
            } else {
                Intent showInRoom = new Intent(this, RoomEventsActivity.class);
                showInRoom.putExtra("RoomID", nearestLocation.getLocation_id());
                startActivity(showInRoom);
            }
        } else {
            Toast.makeText(getApplicationContext(), "no room clicked", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the label from the exhibition name, or from the location name when there is no
     * exhibition link. It then positions the reused btnMapLoc at the given image coordinates.
     */
    private void showPin(RelativeLayout container, int x, int y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        View my_marker = getLayoutInflater().inflate(R.layout.overlay_map_marker, null);

        TextView text = (TextView) my_marker.findViewById(R.id.textView1);
        if (nearestLocation != null) {
            LocationLink link = getLocationLinkForExhibition(nearestLocation.getLocation_id());
            if (link != null) {
                Exhibition e = daoSession.getExhibitionDao().loadByRowId(link.getReference_id());
                if (e != null) {
                    // Names longer than 20 characters are cut to their first 20.
                    if (e.getName().length() > 20)
                        text.setText(e.getName().subSequence(0, 20));
                    else
                        text.setText(e.getName());
                }
            } else
                text.setText(nearestLocation.getLocation().getName());
        }

        ImageButton button = (ImageButton) my_marker.findViewById(R.id.button1);
        // Tapping the pin runs the same action as the map menu item.
        btnMapLoc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showResults();
            }
        });
        btnMapLoc.setImageResource(R.drawable.my_map_marker);

        int newX;
        int newY;

        // Unzoomed, the pin's bottom centre sits on the point. Example: a 40×60 drawable at (100,
        // 90) gets margins 80 and 30. The zoomed branch halves its margins: (100 − 40) × 0.5 = 30
        // and (90 − 120) × 0.5 = −15.
        if (zoomedIn) {
            newX = x - btnMapLoc.getDrawable().getIntrinsicWidth();
            newY = y - (btnMapLoc.getDrawable().getIntrinsicHeight() * 2);

            params.leftMargin = (int) (newX * 0.5);
            params.topMargin = (int) (newY * 0.5);
        } else {
            newX = x - (btnMapLoc.getDrawable().getIntrinsicWidth() / 2);
            newY = y - (btnMapLoc.getDrawable().getIntrinsicHeight());

            params.leftMargin = newX;
            params.topMargin = newY;
        }

        btnMapLoc.setLayoutParams(params);
        btnMapLoc.setBackgroundColor(Color.TRANSPARENT);
        btnMapLoc.requestLayout();

        // The same params object was given to btnMapLoc above, so these values are the margins it
        // carries into addView below.
        params.leftMargin = newX;
        params.topMargin = newY;
        my_marker.setLayoutParams(params);
        my_marker.requestLayout();

        // The view at index 1 is removed before btnMapLoc is added. btnMapLoc is one reused
        // object, and addView throws IllegalStateException for a child that still has a parent.
        if (container.getChildCount() > 1) {
            container.removeViewAt(1);
        }
        container.addView(btnMapLoc, params);
        container.invalidate();
    }

}
