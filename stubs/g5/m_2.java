// Stand-in for the remote-config component: hands out the one remote-config client.
package g5;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class m_2 {
	private final FirebaseRemoteConfig config;

	public m_2(Context context) {
		config = new FirebaseRemoteConfig(context);
	}

	public FirebaseRemoteConfig c() {
		return config;
	}
}
