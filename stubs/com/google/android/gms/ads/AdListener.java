// Stand-in for the ads SDK's ad listener: an ad service is not rebuilt here. onAdClosed() is called
// when the shown ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
