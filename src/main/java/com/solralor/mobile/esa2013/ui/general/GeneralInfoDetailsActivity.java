package com.solralor.mobile.esa2013.ui.general;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.GeneralInformation;
import com.solralor.mobile.GeneralInformationDao;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.helper.JavaScriptInterface;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;

import java.io.File;
import java.io.IOException;

public class GeneralInfoDetailsActivity extends SherlockFragmentActivity {
	private DaoMaster daoMaster;
	private GeneralInformationDao infoDao;
	private DaoSession daoSession;
	private WebView webview;
	private boolean isframe;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP returns to an existing main menu activity and closes the activities above
			// it.
			Intent intent = new Intent(this, MainMenuActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JavaScriptInterface jsInterface = new JavaScriptInterface(this);
		webview = new WebView(this);
		webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		ActionBar bar = getSupportActionBar();
		bar.setDisplayUseLogoEnabled(true);
		bar.setHomeButtonEnabled(true);

		webview.getSettings().setAllowFileAccess(true);

		webview.getSettings().setJavaScriptEnabled(true);

		webview.addJavascriptInterface(jsInterface, "JSInterface");

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A web page opens in the browser, never in this view with the JavaScript bridge
				// and file access; only the app's own local pages load here.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
					return true;
				}
				// Returning false after loadUrl leaves loading to the WebView; it returns true
				// only when the browser has taken the URL.
				boolean wasBrowserOpend = false;
				if (!isframe) {
					// www. detected.
					if (url.contains("www.")) {
						String load = "http://" + url.substring(url.indexOf("www."));
						Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(load));
						startActivity(intent);
						wasBrowserOpend = true;
					} else
						view.loadUrl(url);
				} else
					view.loadUrl(url);
				return wasBrowserOpend;
			}
		});

		File compDir = FileGrabberTask.getExternalAppDirectory(getApplicationContext());
		File medias = new File(compDir, "/medias");
		String filename = null;
		try {
			// The canonical path with a trailing slash lets a relative src such as "img/a.png"
			// resolve to medias/img/a.png; if an IOException occurs, filename stays null and the
			// base URL is null.
			filename = "file://" + medias.getCanonicalPath() + "/";
		} catch (IOException e) {
			e.printStackTrace();
		}
		setContentView(webview);

		daoMaster = DBHelper.getInstance(getApplicationContext());
		daoSession = daoMaster.newSession();

		infoDao = daoSession.getGeneralInformationDao();
		Bundle extras = getIntent().getExtras();
		// getLong yields 0 when the extra is absent.
		Long id = extras.getLong("InfoId");

		
		if (id != null) {
			GeneralInformation inf = infoDao.loadByRowId(id);
			if (inf != null) {
				String absHtml2 = inf.getHtml();

				if (inf.getHtml().contains("<iframe"))
					isframe = true;
				else
					isframe = false;
				inf.getMedias();

				// The HTML is passed as UTF-8 text, and the medias folder serves as its base, so
				// local images and files resolve.
				webview.loadDataWithBaseURL(filename, absHtml2, "text/html", "utf-8", null);
			}
		}
	}

	/**
	 * Reports whether a file with this name exists in the medias folder under the app's external
	 * directory.
	 */
	public boolean fileExist(String filename) {
		File compDir = FileGrabberTask.getExternalAppDirectory(getApplicationContext());
		File f = new File(compDir, "/medias/" + filename);
		return f.exists();
	}
}
