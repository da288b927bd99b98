/*
 * Builds TabHost tabs whose indicator is a custom view and whose content is an activity intent.
 * createTab stores the id in the intent under "ID", inflates tab_with_icon, sets its title and
 * icon, and returns a spec tagged with name. The constructor ignores its context.
 */
package com.solralor.mobile.esa2013.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.solralor.mobile.esa2013.R;

public class TabFactory {

	public TabFactory(Context context) {
		
	}
	
	public TabHost.TabSpec createTab(Class<?> target, Context context, TabHost tabHost, Resources resources, String name, String title, int image_id, long id ){
		Intent intent = new Intent().setClass(context, target);
		
		intent.putExtra("ID", id);
		View view = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_with_icon, null);
		TextView tContent = (TextView) view.findViewById(R.id.tab_text);
		tContent.setText(title);
		ImageView iContent = (ImageView) view.findViewById(R.id.tab_image1);
		// The icon is set as the view's background, so it is drawn to the view's bounds.
		iContent.setBackgroundDrawable(resources.getDrawable(image_id));
		
		LinearLayout lin = (LinearLayout) view.findViewById(R.id.linearLayout1);
		// The selector background is applied only when the inflated view contains linearLayout1.
		if (lin != null)
		{
			lin.setBackgroundResource(R.drawable.tab_selector);
		}
		
		return tabHost.newTabSpec(name).setIndicator(view).setContent(intent);
	}
}
