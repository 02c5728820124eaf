// Stand-in for the ad SDK's full-screen rewarded ad: none ever loads, so there is nothing to show.
package rewarded;

import android.app.Activity;

public final class RewardedAdLoader {
	public void show(Activity activity) {
	}
}
