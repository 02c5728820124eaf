// Stand-in for the ad SDK's banner view: shows nothing, takes no space, and no ad ever arrives.
package b2;

import android.content.Context;
import android.view.View;

public final class g_2 extends View {
	public g_2(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(f_2 adSize) {
	}

	// Loads an ad: there is no ad service, so none arrives and the listener is never called.
	public void b(e_2 request) {
	}

	public void setAdListener(c_2 listener) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
