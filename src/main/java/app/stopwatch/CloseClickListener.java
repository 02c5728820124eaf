package app.stopwatch;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener{
	public final StopwatchDialogFragment outerFragment;
	public CloseClickListener(StopwatchDialogFragment sdf){
		outerFragment=sdf;
	}
	@Override
	public final void onClick(View param){
		outerFragment.dismiss();
	}
}
