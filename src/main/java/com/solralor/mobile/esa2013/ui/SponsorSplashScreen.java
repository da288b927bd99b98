package com.solralor.mobile.esa2013.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.solralor.mobile.esa2013.R;

/**
 * Second splash screen, always followed by the main menu once its time passes or the screen is
 * touched.
 */
public class SponsorSplashScreen extends Activity {

    // Set the display time, in milliseconds
    protected int _splashTime = 2500;

    private Thread splashTread;
    private volatile boolean destroyed;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash_second);

        // The resource string must parse as an integer or onCreate throws.
        _splashTime = Integer.valueOf(getApplicationContext().getString(R.string.second_splash_time));

        // This thread will wait for _splashTime milliseconds
        final SponsorSplashScreen screen = this;
        splashTread = new Thread() {
            @Override
            public void run() {
                try {
                    // Locks the thread object, matching the monitor notified in onTouchEvent,
                    // which is what lets a touch cut the wait short.
                    synchronized (this) {
                        wait(_splashTime);
                    }

                } catch (InterruptedException e) {} finally {
                    // In the finally block, so the main menu opens whether the wait timed out or
                    // was interrupted, unless the screen was destroyed (left or rotated) meanwhile.
                    if (destroyed) return;
                    finish();
                    final Intent intent = new Intent();
                    intent.setClass(screen, MainMenuActivity.class);
                    startActivity(intent);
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
        // A touch down wakes the waiting thread; returning true consumes all touch events.
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            synchronized (splashTread) {
                splashTread.notifyAll();
            }
        }
        return true;
    }
}
