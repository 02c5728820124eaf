// Stand-in for the remote-config client, with no server: values come from the activated config,
// else from the defaults; fetch (h5.g_2) and activate (g5.c_2) complete at once.
package g5;

import android.content.Context;

import java.util.concurrent.Executor;

import com.google.firebase.remoteconfig.internal.a_2;

import h5.ConfigCache;
import h5.f_2;

public final class e_2 {
	public final Context a;
	public final Executor c = Runnable::run;
	// activated, fetched and default configs
	public final ConfigCache d = new ConfigCache();
	public final ConfigCache e = new ConfigCache();
	public final ConfigCache f = new ConfigCache();
	// fetch handler
	public final a_2 g = new a_2(c, e, f);

	public e_2(Context context) {
		a = context;
	}

	// getString: "" when the key has no value
	public String b(String key) {
		String value = valueIn(d, key);
		if (value == null) {
			value = valueIn(f, key);
		}
		return value == null ? "" : value;
	}

	// getBoolean
	public boolean a(String key) {
		return Boolean.parseBoolean(b(key).trim());
	}

	private static String valueIn(ConfigCache cache, String key) {
		f_2 container = cache.b().getResult();
		return container == null ? null : container.configs.optString(key, null);
	}
}
