/*
 * Stores the chosen lap-list style (0 to 2) in a shared field, then clicks the shared action
 * button with mode 1; an unmatched id keeps the old style but still clicks.
 */
package com.alvetor.stopwatch;

import android.widget.RadioGroup;

public final class ListStyleListener implements RadioGroup.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		
		if(checkedId == R.id.rls0) {
			FourFpsStopwatchActivity.pendingLapStyle = 0;
		}else if(checkedId == R.id.rls1){
			FourFpsStopwatchActivity.pendingLapStyle = 1;
		}else if(checkedId == R.id.rls2) {
			FourFpsStopwatchActivity.pendingLapStyle = 2;
		}
		FourFpsStopwatchActivity.actionCode = 1;

		FourFpsStopwatchActivity.actionButton.performClick();				
	}
}
