// Stand-in for the remote-config component: hands out the one remote-config client.
package g5;

import android.content.Context;

public final class m_2 {
	private final e_2 config;

	public m_2(Context context) {
		config = new e_2(context);
	}

	public e_2 c() {
		return config;
	}
}
