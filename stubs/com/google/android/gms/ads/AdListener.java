// Stand-in for the ad SDK's banner listener: the stand-in banner raises no event.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void d() {
	}
}
