// Stand-in for the app-services entry point: holds the components (only remote config) for the
// running application.
package com.google.firebase;

import android.content.Context;

import g5.m_2;

public final class FirebaseApp {
	private static FirebaseApp instance;

	private final Context application;
	public final Components d;

	private FirebaseApp(Context context) {
		application = context;
		d = new Components(new m_2(context));
	}

	// The caller passes no Context, so the running application is asked for it. A new application
	// (as each test under Robolectric has) gets new components, as a new process would.
	public static synchronized FirebaseApp getInstance() {
		Context application;
		try {
			application = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("No running application", e);
		}
		if (instance == null || instance.application != application) {
			instance = new FirebaseApp(application);
		}
		return instance;
	}

	// Checks that the entry point is usable: it always is.
	public void a() {
	}

	public static final class Components {
		private final m_2 remoteConfig;

		Components(m_2 remoteConfig) {
			this.remoteConfig = remoteConfig;
		}

		public <T> T a(Class<T> type) {
			if (type != m_2.class) {
				throw new IllegalArgumentException("No component " + type.getName());
			}
			return type.cast(remoteConfig);
		}
	}
}
