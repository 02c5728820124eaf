// Stand-in for the ad SDK's ad request and its builder: they carry nothing.
package com.google.android.gms.ads;

public final class AdRequest {
	AdRequest(Builder builder) {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
