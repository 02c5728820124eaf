// Stand-in for the remote-config client's fetch handler; h5.g_2 does the fetch.
package com.google.firebase.remoteconfig.internal;

import java.util.concurrent.Executor;

import h5.ConfigCache;

public final class a_2 {
	public final Executor executor;
	public final ConfigCache fetchedConfigs;
	public final ConfigCache defaults;

	public a_2(Executor executor, ConfigCache fetched, ConfigCache defaults) {
		this.executor = executor;
		this.fetchedConfigs = fetched;
		this.defaults = defaults;
	}
}
