/*
 * Shows one conference abstract as an HTML page in a WebView. It reads the row id from the "AbsNo"
 * extra and an optional search term from "term". The page is built as a string and loaded with the
 * external media folder as its base URL, so its relative CSS and script files resolve from that
 * folder. When the page finishes loading, the page's normal text size is applied and the search
 * term is highlighted. Each linked media file that is not on disk yet prompts a download. Menu
 * items call size functions in the page's script, toggle a type 5 favorite row, or go home.
 */
package com.solralor.mobile.esa2013.ui.presentations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.ConfAbstractDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.LinkMedia;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.helper.JavaScriptInterface;
import com.solralor.mobile.esa2013.helper.SlidingMenuHelper;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/** 
 * This class extends {@link SlidingFragmentActivity} to display 
 *  event abstract 
 */
public class AbstractDetailActivity extends SlidingFragmentActivity {
	
	WebView webview;
	
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	/**
	 * Loaded in onCreate and read by the favorite toggle.
	 */
	ConfAbstract abs;
	private ConfAbstractDao absDao;	
	/**
	 * Read inside the page-finished callback, which runs after onCreate has set it from the
	 * intent.
	 */
	String searchTerm;
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.abstracts_menu, menu);
        return true;
    }
    
 	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	 // The three size checks are separate ifs, not a chain, so they sit apart from the
	 // home/favorite chain below; posting puts each JavaScript call on the WebView's UI queue.
	 if (item.getItemId()==R.id.small_text_option) {
		 this.webview.post(new Runnable() {
				  public void run() {
				    webview.loadUrl("javascript:setSizeSmall();");
				  }
				});		 
	    Log.d("change_font","small");
	 }
	if (item.getItemId()==R.id.normal_text_option) {
		 this.webview.post(new Runnable() {
				  public void run() {
				    webview.loadUrl("javascript:setSizeNormal();");
				  }
				});		 
	    Log.d("change_font","normal");
	 }
	if (item.getItemId()==R.id.large_text_option) {
		 this.webview.post(new Runnable() {
				  public void run() {
				    webview.loadUrl("javascript:setSizeLarge();");
				  }
				});		 
	    Log.d("change_font","large");
	 }	 
	 if (item.getItemId()==android.R.id.home) {
			Intent intent = new Intent(this, MainMenuActivity.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
	} else
	if (item.getItemId()==R.id.fav) {			

		 Favorite fav= new Favorite() ;
		 fav.setReference_id(abs.getId());
		 fav.setFav_type(5);
		 // Same toggle rule as for persons, keyed by the abstract id with type 5: no match inserts
		 // a row and shows the filled icon; any match deletes all matching rows in one
		 // transaction.
		 List<Favorite> f= daoSession.getFavoriteDao().queryBuilder().where(FavoriteDao.Properties.Reference_id.eq(abs.getId()),FavoriteDao.Properties.Fav_type.eq(5)).list();
		 if (f.size()==0) {
			 daoSession.getFavoriteDao().insert(fav);
			 item.setIcon(R.drawable.rating_important);
			 Toast.makeText(this.getApplicationContext(), getString(R.string.mark_favorite),Toast.LENGTH_SHORT).show();
		 } else {
			 daoSession.getFavoriteDao().deleteInTx(f);
			 item.setIcon( R.drawable.rating_not_important ); 					  
			 Toast.makeText(this.getApplicationContext(), getString(R.string.unmark_favorite),Toast.LENGTH_SHORT).show();
		 }
		 
		 
	}
	 

		return true;
	 
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final JavaScriptInterface jsInterface = new JavaScriptInterface(this);
        
        ActionBar bar = getSupportActionBar();
        bar.setDisplayUseLogoEnabled(true);
        bar.setHomeButtonEnabled(true);        
        
        SlidingMenuHelper menuHelper = new  SlidingMenuHelper();
        menuHelper.prepareMenuSlider(this, this.getApplicationContext(),
                false, true);        
               
        //----- web view
        webview= new WebView(this);
        // File access lets the page load its stylesheet, scripts and media from the local medias
        // folder given as base URL.
        webview.getSettings().setAllowFileAccess(true); //required to show local content
    	webview.getSettings().setJavaScriptEnabled(true);
    	// Exposes jsInterface to the page's script under the name "JSInterface".
    	webview.addJavascriptInterface(jsInterface, "JSInterface");      
        //execute when page loads ...
    	webview.setWebViewClient(new WebViewClient() {
    	    public void onPageFinished(WebView view, String url) {
    			webview.post(new Runnable() {
    				  public void run() {
    				    // Runs after every page load, so the normal size is applied before any
    				    // search highlight.
    				    webview.loadUrl("javascript:setSizeNormal();");
    	    			if (searchTerm!=null && !searchTerm.isEmpty()) {
    	    				// highlight the search term and make the find matches visible
    	    				webview.findAll(searchTerm);
    	    	            try {
    	    	                // setFindIsUp is a private WebView method reached by reflection to
    	    	                // show the find matches; if it cannot be found or called, the
    	    	                // exception is swallowed and only findAll's highlighting remains.
    	    	                Method m = WebView.class.getDeclaredMethod("setFindIsUp", Boolean.TYPE); //Get private method 
    	    	                m.setAccessible(true);
    	    	                m.invoke(webview, true);
    	    	                webview.findNext(true);
    	    	            } catch (Exception e) {
    	    	            	// no search at all ... 
    	    	            } 
    	    			}
    				  }
    				});     			
    	    	// The page is built from a template: a head that pulls in conference_style.css,
    	    	// jquery.min.js and abstract.js, then the title, authors, institutes and text.
    	    	super.onPageFinished(view, url);
    	    }    		
        });
    	
    	File medias = new File(FileGrabberTask.getExternalAppDirectory(getApplicationContext()), "/medias");
    	String filename = null;
		try {
			// The trailing slash makes this a directory base URL, so "abstract.js" resolves to
			// medias/abstract.js; if the canonical path fails, filename stays null.
			filename = "file://"+medias.getCanonicalPath()+"/";
		} catch (IOException e1) {
			e1.printStackTrace();
		}

        setContentView(webview);
		daoMaster = DBHelper.getInstance(this.getApplicationContext());
		daoSession = daoMaster.newSession();  
		absDao= daoSession.getConfAbstractDao();
		
		Long id= getIntent().getExtras().getLong("AbsNo");   		
		// A missing "term" extra gives null, which skips highlighting.
		searchTerm= getIntent().getExtras().getString("term");
		String html="";
		String head="";
		head="<!DOCTYPE HTML><html><head><meta name=\"format-detection\" content=\"telephone=no\"><title>abstract</title>";
		head=head+"<style type=\"text/css\">@import url(\"conference_style.css\");</style>";
		head=head+"<script src=\"jquery.min.js\"></script>";  
		head=head+"<script src=\"abstract.js\"></script>";
		head=head+"</head>";
		head=head+"<body class=\"abstract\">";
		
		String outTitle;
		if (id != null) {
			abs = absDao.loadByRowId(id);			
						
			if ( abs!=null ) {
								
				// With a first presentation whose code is "P12" and title "Stars", the heading
				// reads "[P12] - Stars"; without presentations it is just the title.
				if (abs.getPresentations().size() > 0 && abs.getPresentations().get(0)!= null) {
					PresentationEvent pres= abs.getPresentations().get(0);										 					
					outTitle="["+pres.getCode() + "] - "+abs.getTitle();
				} else {
					outTitle=abs.getTitle();
				}
				// Abstract fields are joined in as raw strings, so any markup they contain is
				// rendered as HTML.
				html= head+"<h1>"+outTitle+"</h1><br> <h2>"+abs.getAuthors()+"</h2>";
				html= html+"<h3>"+abs.getInstitutes()+"</h3>";
				html= html+"<div id=\"text\">"+abs.getText()+"</div>";
				html= html+"</body></html>";						
				   
				if (abs.getMedias()!=null) {
					for (LinkMedia lm: abs.getMedias()) {
						if (lm.getMedia()!=null) {
							final String url=lm.getMedia().getUrl();
							// The local name is the last URL path segment: a path ending in
							// /files/talk.pdf is checked as medias/talk.pdf, which is where
							// fileExist looks.
							final String mediaFile= Uri.parse(url).getLastPathSegment();
							// One dialog is built and shown for each missing file, so two missing
							// media give two prompts; setCancelable(false) means only Yes or No
							// closes one.
							if (!fileExist(mediaFile)) {
								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage("Media not found? Download Now?")
									   .setCancelable(false)
									   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int id) {
											   FileGrabberTask task= new FileGrabberTask(getApplicationContext());
											   // The download runs in the background task and does
											   // not reload the page when it finishes.
											   task.execute(new String[] { url });
										   }
									   })
									   .setNegativeButton("No", new DialogInterface.OnClickListener() {
										   public void onClick(DialogInterface dialog, int id) {
											   dialog.cancel();
										   }
									   });
								AlertDialog alert = builder.create();
								alert.show();
					        }
						}
					}
				}				
				// Reached only when the abstract row exists; otherwise the WebView stays empty.
				webview.loadDataWithBaseURL(filename, html, "text/html","utf-8", null);
				
				
			}				    
		} 		
    }
	
	/**
	 * Checks the medias subfolder of the external app directory, the same folder used as the
	 * page's base URL.
	 */
	public boolean fileExist(String filename){

		File file = new File(FileGrabberTask.getExternalAppDirectory(getApplicationContext()), "/medias/"+filename);
		return file.exists();
	}	
	
  }
