/*
 * Click listener that holds a StopwatchDialogFragment and dismisses that fragment whenever the
 * attached view is clicked.
 */
package app.stopwatch;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener{
	public final StopwatchDialogFragment outerFragment;
	public CloseClickListener(StopwatchDialogFragment fragment){
		outerFragment=fragment;
	}
	@Override
	public final void onClick(View view){
		outerFragment.dismiss();
	}
}
