/*
 * Shows a splash layout for a configurable time, then finishes and opens either a second splash
 * screen or the main menu. A background thread waits on its own monitor for the configured
 * milliseconds, and a touch-down wakes it early through notifyAll on that same object. Destroying
 * the screen sets a volatile flag and interrupts the thread, so the thread then opens nothing.
 */
package com.solralor.mobile.esa2013.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.solralor.mobile.esa2013.R;

public class SplashScreen extends Activity {

    // Set the display time, in milliseconds
    protected int _splashTime = 2500;

    private Thread splashTread;
    private volatile boolean destroyed;
    private boolean enableSecondSplash=false;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);

        // Both settings come from string resources; a time that is not a decimal integer makes
        // Integer.valueOf throw, and onCreate fails.
        _splashTime = Integer.valueOf(getApplicationContext().getString(R.string.main_splash_time));
        // Boolean.valueOf yields true only for the text "true" in any letter case; any other text
        // leaves the second splash off.
        enableSecondSplash =Boolean.valueOf(getApplicationContext().getString(R.string.second_splash_enable));

        // This thread will wait for _splashTime milliseconds
        final SplashScreen screen = this;
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // Inside the anonymous Thread, this is the thread itself, the same object that
                    // onTouchEvent locks and notifies, so a tap ends the wait early.
                    synchronized (this) {
                        wait(_splashTime);
                    }

                } catch (InterruptedException e) {} finally {
                    // Runs both after the timeout and after an interrupt; a screen destroyed
                    // meanwhile (left or rotated) opens nothing.
                    if (destroyed) return;
                    finish();

                    // Call the second splash if it is enabled
                    if(enableSecondSplash){
                        final Intent intent = new Intent(screen, SponsorSplashScreen.class);
                        startActivityForResult(intent, 0);
                    }
                    else{
                        Intent i = new Intent();
                        i.setClass(screen, MainMenuActivity.class);
                        startActivity(i);
                    }
                    interrupt();
                }
            }
        };

        splashTread.start();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        splashTread.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (splashTread) {
                splashTread.notifyAll();
            }
        }
        return true;
    }
}
