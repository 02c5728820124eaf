// Stand-in for the ad SDK's rewarded-ad loader: there is no ad service, so every load fails.
package l2;

import android.content.Context;

import ads.LoadError;
import b2.e_2;
import rewarded.RewardedLoadCallback;

public final class a_2 {
	public static void b(Context context, String adUnitId, e_2 request, RewardedLoadCallback callback) {
		callback.onFailedToLoad(new LoadError());
	}
}
