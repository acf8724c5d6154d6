// Stand-in for the ads SDK's interstitial listener (obfuscated name): an ad service is not rebuilt
// here. a() is called when the shown ad is closed.
package b.b.b.a.a;

public interface b_2 {
	void a();
}
