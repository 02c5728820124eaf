// Stand-in for the remote-config client's step after storing the defaults: drops the stored
// container, the caller only needs to know it was stored.
package androidx.recyclerview.widget;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import h5.f_2;

public final class o_2 implements SuccessContinuation<f_2, Void> {
	@Override
	public Task<Void> then(f_2 stored) {
		return Tasks.forResult(null);
	}
}
