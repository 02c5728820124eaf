// Stand-in for the ad SDK's holder of its flag reader.
package i2;

import k3.uk;

public final class r_2 {
	public static final r_2 d = new r_2();

	public final uk c = new uk();
}
