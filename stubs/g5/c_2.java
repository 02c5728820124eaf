// Stand-in for the remote-config client's activation: makes the fetched config the active one
// when it is not already; the task's result says whether it was activated.
package g5;

import h5.f_2;
import x3.Continuation;
import x3.i;
import x3.l_2;

public final class c_2 implements Continuation<Void, Boolean> {
	private final e_2 config;
	private final i<f_2> activated;
	private final i<f_2> fetched;

	public c_2(e_2 config, i<f_2> activated, i<f_2> fetched) {
		this.config = config;
		this.activated = activated;
		this.fetched = fetched;
	}

	@Override
	public i<Boolean> a(i<Void> both) {
		f_2 next = fetched.getResult();
		if (!both.m() || next == null || next == activated.getResult()) {
			return l_2.e(Boolean.FALSE);
		}
		config.d.c(next);
		return l_2.e(Boolean.TRUE);
	}
}
