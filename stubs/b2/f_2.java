// Stand-in for the ad SDK's banner size. The stand-in banner shows nothing, so a size is not kept.
package b2;

public final class f_2 {
	// the standard banner; k, the size used when the screen height is unknown, is the same
	public static final f_2 i = new f_2(320, 50);
	public static final f_2 k = i;

	// adaptive size flag
	public boolean d;

	public f_2(int widthDp, int heightDp) {
	}
}
