// Stand-in for the remote-config client's step after a fetch: the fetched config is not needed
// further, the next step only needs to know that the fetch succeeded.
package g5;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import h5.f_2;

public final class a_2 implements SuccessContinuation<f_2, Void> {
	@Override
	public Task<Void> then(f_2 fetched) {
		return Tasks.forResult(null);
	}
}
