/*
 * On a system volume-change broadcast, refreshes the alarm settings dialog's volume bar if that
 * static bar exists; any exception, including one from a null action, is swallowed.
 */
package com.alvetor.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class SoundVolumeReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {

		try {
			if(AlarmSettingsDialog.volumeBar != null) {
				if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {

					AlarmSettingsDialog.updateVolumeBar();
				}
			}
		}catch(Exception e) {
			
		}	
	}
}
