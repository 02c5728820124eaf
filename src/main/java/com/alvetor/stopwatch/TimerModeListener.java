package com.alvetor.stopwatch;

import android.widget.RadioGroup;

/**
 * rt0..rt3 map to modes 10..13. Any other id keeps the current displayMode2 and still clicks.
 */
public final class TimerModeListener implements RadioGroup.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {

		if(checkedId == R.id.rt0) {
			FourFpsStopwatchActivity.displayMode2 = 10;
		}else if(checkedId == R.id.rt1){
			FourFpsStopwatchActivity.displayMode2 = 11;
		}else if(checkedId == R.id.rt2){
				FourFpsStopwatchActivity.displayMode2 = 12;
		}else if(checkedId == R.id.rt3){
			FourFpsStopwatchActivity.displayMode2 = 13;
		}

		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
