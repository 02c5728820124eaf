// Stand-in for the remote-config client's settings and their builder. With no server the minimum
// fetch interval (in seconds) governs nothing, so it is not kept.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
	FirebaseRemoteConfigSettings(Builder builder) {
	}

	public static final class Builder {
		public Builder setMinimumFetchIntervalInSeconds(long seconds) {
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings(this);
		}
	}
}
