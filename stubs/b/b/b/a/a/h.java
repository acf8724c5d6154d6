// Stand-in for the ads SDK's interstitial ad (obfuscated name): an ad service is not rebuilt here.
// With no ad server, a request loads an empty ad at once; showing it closes it straight away, which
// tells the listener, and counts the show.
package b.b.b.a.a;

import android.content.Context;

public class h {

	public String adUnitId;
	public b_2 listener;
	public boolean loaded;
	public int shows;

	public h( Context context ) {
	}

	public void a( String adUnitId ) {
		this.adUnitId = adUnitId;
	}

	public void a( d request ) {
		loaded = true;
	}

	public void a( b_2 listener ) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		shows++;
		if( listener != null ) {
			listener.a();
		}
	}
}
