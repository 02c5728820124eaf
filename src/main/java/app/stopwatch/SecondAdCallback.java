/*
 * Interstitial ad load callback that stores a successfully loaded ad in the activity's adTwo
 * field. A failed load is ignored, so that field keeps whatever value it held before.
 */
package app.stopwatch;

import com.alvetor.stopwatch.FourFpsStopwatchActivity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class SecondAdCallback extends InterstitialAdLoadCallback {
	public final FourFpsStopwatchActivity activity;
	public SecondAdCallback(FourFpsStopwatchActivity activity) {super(); this.activity = activity;}
	@Override
	public final void onAdFailedToLoad(LoadAdError error){}
	@Override
	public final void onAdLoaded(InterstitialAd loaded){ activity.adTwo = loaded;}
}
