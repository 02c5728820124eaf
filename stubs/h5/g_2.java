// Stand-in for the remote-config client's fetch: there is no server, so a fetch brings the
// defaults, stored as the fetched config.
package h5;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.a_2;

public final class g_2 implements Continuation<f_2, Task<f_2>> {
	private final a_2 handler;

	public g_2(a_2 handler) {
		this.handler = handler;
	}

	@Override
	public Task<f_2> then(Task<f_2> fetched) {
		return handler.fetchedConfigs.put(handler.defaults.get().getResult());
	}
}
