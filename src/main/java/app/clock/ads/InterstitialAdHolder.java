package app.clock.ads;

import b.b.b.a.a.h;

/**
 * Holds the one interstitial that InterstitialAdLoader loads; the settings screens show it after
 * OK.
 */
public class InterstitialAdHolder {

	public static h interstitialAd;

	public static void showAd() {
		if( interstitialAd != null && interstitialAd.isLoaded() ) {
			interstitialAd.show();
		}
	}
}
