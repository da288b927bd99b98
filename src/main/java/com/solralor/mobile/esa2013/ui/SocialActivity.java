/*
 * An empty activity: it sets no layout and overrides no callbacks.
 */
package com.solralor.mobile.esa2013.ui;

import android.app.Activity;

public class SocialActivity extends Activity {
}
