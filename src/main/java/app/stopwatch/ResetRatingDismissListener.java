/*
 * Dismiss listener that sets the static RatingDialog.dialogCreated flag back to false whenever its
 * dialog is dismissed.
 */
package app.stopwatch;

import android.content.DialogInterface;

import com.alvetor.stopwatch.RatingDialog;

public final class ResetRatingDismissListener implements DialogInterface.OnDismissListener{
	@Override
	public final void onDismiss(DialogInterface dialog){
		RatingDialog.dialogCreated=false;
	}
}
