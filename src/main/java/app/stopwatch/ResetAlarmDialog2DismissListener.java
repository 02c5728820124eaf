/*
 * Dismiss listener that, when its dialog closes, clears the static
 * AlarmSettingsDialog2.initialized flag. It then calls the activity class's static
 * hideLoadingIndicator with the stored activity.
 */
package app.stopwatch;

import android.content.DialogInterface;

import com.alvetor.stopwatch.AlarmSettingsDialog2;
import com.alvetor.stopwatch.FourFpsStopwatchActivity;

public final class ResetAlarmDialog2DismissListener implements DialogInterface.OnDismissListener {
	public final FourFpsStopwatchActivity activity;

	public ResetAlarmDialog2DismissListener(FourFpsStopwatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		AlarmSettingsDialog2.initialized = false;
		FourFpsStopwatchActivity.hideLoadingIndicator(activity);
	}
}
