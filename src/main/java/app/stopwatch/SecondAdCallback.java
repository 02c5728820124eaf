package app.stopwatch;

import com.alvetor.stopwatch.FourFpsStopwatchActivity;

import ads.LoadError;
import rewarded.RewardedAdLoader;
import rewarded.RewardedLoadCallback;

public final class SecondAdCallback extends RewardedLoadCallback {
	public final FourFpsStopwatchActivity activity;
	public SecondAdCallback(FourFpsStopwatchActivity activity) {super(); this.activity = activity;}
	@Override
	public final void onFailedToLoad(LoadError error){}
	@Override
	public final void onLoaded(Object loaded){ activity.adTwo = ((RewardedAdLoader)loaded);}
}
