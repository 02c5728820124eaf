// Stand-in for the remote-config client's fetch handler; h5.g_2 does the fetch.
package com.google.firebase.remoteconfig.internal;

import java.util.concurrent.Executor;

import h5.ConfigCache;

public final class a_2 {
	public final Executor c;
	// the fetched config
	public final ConfigCache e;
	public final ConfigCache defaults;

	public a_2(Executor executor, ConfigCache fetched, ConfigCache defaults) {
		this.c = executor;
		this.e = fetched;
		this.defaults = defaults;
	}
}
