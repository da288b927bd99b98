// Stand-in for the SlidingMenu library's activity, written for this project: the window holds one
// SlidingMenu with the activity's content and the menu behind it.
package com.slidingmenu.lib.app;

import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null)
			super.setContentView(slidingMenu = new SlidingMenu(this));
		return slidingMenu;
	}

	@Override
	public void setContentView(int layoutId) {
		setContentView(getLayoutInflater().inflate(layoutId, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View v) {
		getSlidingMenu().setContent(v);
	}

	/**
	 * Optional here; the library throws if onCreate never calls it.
	 */
	public void setBehindContentView(int layoutId) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutId, getSlidingMenu(), false));
	}

	public void toggle() {
		getSlidingMenu().toggle(true);
	}

	public void showMenu() {
		if (!getSlidingMenu().isMenuShowing())
			toggle();
	}
}
