// Stand-in for the ad SDK's background executors.
package k3;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class y30 {
	public static final Executor a = Executors.newSingleThreadExecutor();
	public static final Executor b = a;
}
