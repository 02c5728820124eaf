// Stand-in for the remote-config client's task that applies its settings: they only govern
// fetches from a server, and there is none, so there is nothing to apply.
package g5;

import java.util.concurrent.Callable;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public final class b_2 implements Callable<Void> {
	public b_2(FirebaseRemoteConfig config, FirebaseRemoteConfigSettings settings) {
	}

	@Override
	public Void call() {
		return null;
	}
}
