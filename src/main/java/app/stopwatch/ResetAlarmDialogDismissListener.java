/*
 * Dismiss listener that, when its dialog closes, clears the static AlarmSettingsDialog.initialized
 * flag. It then calls the activity class's static hideLoadingIndicator with the stored activity.
 */
package app.stopwatch;

import android.content.DialogInterface;

import com.alvetor.stopwatch.AlarmSettingsDialog;
import com.alvetor.stopwatch.FourFpsStopwatchActivity;

public final class ResetAlarmDialogDismissListener implements DialogInterface.OnDismissListener{
	public final FourFpsStopwatchActivity activity;
	public ResetAlarmDialogDismissListener(FourFpsStopwatchActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onDismiss(DialogInterface dialog){
		AlarmSettingsDialog.initialized=false;
		FourFpsStopwatchActivity.hideLoadingIndicator(activity);
	}
}
