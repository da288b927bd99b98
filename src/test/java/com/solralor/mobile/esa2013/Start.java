/*
 * Drives the app from its launcher activity through each activity it opens while three local HTTP
 * servers run, then paints the screen it ends on into a PNG. start builds the launch intent and
 * hands it to runUntilStill, which steps the main looper, builds each activity that gets started
 * and restarts a two-second quiet timer on each start or visible progress dialog. draw first has
 * settle strip views that are only leaving, then paints the window's root view. The servers are
 * stopped in finally, so they are stopped even when the launch throws.
 */
package com.solralor.mobile.esa2013;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.ConferenceServer;
import stubserver.IPlannerServer;
import stubserver.TwitterServer;

/**
 * The start: runs the stand-in servers, launches the manifest's launcher activity as Android would,
 * follows each activity it starts until the app stands still, writes a PNG of the screen reached
 * and prints that activity's name. -Dmenu=NAME then selects that options item (e.g. update_menu)
 * and runs on until it stands still again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The servers are started before anything is launched, on fixed ports with fixed data
        // paths.
        ConferenceServer conference = ConferenceServer.start(8081, "stubs/data");
        IPlannerServer iplanner = IPlannerServer.start(8082, "stubs/data/iplanner-accounts.xml");
        TwitterServer twitter = TwitterServer.start(8083, "stubs/data");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            // The intent matches only this package's MAIN plus LAUNCHER entries; if none matches,
            // info is null and the next line throws.
            ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
            // An explicit component lets runUntilStill build this class itself, exactly as it does
            // for activities the app starts.
            launch.setClassName(app, info.activityInfo.name);
            Activity shown = runUntilStill(launch, null);
            // With the empty default, no menu item is clicked unless -Dmenu is given.
            String menu = System.getProperty("menu", "");
            if (!menu.isEmpty()) {
                // getIdentifier turns the name into its R.id value and returns 0 for a name it
                // does not know.
                shadowOf(shown).clickMenuItem(app.getResources().getIdentifier(menu, "id", app.getPackageName()));
                // A null intent makes the loop wait only for what the click starts, keeping the
                // current activity if nothing starts.
                shown = runUntilStill(null, shown);
            }
            Bitmap bitmap = draw(shown);
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screen shown: " + shown.getClass().getName() + " (" + png + ")");
        } finally {
            conference.stop();
            iplanner.stop();
            twitter.stop();
        }
    }

    /** Draws the activity's window; views that were removed are no longer drawn as leaving. */
    static Bitmap draw(Activity shown) {
        // The decor view is the window's root, so the image holds the activity's whole window.
        View root = shown.getWindow().getDecorView();
        settle(root);
        // createBitmap rejects a zero width or height, which a view that was never laid out
        // reports, so each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Walks the tree depth first, dropping from each group the children kept only for a removal
     * animation so they are not painted over the current views.
     */
    static void settle(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                settle(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Starts the intent (if any), then each activity that the app starts, until nothing happens for two seconds and no progress dialog shows. */
    static Activity runUntilStill(Intent intent, Activity shown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // still is the time of the last activity; the loop ends once 2000 ms pass without it being
        // reset.
        long still = System.currentTimeMillis();
        while (System.currentTimeMillis() - still < 2000) {
            // idleFor moves the paused main looper's clock on by 100 ms and runs what falls due,
            // so posted delays and animations progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (intent != null) {
                // An intent without a component is meant for another app and is only logged.
                if (intent.getComponent() != null) {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class);
                    // setup takes the new activity through create, start and resume until it is
                    // visible.
                    shown = Robolectric.buildActivity(cls, intent).setup().get();
                    System.out.println("Started " + cls.getName());
                } else {
                    System.out.println("Asked another app: " + intent);
                }
                still = System.currentTimeMillis();
            }
            // The real sleep gives the app's background threads time, since idleFor only moves the
            // looper's clock.
            Thread.sleep(100);
            // A showing ProgressDialog keeps resetting the timer, so a load is waited out however
            // long it takes.
            if (ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()) {
                still = System.currentTimeMillis();
            }
            // getNextStartedActivity removes and returns the oldest recorded start, or null, so
            // each started activity is built once, one per step.
            intent = shadowOf(app).getNextStartedActivity();
        }
        return shown;
    }
}
