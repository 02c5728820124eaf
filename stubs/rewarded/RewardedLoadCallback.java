// Stand-in for the ad SDK's rewarded-ad load callback.
package rewarded;

import ads.LoadError;

public abstract class RewardedLoadCallback {
	public RewardedLoadCallback() {
	}

	public abstract void onLoaded(Object loaded);

	public abstract void onFailedToLoad(LoadError error);
}
