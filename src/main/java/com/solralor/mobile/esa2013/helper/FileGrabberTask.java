/*
 * Downloads one or more files over URL connections into a "medias" folder under the app's
 * directory on external storage, off the main thread as an AsyncTask. doInBackground takes the
 * URLs and names each file after the last path segment of its URL. It streams each body to disk in
 * 1 KB chunks and publishes a whole-number percentage, which onProgressUpdate only logs.
 * getExternalAppDirectory is the shared path root and also creates it. downloadNotification is not
 * called from the task's lifecycle and posts a status-bar notification only when a caller invokes
 * it.
 */
package com.solralor.mobile.esa2013.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solralor.mobile.esa2013.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileGrabberTask extends AsyncTask<String, Integer, Integer>{

	Context context;
	int HELLO_ID = 1;
    PendingIntent contentIntent;
    Resources res;
    private NotificationManager notificationManager;

	public FileGrabberTask(Context context) {
		this.context = context;
	}

    /**
     * Builds <external root>/Android/data/<package>/files/ and creates any missing directories;
     * the mkdirs result is ignored, so the File is returned whether or not the folders exist
     * afterwards.
     */
    public static File getExternalAppDirectory(Context ctx) {
    	
    	File externalRoot = Environment.getExternalStorageDirectory();

    	String appSubdirectoryString = "/Android/data/" + ctx.getApplicationInfo().packageName + "/files/";

    	File appDirectory = new File(externalRoot, appSubdirectoryString);

        appDirectory.mkdirs();
        
    	return appDirectory;
    }

	@Override
	protected Integer doInBackground(String... uri) {
		// Holds the last published percentage; it is reset per file, so the returned value
		// reflects only the last URL that reached the copy loop.
		int progress = 0;
		
        for (int i = 0; i < uri.length; i++)
        {
			// Each URL has its own try, so a malformed URL or an I/O failure is printed and the
			// loop goes on with the next one.
			try {
				
				URL url = new URL(uri[i]);
		        URLConnection con = url.openConnection();
		        con.connect();
		        // this will be useful so that you can show a typical 0-100% progress bar
		        int lenghtOfFile = con.getContentLength();
		 
		        // download the file
		        InputStream is = con.getInputStream();
		        
		        Uri ur = Uri.parse(url.toExternalForm());
		        String filename = ur.getLastPathSegment();
		        File medias = new File(getExternalAppDirectory(context), "/medias");
				if (!medias.exists()) {
					medias.mkdirs();
				}
		        File file = new File(medias.getPath() + "/" + filename);
		        // Canonicalizing both paths rejects names that resolve outside medias, e.g. a
		        // segment of .. resolves to the parent and fails the prefix test; the stream is
		        // closed before throwing because the catch below does not close it.
		        if (!file.getCanonicalPath().startsWith(medias.getCanonicalPath() + File.separator)) {
		        	is.close();
		        	throw new IOException("Invalid file name: " + filename);
		        }
		        // createNewFile returns false if the file exists; FileOutputStream then truncates
		        // it, so a repeat download overwrites the old copy.
		        file.createNewFile();
		        FileOutputStream fos = new FileOutputStream(file);
		 
		        byte[] data = new byte[1024];
		        long total = 0;
		        progress = 0;
		        int count = 0;
		        while ((count = is.read(data)) != -1) 
		        {
		            total += count;
		           
		            // Integer percent of bytes so far over the reported length, e.g. 512 of 2048
		            // bytes gives 25; publishing only on an increase limits updates to at most one
		            // per percent step.
		            int progress_temp = (int) (total * 100 / lenghtOfFile);
					if (progress_temp > progress) 
					{
						progress = (int) (total * 100 / lenghtOfFile);
						publishProgress(progress);
					}
		 
		            fos.write(data, 0, count);
		        }
		        is.close();
		        fos.close();
		        Log.v("DOWNLOAD", "downloading finished");
		        
			}  catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return progress;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	public void downloadNotification()
	{
		 
		 // Replaces the stored context with the application context, so anything that later reads
		 // the field gets the application context.
		 context = context.getApplicationContext();

		 // The intent to launch when the user clicks the expanded notification
		 Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
		 notificationIntent.setType("audio/*");
		 PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

		 
		 
		 res = context.getResources();
		 NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		 builder.setContentIntent(contentIntent)
		     .setSmallIcon(android.R.drawable.stat_sys_download)
		     .setLargeIcon(BitmapFactory.decodeResource(res,com.solralor.mobile.esa2013.R.drawable.circleinfo))
		     .setAutoCancel(true)
		     .setContentTitle("download")
		     .setContentText("load");
		 notificationManager
		  = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		 Notification n = builder.getNotification();
		 // Fixed id 42, so each call replaces the previous notification rather than adding
		 // another; setAutoCancel removes it once tapped.
		 notificationManager.notify(42, n);
	}


	@Override
	protected void onProgressUpdate(Integer... values) {

		// Runs on the UI thread; values[0] is the percentage passed to publishProgress.
		Log.v("Progress", "total = " + values[0]);
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Integer result) {

		
		
		super.onPostExecute(result);
	}

}
