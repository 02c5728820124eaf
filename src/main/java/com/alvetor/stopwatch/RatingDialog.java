package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Rating prompt. Its static fields outlive each dialog instance and are shared by every
 * RatingDialog in the process.
 */
public final class RatingDialog extends Dialog implements View.OnClickListener {

	public static final LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(-1, -1);

	public static float savedRating = 0.0F;

	/**
	 * Set to 1 once the report text has been shown or "later" was chosen. After that, OK always
	 * takes the rate-now path.
	 */
	public static int feedbackShown = 0;

	public static boolean dialogCreated = false;

	/**
	 * The listener is stored as RatingCallback and cast back to RateDialogCallback at every use,
	 * so it must be that type or the cast throws.
	 */
	public RatingDialog(Activity paramActivity, FourFpsStopwatchActivity.RateDialogCallback paramRateDialogCallback) {

		super(paramActivity);
		this.activity = paramActivity;
		this.callback = paramRateDialogCallback;
	}

	/**
	 * It is hidden and never added to a layout, so it fires only through performClick. Each
	 * onCreate replaces the static reference, and onStop clears it.
	 */
	public static Button hiddenButton;

	public TextView titleText;

	public TextView messageText;

	public TextView hintText;

	public Activity activity;

	public RatingCallback callback;

	public Button okButton;

	public Button cancelButton;

	public Button laterButton;

	public RatingBar ratingBar;

	public void onClick(View paramView) {

		if (paramView == this.okButton) {
			// On the first OK press with fewer than four stars, the dialog swaps to the report
			// text instead of closing. The next OK press then saves and closes.
			if ((this.ratingBar.getRating() >= 4.0F) || (feedbackShown == 1)) {
				savedRating = this.ratingBar.getRating();
				((FourFpsStopwatchActivity.RateDialogCallback) this.callback).onRateNow();
				dismiss();
			} else {
				feedbackShown = 1;
				this.ratingBar.setVisibility(8);
				this.cancelButton.setVisibility(8);
				this.laterButton.setVisibility(8);
				this.titleText.setText(R.string.report);
				this.messageText.setText(R.string.link1);
				this.hintText.setText("");
			}
		}
		if (paramView == this.cancelButton) {
			((FourFpsStopwatchActivity.RateDialogCallback) this.callback).onRateLater();
			dismiss();
		}
		if (paramView == this.laterButton) {
			feedbackShown = 1;
			((FourFpsStopwatchActivity.RateDialogCallback) this.callback).onRateNow();
			dismiss();
		}
		if (paramView == this.ratingBar) {
			((FourFpsStopwatchActivity.RateDialogCallback) this.callback).onRateNow();
			dismiss();
		}
		if (paramView == hiddenButton) {
			((FourFpsStopwatchActivity.RateDialogCallback) this.callback).onRateLater();
			dismiss();
		}
	}

	public void onCreate(Bundle args) {

		super.onCreate(args);
		// This must run before addContentView, or the window rejects the no-title request.
		requestWindowFeature(1);
		LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
		View localView = layoutInflater.inflate(R.layout.rateing, null);
		this.titleText = ((TextView) localView.findViewById(R.id.ratet1));
		this.messageText = ((TextView) localView.findViewById(R.id.ratet2));
		this.hintText = ((TextView) localView.findViewById(R.id.ratet3));
		this.okButton = ((Button) localView.findViewById(R.id.rateok));
		this.cancelButton = ((Button) localView.findViewById(R.id.ratecancel));
		this.laterButton = ((Button) localView.findViewById(R.id.ratecancel2));
		this.ratingBar = ((RatingBar) localView.findViewById(R.id.rateR));
		this.okButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.laterButton.setOnClickListener(this);
		this.ratingBar.setNumStars(5);
		this.ratingBar.setIsIndicator(false);
		// The bar starts at five stars, so pressing OK without touching it goes straight to the
		// rate-now path.
		this.ratingBar.setRating(5.0F);
		this.ratingBar.setOnRatingBarChangeListener(new RatingBarListener());
		dialogCreated = true;

		hiddenButton = new Button(this.activity);
		hiddenButton.setVisibility(8);
		hiddenButton.setOnClickListener(this);
		addContentView(localView, matchParams);
		FourFpsStopwatchActivity.suppressUpdate = true;
		// The Handler is bound to the thread running onCreate. The reset task runs there 500 ms
		// later and clears suppressUpdate.
		new Handler().postDelayed(new RatingResetTask(), 500L);
	}

	/**
	 * The static button is let go with the dialog, so it keeps neither it nor the activity; the
	 * flag drops with it, so onDestroy never clicks a button that is gone.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		dialogCreated = false;
		hiddenButton = null;
	}

	/**
	 * Back is consumed and treated as "rate later".
	 */
	public boolean onKeyDown(int i, KeyEvent e) {
		switch (i) {
			case KeyEvent.KEYCODE_BACK:
				((FourFpsStopwatchActivity.RateDialogCallback) this.callback).onRateLater();
				dismiss();
				return true;
			default:
				return super.onKeyDown(i, e);
		}
	}

	public static abstract interface RatingCallback {
	}

}
