// Stand-in for the ads SDK's interstitial request (obfuscated name): an ad service is not rebuilt
// here. new d.a_2().a() builds a request.
package b.b.b.a.a;

public class d {

	public static class a_2 {
		public d a() {
			return new d();
		}
	}
}
