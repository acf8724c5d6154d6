// Stand-in for the ads SDK's initialiser: an ad service is not rebuilt here. With no ad server to
// ask, initialisation completes at once and hands the listener its call.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize( Context context, b.b.b.a.a.q.c listener ) {
		listener.a( new b.b.b.a.a.q.b_2() );
	}
}
