// Stand-in for the ad SDK's ad request and its builder: they carry nothing.
package b2;

public final class e_2 {
	public e_2(a_2 builder) {
	}

	public static final class a_2 {
	}
}
