/*
 * Page change listener that moves the owning dialog fragment's indicator to each newly selected
 * page. The fragment's indicator field must therefore be set before any page change happens.
 */
package app.stopwatch;

import android.annotation.SuppressLint;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener{
	public final StopwatchDialogFragment owner;
	public PageChangeListener(StopwatchDialogFragment dialog){
		super();
		owner=dialog;
	}
	@Override
	@SuppressLint("NewApi")
	public final void onPageSelected(int position) {
		owner.indicator.setCurrentPosition(position);
	}
}
