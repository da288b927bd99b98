/*
 * Bridges page actions to Android activities: startVideo opens a file under a fixed sdcard medias
 * path in an MP4 viewer, and showRoom opens RoomEventsActivity with the room id in the extra
 * RoomID.
 */
package com.solralor.mobile.esa2013.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.solralor.mobile.esa2013.ui.RoomEventsActivity;

public class JavaScriptInterface {
	
	private Activity activity;

	public JavaScriptInterface(Activity activiy)
	{
		this.activity = activiy;
	}
	
	public void startVideo(String videoAddress)
	{	
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.parse("file:///mnt/sdcard/medias/"+videoAddress), "video/mp4");
	    activity.startActivity(intent);
	}
	
	public void showRoom(long id)
	{
		
		Intent intent = new Intent(activity, RoomEventsActivity.class);
		intent.putExtra("RoomID", id);
		activity.startActivityForResult(intent, 0);
	}
	
	
}
