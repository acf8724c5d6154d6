// Stand-in for the ads SDK's initialisation status (obfuscated name): an ad service is not rebuilt here.
package b.b.b.a.a.q;

public class b_2 {
}
