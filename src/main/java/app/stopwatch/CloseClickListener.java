package app.stopwatch;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener{
	public final StopwatchDialogFragment outerFragment;
	public CloseClickListener(StopwatchDialogFragment sdf){
		outerFragment=sdf;
	}
	@Override
	public final void onClick(View param){
		// Delegates to the owning fragment with both flags false.
		outerFragment.L(false,false);
	}
}
