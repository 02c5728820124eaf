package app.stopwatch;

import com.alvetor.stopwatch.FourFpsStopwatchActivity;

import ads.LoadError;
import rewarded.RewardedAdLoader;
import rewarded.RewardedLoadCallback;

public final class FirstAdCallback extends RewardedLoadCallback{
	public final FourFpsStopwatchActivity activity;
	public FirstAdCallback(FourFpsStopwatchActivity activity){
		super();
		this.activity=activity;
	}
	@Override
	public final void onFailedToLoad(LoadError error){}
	@Override
	public final void onLoaded(Object loaded){
		// The cast assumes the loader hands back a RewardedAdLoader.
		activity.adOne=(RewardedAdLoader)loaded;
	}
}
