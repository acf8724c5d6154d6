/*
 * Once the Mobile Ads SDK reports that initialization is complete, this creates the shared
 * interstitial in InterstitialAdHolder with the ad unit id from resources and starts loading it.
 * Its listener loads a fresh ad every time one is closed.
 */
package app.clock.settings;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.clock.ads.InterstitialAdHolder;

import com.velnelin.alarmdigitalclock_7.R;

public final class InterstitialAdLoader implements OnInitializationCompleteListener {
	public final Context context;
	public InterstitialAdLoader( final Context context ) {
		this.context = context;
	}

	public void onInitializationComplete( final InitializationStatus status ) {
		// Replaces any interstitial the holder held before.
		InterstitialAdHolder.interstitialAd = new InterstitialAd( this.context );
		InterstitialAdHolder.interstitialAd.setAdUnitId( this.context.getString( R.string.adUnitId_interstitial ) );
		InterstitialAdHolder.interstitialAd.loadAd( new AdRequest.Builder().build() );
		InterstitialAdHolder.interstitialAd.setAdListener( new AdListener() {

			@Override
			public void onAdClosed() {
				// load the next ad
				InterstitialAdHolder.interstitialAd.loadAd( new AdRequest.Builder().build() );
			}
		} );
	}
}
