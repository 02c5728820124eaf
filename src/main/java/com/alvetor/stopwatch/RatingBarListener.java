/*
 * A rating-change listener whose callback ignores every rating change.
 */
package com.alvetor.stopwatch;

import android.widget.RatingBar;

public final class RatingBarListener implements RatingBar.OnRatingBarChangeListener {

	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

	}
	
}
