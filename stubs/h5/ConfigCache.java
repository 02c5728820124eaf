// Stand-in for the remote-config client's config store: holds one container in memory.
package h5;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ConfigCache {
	private f_2 container;

	// the stored container, null when none
	public synchronized Task<f_2> get() {
		return Tasks.forResult(container);
	}

	public synchronized Task<f_2> put(f_2 container) {
		this.container = container;
		return Tasks.forResult(container);
	}
}
