// Stand-in for the ads SDK's init-complete listener (obfuscated name): an ad service is not rebuilt here.
package b.b.b.a.a.q;

public interface c {
	void a( b_2 status );
}
