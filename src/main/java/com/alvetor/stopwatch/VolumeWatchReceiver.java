/*
 * Keeps the second alarm settings dialog's volume bar in step with system volume broadcasts while
 * that bar exists; any exception, such as from a null action, is ignored.
 */
package com.alvetor.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class VolumeWatchReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (AlarmSettingsDialog2.volumeBar != null) {
				if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {

					AlarmSettingsDialog2.syncVolumeBar();
				}
			}
		} catch (Exception ignored) {

		}
	}
}
