package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad service's banner view: an empty view that loads and shows no ad and calls no network. */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void loadAd(AdRequest request) {
	}
}
