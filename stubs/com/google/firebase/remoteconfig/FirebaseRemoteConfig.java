// Stand-in for the remote-config client, with no server: values come from the activated config,
// else from the defaults; a fetch (h5.g_2) brings the defaults and activating (g5.c_2) makes the
// fetched config the active one.
package com.google.firebase.remoteconfig;

import android.content.Context;

import java.util.concurrent.Executor;

import com.google.firebase.remoteconfig.internal.a_2;

import h5.ConfigCache;
import h5.f_2;

public final class FirebaseRemoteConfig {
	public final Context context;
	public final Executor executor = Runnable::run;
	public final ConfigCache activatedConfigs = new ConfigCache();
	public final ConfigCache fetchedConfigs = new ConfigCache();
	public final ConfigCache defaultConfigs = new ConfigCache();
	public final a_2 fetchHandler = new a_2(executor, fetchedConfigs, defaultConfigs);

	public FirebaseRemoteConfig(Context context) {
		this.context = context;
	}

	// "" when the key has no value
	public String getString(String key) {
		String value = valueIn(activatedConfigs, key);
		if (value == null) {
			value = valueIn(defaultConfigs, key);
		}
		return value == null ? "" : value;
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key).trim());
	}

	private static String valueIn(ConfigCache cache, String key) {
		f_2 container = cache.get().getResult();
		return container == null ? null : container.configs.optString(key, null);
	}
}
