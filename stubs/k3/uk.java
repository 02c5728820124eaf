// Stand-in for the ad SDK's flag registry: there are no flags to load, and each reads off.
package k3;

import android.content.Context;

public final class uk {
	public static final ik N8 = new ik();

	public static void a(Context context) {
	}

	public Boolean a(ik flag) {
		return flag.d();
	}
}
