// Stand-in for the ads SDK's initialiser: an ad service is not rebuilt here. With no ad server to
// ask, initialisation completes at once and hands the listener its call.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

	public static void initialize( Context context, OnInitializationCompleteListener listener ) {
		listener.onInitializationComplete( new InitializationStatus() {
		} );
	}
}
