// Stand-in for the ad SDK's banner size. The stand-in banner shows nothing, so a size is not kept.
package com.google.android.gms.ads;

public final class AdSize {
	// the standard banner; k, the size used when the screen height is unknown, is the same
	public static final AdSize BANNER = new AdSize(320, 50);
	public static final AdSize k = BANNER;

	// adaptive size flag
	public boolean d;

	public AdSize(int widthDp, int heightDp) {
	}
}
