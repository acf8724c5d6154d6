package app.clock.ads;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial that InterstitialAdLoader loads; the settings screens show it after
 * OK.
 */
public class InterstitialAdHolder {

	public static InterstitialAd interstitialAd;

	public static void showAd() {
		if( interstitialAd != null && interstitialAd.isLoaded() ) {
			interstitialAd.show();
		}
	}
}
