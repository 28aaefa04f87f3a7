// Stand-in for the ad SDK's AdView: only the members AppUtils.showAd calls. It is an empty view
// that loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * Ignores the id and accepts repeated calls, unlike the ad SDK's AdView, which lets it be set
	 * only once.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}
}
