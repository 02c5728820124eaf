// Stand-in for the ad SDK's settings manager: there is no ad service, so initializing only
// marks the manager initialized.
package i2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import k3.uu;

public final class t2_2 {
	private static t2_2 instance;

	// lock for c, d and b
	public final Object a = new Object();
	// listeners waiting for the end of initialization
	public final List<Object> b = new ArrayList<>();
	// initializing
	public boolean c;
	// initialized
	public boolean d;
	// lock for the settings service
	public final Object e = new Object();
	// the settings service, set by a(Context)
	public Service f;

	public static synchronized t2_2 c() {
		if (instance == null) {
			instance = new t2_2();
		}
		return instance;
	}

	// Connects the settings service.
	public void a(Context context) {
		if (f == null) {
			f = new Service();
		}
	}

	// Reports the finished initialization: the waiting listeners are done waiting.
	public void b() {
		synchronized (a) {
			b.clear();
		}
	}

	// Initializes: nothing to set up without an ad service.
	public void e(Context context) {
		synchronized (a) {
			c = false;
			d = true;
		}
		b();
	}

	// The settings service: it has nothing to register with.
	public static final class Service {
		public void u1(s2_2 listener) {
		}

		public void j1(uu adapters) {
		}
	}
}
