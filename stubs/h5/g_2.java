// Stand-in for the remote-config client's fetch: there is no server, so a fetch brings the
// defaults, stored as the fetched config.
package h5;

import com.google.firebase.remoteconfig.internal.a_2;

import x3.Continuation;
import x3.i;

public final class g_2 implements Continuation<f_2, f_2> {
	private final a_2 handler;

	public g_2(a_2 handler) {
		this.handler = handler;
	}

	@Override
	public i<f_2> a(i<f_2> fetched) {
		return handler.e.c(handler.defaults.b().getResult());
	}
}
