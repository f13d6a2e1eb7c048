// Stand-in for Google Play services' ad library: a banner view that keeps its unit id, size and
// last request. No ad network is reached, so it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	private String mAdUnitId;
	private AdSize mAdSize;
	private AdRequest mLastRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void loadAd(AdRequest request) {
		mLastRequest = request;
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
