package com.alvetor.stopwatch;

import android.widget.RadioGroup;

/**
 * rt0..rt3 map to modes 10..13. Any other id keeps the current actionCode and still clicks.
 */
public final class TimerModeListener implements RadioGroup.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

		if(checkedId == R.id.rt0) {
			FourFpsStopwatchActivity.actionCode = 10;
		}else if(checkedId == R.id.rt1){
			FourFpsStopwatchActivity.actionCode = 11;
		}else if(checkedId == R.id.rt2){
				FourFpsStopwatchActivity.actionCode = 12;
		}else if(checkedId == R.id.rt3){
			FourFpsStopwatchActivity.actionCode = 13;
		}

		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
