/*
 * Configures a sliding-menu activity. It sizes the behind view from the current screen width and
 * orientation, then sets the menu layout and adds the icon menu fragment. Last it sets mode, touch
 * handling, fade and shadows. with_sponsor adds a right-hand secondary menu, and is_pager limits
 * the opening gesture to the screen edge.
 */
package com.solralor.mobile.esa2013.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.IconizedMenuSliderFragment;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public class SlidingMenuHelper {

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		 /*
	     * Getting the default Display object to know the screen width
	     */
	    Display display = wm.getDefaultDisplay();
		// Display.getWidth is deprecated; it returns the current width in pixels, which trades
		// places with the height when the screen rotates.
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		
	    return width;
	}
	
	public void prepareMenuSlider(SlidingFragmentActivity slider, Context context, boolean with_sponsor, boolean is_pager)
	{
		int orientation = context.getResources().getConfiguration().orientation;
		int offset = 0;
		
		// Portrait uses two thirds of the width, e.g. 720 px gives 480; landscape uses a third,
		// e.g. 1280 gives 426; any other orientation leaves 0.
		switch (orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
		{
			offset = (int) (getScreenWidth(context
					.getApplicationContext()) / 1.5);
		} break;
		case Configuration.ORIENTATION_LANDSCAPE:
		{
			offset = getScreenWidth(context
					.getApplicationContext()) / 3;
		} break;
		default:
			break;
		}
		
		Log.d("OFFSET", offset + "");

		slider.setBehindContentView(R.layout.sliding_menu_content);
		
		SherlockFragment fg;
		
		fg = new IconizedMenuSliderFragment();

		// The commit is asynchronous, so the fragment attaches after this method returns; each
		// call adds another fragment to R.id.layout.
		slider.getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.layout,
						fg).commit();
		
		if (with_sponsor)
		{
			// customize the SlidingMenu
			slider.getSlidingMenu().setMode(
					SlidingMenu.LEFT_RIGHT);
					
		}
		else
		{
			// customize the SlidingMenu
			slider.getSlidingMenu().setMode(
					SlidingMenu.LEFT);
		}


		slider.getSlidingMenu()
				.setBehindScrollScale(0.25f);
		slider.getSlidingMenu().setBehindWidth(
				offset);
		
		// Margin mode lets only a drag from the screen edge open the menu; fullscreen mode accepts
		// a drag anywhere over the content.
		if (!is_pager)
		{
			slider.getSlidingMenu()
				.setTouchModeAbove(
						SlidingMenu.TOUCHMODE_FULLSCREEN);
		} 
		else
		{
			slider.getSlidingMenu()
			.setTouchModeAbove(
					SlidingMenu.TOUCHMODE_MARGIN);
		}
		
		slider.getSlidingMenu().setFadeEnabled(true);
		slider.getSlidingMenu()
				.setShadowDrawable(
						R.drawable.shadow);
		slider.getSlidingMenu()
				.setShadowWidth(10);
		
		// The secondary menu and its shadow go with the LEFT_RIGHT mode set above.
		if (with_sponsor)
		{
			slider.getSlidingMenu()
					.setSecondaryShadowDrawable(
							R.drawable.shadowright);
			slider.getSlidingMenu()
					.setSecondaryMenu(
							R.layout.sliding_menu_content_right);
		}
	}
	
}
