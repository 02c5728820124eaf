// Stand-in for the remote-config client's settings and their builder. With no server the fetch
// interval (a_2.a, in seconds) governs nothing, so it is not kept.
package g5;

public final class j_2 {
	public j_2(a_2 builder) {
	}

	public static final class a_2 {
		public long a;
	}
}
