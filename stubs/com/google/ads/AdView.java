// Stand-in for the legacy AdMob library, written for this project: an empty view that serves no
// ad; each request ends in onFailedToReceiveAd with NO_FILL.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Reports NO_FILL synchronously; the library replies later, asynchronously.
	 */
	public void loadAd(AdRequest request) {
		listener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL);
	}
}
