// Stand-in for the ads SDK's interstitial ad: an ad service is not rebuilt here. With no ad server,
// a request loads an empty ad at once; showing it closes it straight away, which tells the
// listener, and counts the show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public String adUnitId;
	public AdListener listener;
	public boolean loaded;
	public int shows;

	public InterstitialAd( Context context ) {
	}

	public void setAdUnitId( String adUnitId ) {
		this.adUnitId = adUnitId;
	}

	public void loadAd( AdRequest request ) {
		loaded = true;
	}

	public void setAdListener( AdListener listener ) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		shows++;
		if( listener != null ) {
			listener.onAdClosed();
		}
	}
}
