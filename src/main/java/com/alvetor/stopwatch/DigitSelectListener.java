/*
 * Turns a digit-font radio choice into a shared font index, stores it as the pending choice, then
 * clicks the main screen's shared action button with mode 15 so the new font is applied.
 */
package com.alvetor.stopwatch;

import android.widget.RadioGroup;

/**
 * Maps rf0..rf9 to font index 0..9. An unmatched id keeps the previous index, which is still
 * copied to pendingFontChoice and applied through mode 15.
 */
public final class DigitSelectListener implements RadioGroup.OnCheckedChangeListener {
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		
		if(checkedId == R.id.rf0) {
			AlarmSettingsDialog2.fontIndex = 0 ;
		}else if(checkedId == R.id.rf1){
			AlarmSettingsDialog2.fontIndex = 1 ;
		}else if(checkedId == R.id.rf2){
			AlarmSettingsDialog2.fontIndex = 2 ;
		}else if(checkedId == R.id.rf3){
			AlarmSettingsDialog2.fontIndex = 3 ;
		}else if(checkedId == R.id.rf4){
			AlarmSettingsDialog2.fontIndex = 4 ;
		}else if(checkedId == R.id.rf5){
			AlarmSettingsDialog2.fontIndex = 5 ;
		}else if(checkedId == R.id.rf6){
			AlarmSettingsDialog2.fontIndex = 6 ;
		}else if(checkedId == R.id.rf7){
			AlarmSettingsDialog2.fontIndex = 7 ;
		}else if(checkedId == R.id.rf8){
			AlarmSettingsDialog2.fontIndex = 8 ;
		}else if(checkedId == R.id.rf9){
			AlarmSettingsDialog2.fontIndex = 9 ;
		}

		// Copied before actionCode is set and the click is made, so the click handler already sees
		// the new value.
		FourFpsStopwatchActivity.pendingFontChoice = AlarmSettingsDialog2.fontIndex;

		FourFpsStopwatchActivity.actionCode = 15;

		// performClick runs the button's listener at once on this thread, so the static fields set
		// above act as its inputs.
		FourFpsStopwatchActivity.actionButton.performClick();
	}
}
