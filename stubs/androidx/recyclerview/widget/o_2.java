// Stand-in for the remote-config client's step after storing the defaults: drops the stored
// container, the caller only needs to know it was stored.
package androidx.recyclerview.widget;

import h5.f_2;
import x3.Continuation;
import x3.i;
import x3.l_2;

public final class o_2 implements Continuation<f_2, Void> {
	@Override
	public i<Void> a(i<f_2> stored) {
		return l_2.e(null);
	}
}
