package app.clock.settings;

import android.content.Context;

import b.b.b.a.a.h;

import app.clock.ads.InterstitialAdHolder;

import com.velnelin.alarmdigitalclock_7.R;

/**
 * Holds the context it is given. The ad unit id is read from that context's resources on every
 * call.
 */
public final class InterstitialAdLoader implements b.b.b.a.a.q.c {
	public final Context context;
	public InterstitialAdLoader( final Context context ) {
		this.context = context;
	}

	public void a( final b.b.b.a.a.q.b_2 status ) {
		// Each call replaces the shared InterstitialAdHolder field, so any instance held before is
		// dropped.
		InterstitialAdHolder.interstitialAd = new h( this.context );
		if( InterstitialAdHolder.interstitialAd != null ) {
			InterstitialAdHolder.interstitialAd.a( this.context.getString( R.string.adUnitId_interstitial ) );
			InterstitialAdHolder.interstitialAd.a( new b.b.b.a.a.d.a_2().a() );
			InterstitialAdHolder.interstitialAd.a( new b.b.b.a.a.b_2() {

				@Override
				public void a() {
					// load the next ad
					InterstitialAdHolder.interstitialAd.a( new b.b.b.a.a.d.a_2().a() );
				}
			} );
		}
	}
}
