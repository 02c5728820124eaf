// Stand-in for the ad SDK's flags that move initialization to a background executor: both off.
package k3;

public final class em {
	public static final ik a = new ik();
	public static final ik b = new ik();
}
