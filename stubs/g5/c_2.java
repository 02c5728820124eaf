// Stand-in for the remote-config client's activation: makes the fetched config the active one
// when it is not already; the task's result says whether it was activated.
package g5;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import h5.f_2;

public final class c_2 implements Continuation<Void, Task<Boolean>> {
	private final FirebaseRemoteConfig config;
	private final Task<f_2> activated;
	private final Task<f_2> fetched;

	public c_2(FirebaseRemoteConfig config, Task<f_2> activated, Task<f_2> fetched) {
		this.config = config;
		this.activated = activated;
		this.fetched = fetched;
	}

	@Override
	public Task<Boolean> then(Task<Void> both) {
		// A failed task's getResult throws, so the results are read only after both succeeded.
		if (!both.isSuccessful()) {
			return Tasks.forResult(Boolean.FALSE);
		}
		f_2 next = fetched.getResult();
		if (next == null || next == activated.getResult()) {
			return Tasks.forResult(Boolean.FALSE);
		}
		config.activatedConfigs.put(next);
		return Tasks.forResult(Boolean.TRUE);
	}
}
