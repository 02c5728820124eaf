/*
 * Asks the user for a star rating in a title-less dialog that starts at five stars. OK with four
 * or more stars, or after the feedback screen has been shown once, stores the rating and calls
 * onRateNow. A lower rating instead switches the dialog in place to a report message and sets
 * feedbackShown. Cancel, Back and the hidden button call onRateLater, while the later button calls
 * onRateNow. Opening the dialog sets suppressUpdate, which RatingResetTask clears 500 ms later.
 */
package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public final class RatingDialog extends Dialog implements View.OnClickListener {

	public static final LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Written only on the OK path that calls onRateNow.
	 */
	public static float savedRating = 0.0F;

	/**
	 * Holds 0 or 1; being static, it survives across dialog instances, so once it is 1 every OK
	 * goes straight to onRateNow.
	 */
	public static int feedbackShown = 0;

	public static boolean dialogCreated = false;

	public RatingDialog(Activity activity, FourFpsStopwatchActivity.RateDialogCallback callback) {

		super(activity);
		this.activity = activity;
		this.callback = callback;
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

	public FourFpsStopwatchActivity.RateDialogCallback callback;

	public Button okButton;

	public Button cancelButton;

	public Button laterButton;

	public RatingBar ratingBar;

	public void onClick(View view) {

		if (view == this.okButton) {
			// E.g. at 3.5 stars with feedbackShown 0, the else branch shows the report screen; a
			// second OK then sees feedbackShown 1, saves 3.5 and calls onRateNow.
			if ((this.ratingBar.getRating() >= 4.0F) || (feedbackShown == 1)) {
				savedRating = this.ratingBar.getRating();
				this.callback.onRateNow();
				dismiss();
			} else {
				// The rating controls and the other buttons are hidden, leaving OK as the only way
				// forward on the report screen.
				feedbackShown = 1;
				this.ratingBar.setVisibility(View.GONE);
				this.cancelButton.setVisibility(View.GONE);
				this.laterButton.setVisibility(View.GONE);
				this.titleText.setText(R.string.report);
				this.messageText.setText(R.string.link1);
				this.hintText.setText("");
			}
		}
		if (view == this.cancelButton) {
			this.callback.onRateLater();
			dismiss();
		}
		// Marks the feedback step as done before reporting onRateNow.
		if (view == this.laterButton) {
			feedbackShown = 1;
			this.callback.onRateNow();
			dismiss();
		}
		if (view == this.ratingBar) {
			this.callback.onRateNow();
			dismiss();
		}
		if (view == hiddenButton) {
			this.callback.onRateLater();
			dismiss();
		}
	}

	public void onCreate(Bundle args) {

		super.onCreate(args);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(this.activity).inflate(R.layout.rateing, null);
		this.titleText = contentView.findViewById(R.id.ratet1);
		this.messageText = contentView.findViewById(R.id.ratet2);
		this.hintText = contentView.findViewById(R.id.ratet3);
		this.okButton = contentView.findViewById(R.id.rateok);
		this.cancelButton = contentView.findViewById(R.id.ratecancel);
		this.laterButton = contentView.findViewById(R.id.ratecancel2);
		this.ratingBar = contentView.findViewById(R.id.rateR);
		this.okButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		this.laterButton.setOnClickListener(this);
		this.ratingBar.setNumStars(5);
		this.ratingBar.setIsIndicator(false);
		// Starting at five stars means an untouched OK passes the four-star threshold.
		this.ratingBar.setRating(5.0F);
		this.ratingBar.setOnRatingBarChangeListener(new RatingBarListener());
		dialogCreated = true;

		hiddenButton = new Button(this.activity);
		hiddenButton.setVisibility(View.GONE);
		hiddenButton.setOnClickListener(this);
		addContentView(contentView, matchParams);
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

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is treated like cancel: onRateLater runs, and returning true keeps the
				// default cancel from also running.
				this.callback.onRateLater();
				dismiss();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Declares no methods; the dialog reports through FourFpsStopwatchActivity.RateDialogCallback.
	 */
	public interface RatingCallback {
	}

}
