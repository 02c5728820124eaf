// Stand-in for the remote-config client's step after a fetch: the fetched config is not needed
// further, the next step only needs to know that the fetch succeeded.
package g5;

import h5.f_2;
import x3.Continuation;
import x3.i;
import x3.l_2;

public final class a_2 implements Continuation<f_2, Void> {
	@Override
	public i<Void> a(i<f_2> fetched) {
		return l_2.e(null);
	}
}
