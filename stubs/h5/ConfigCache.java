// Stand-in for the remote-config client's config store: holds one container in memory.
package h5;

import x3.i;
import x3.l_2;

public final class ConfigCache {
	private f_2 container;

	// get: the stored container, null when none
	public synchronized i<f_2> b() {
		return l_2.e(container);
	}

	// put
	public synchronized i<f_2> c(f_2 container) {
		this.container = container;
		return l_2.e(container);
	}
}
