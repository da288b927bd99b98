/*
 * Lists the stored media rows whose Status is 1 as checkboxes labelled by the last segment of each
 * URL, and downloads media files into a "medias" folder under the app's external directory.
 * onCreate runs first: it loads every Media row, sets up a completion receiver on API 9 and up,
 * and starts importDataInBackground. That method shows a spinner and, on a worker thread, calls
 * downloadMedia for each row, then posts the dismissal back to the thread that started it.
 * downloadMedia skips any file fileExist already finds, then queues the rest with DownloadManager
 * or, on older APIs, with FileGrabberTask.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Media;
import com.solralor.mobile.MediaDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "NewApi" })
public class MediaManagerFragment extends SherlockFragment {
	ListView list;
	LayoutInflater inflater;
	String term;
	TextView text;
	// Holds all Media rows after onCreate and only the Status 1 rows once the view exists.
	private List<Media> medias;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private MediaDao mediaDao;
	private DownloadManager dm;
	private long enqueue;
	private BroadcastReceiver receiver;
	private ProgressDialog progressDialog;
	// Set before the worker thread starts, so downloadMedia and fileExist can resolve the external
	// directory without calling getActivity() off the main thread.
	private Context appContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater is kept so the row adapter can build its item views from it.
		View view = inflater.inflate(R.layout.general_info_list, container,
				false);
		list = (ListView) view.findViewById(R.id.general_infos_list);

		this.inflater = inflater;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		medias = new ArrayList<Media>();
		daoMaster = DBHelper.getInstance(getActivity()
				.getApplicationContext());
		daoSession = daoMaster.newSession();
		mediaDao = daoSession.getMediaDao();

		// Rows with any other Status are not shown, but onCreate's loadAll still makes them
		// download candidates.
		medias = mediaDao.queryBuilder()
				.where(MediaDao.Properties.Status.eq(1)).list();

		MediaManagerItemAdapter myAdapter = new MediaManagerItemAdapter(
				inflater, medias);
		list.setAdapter(myAdapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long rowId) {

			}
		});
		super.onViewCreated(view, savedInstanceState);
	}

	// Repeats the status-1 query and adapter setup from onViewCreated. The getView() check makes
	// it do nothing until onCreateView has inflated the list, and also after the view is gone.
	public void retrieveGeneralInfo() {
		if (getView() != null) {
			medias = new ArrayList<Media>();
			daoMaster = DBHelper.getInstance(getActivity()
					.getApplicationContext());
			daoSession = daoMaster.newSession();
			mediaDao = daoSession.getMediaDao();

			medias = mediaDao.queryBuilder()
					.where(MediaDao.Properties.Status.eq(1)).list();

			MediaManagerItemAdapter myAdapter = new MediaManagerItemAdapter(
					inflater, medias);
			list.setAdapter(myAdapter);
		}
	}

	// Wraps a fixed list, and getItemId simply returns the position, so ids follow list order and
	// not database keys.
	public class MediaManagerItemAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private LayoutInflater mInflater;
		private List<Media> media;

		public MediaManagerItemAdapter(LayoutInflater inflater,
				List<Media> medias) {
			mInflater = inflater;
			media = medias;
		}

		@Override
		public int getCount() {

			return media.size();
		}

		@Override
		public Media getItem(int position) {
			return media.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MediaManagerViewHolder holder;
			// A new row is inflated only when no recycled row is offered, and the holder stored as
			// the tag saves a findViewById on reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listitem_media_manager, parent, false);
				holder = new MediaManagerViewHolder();
				holder.cb = (CheckBox) convertView
						.findViewById(R.id.media_check);
				convertView.setTag(holder);
			} else {
				holder = (MediaManagerViewHolder) convertView.getTag();
			}
			Media inf = getItem(position);
			Uri uri = Uri.parse(inf.getUrl());
			// A URL whose path ends in /files/talk.pdf is labelled "talk.pdf"; downloadMedia and
			// fileExist use the same segment as the file name.
			String fileName = uri.getLastPathSegment();
			holder.cb.setText(fileName);

			return convertView;
		}

		public void onItemClick(AdapterView<?> l, View convertButton,
				int position, long id) {

		}

	}

	// Only cb is filled by the adapter; icon and name stay null.
	static class MediaManagerViewHolder {
		CheckBox cb;
		ImageView icon;
		TextView name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		daoMaster = DBHelper.getInstance(getActivity());
		daoSession = daoMaster.newSession();
		mediaDao = daoSession.getMediaDao();

		// Every row is loaded here, whatever its Status, and this list is what
		// importDataInBackground downloads.
		medias = mediaDao.loadAll();

		// SDK_INT above 8 means API 9 or later, the level at which DownloadManager exists.
		if (Build.VERSION.SDK_INT > 8)
		{
			dm = (DownloadManager) getActivity().getSystemService(
					Context.DOWNLOAD_SERVICE);
			// download
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (DownloadManager.ACTION_DOWNLOAD_COMPLETE
							.equals(action)) {

						// If the extra is missing, 0 is used, and a query on that id finds no row,
						// so nothing is logged.
						long downloadId = intent.getLongExtra(
								DownloadManager.EXTRA_DOWNLOAD_ID, 0);
						Log.d("dlID", "" + downloadId);
						DownloadManager.Query query = new DownloadManager.Query();
						// The query filters on the id of the download that completed.
						query.setFilterById(downloadId);
						Cursor c = dm.query(query);
						if (c.moveToFirst()) {
							int columnIndex = c
									.getColumnIndex(DownloadManager.COLUMN_STATUS);
							if (DownloadManager.STATUS_SUCCESSFUL == c
									.getInt(columnIndex)) {

								String uriString = c
										.getString(c
												.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
								Log.i("DL", uriString);
							} else {
								Log.d("err", "download failed");
							}
						}
					}
				}
			};
			// The receiver is registered on the hosting activity for every completed system
			// download, not just the ones started here, until onDestroy.
			getActivity().registerReceiver(receiver,
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		} else {
			Toast.makeText(getActivity(),
					"This Feature is not available on your phone",
					Toast.LENGTH_SHORT).show();
		}

		// Called last, so dm and the receiver are ready before the first request is queued.
		importDataInBackground();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null)
			getActivity().unregisterReceiver(receiver);
		// The dialog's window goes with the activity: closed here, the loop's later dismiss
		// leaves it alone.
		progressDialog.dismiss();
	}

	public void importDataInBackground() {
		// The Handler binds to the looper of the calling thread, here the main thread from
		// onCreate, so the dismissal runs there.
		final Handler uiThreadCallback = new Handler();

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getActivity().getApplicationContext()
				.getString(R.string.update_in_progress_media));
		progressDialog.show();

		final Runnable runInUIThread = new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
			}
		};

		// Taken here, as the screen may be left while the loop runs, and onViewCreated replaces
		// medias with the listed rows.
		appContext = getActivity().getApplicationContext();
		final List<Media> toDownload = medias;
		Thread background = new Thread() {
			public void run() {
				// Downloads are started one after another on the background thread.
				for (Media media : toDownload)
					downloadMedia(media);

				// enqueue and the posted FileGrabberTask both return without waiting, so the
				// spinner closes once the requests are handed off, not when the files arrive.
				uiThreadCallback.post(runInUIThread);
			}
		};

		background.start();
	}

	@SuppressLint("NewApi")
	private void downloadMedia(Media inf) {
		Uri uri = Uri.parse(inf.getUrl());
		String fileName = uri.getLastPathSegment();
		// Two rows whose URLs end in the same segment map to one file, so only the first one found
		// missing is fetched.
		if (!fileExist(fileName)) {
			File medias = null;

			medias = new File(FileGrabberTask
					.getExternalAppDirectory(appContext), "/medias");
			// mkdirs also creates any missing parent directories of the external app directory.
			if (!medias.exists())
				medias.mkdirs();

			// The leading slash in the child name does not make an absolute path; File resolves it
			// inside the medias folder.
			File newFile = new File(medias, "/" + fileName);
			Uri fileUri = Uri.fromFile(newFile);
			Log.d("url to path", fileUri.toString());
			Log.d("url to download", inf.getUrl());

			if (Build.VERSION.SDK_INT > 8) {
				// dm was taken in onCreate, under the same API check.
				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(inf.getUrl()));

				request.setDestinationUri(fileUri);

				// Each call overwrites enqueue, so only the last request id is kept.
				enqueue = dm.enqueue(request);
			} else {
				// API below 9: an AsyncTask is started from the UI thread there.
				final String url = inf.getUrl();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						new FileGrabberTask(appContext).execute(url);
					}
				});
			}
		}
	}

	// Builds the same external-directory/medias/name path that downloadMedia writes to, so a
	// finished download is detected on the next run.
	public boolean fileExist(String filename) {
		File file = new File(
				FileGrabberTask.getExternalAppDirectory(appContext), "/medias/" + filename);
		Log.d("fileExists", "File vorhanden: " + file.exists());
		return file.exists();
	}
}
