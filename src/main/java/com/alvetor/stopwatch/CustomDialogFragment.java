/*
 * Shows a full-screen, title-less dialog holding a ViewPager with one page per colour in the given
 * list, an indicator that follows the selected page, and a close button. The colour list is stored
 * in the arguments bundle under the key List, so a fragment re-created through the no-argument
 * constructor gets the same pages. onCreateDialog builds the window, adapter and indicator in that
 * order, then sets the window height to 80 percent of the screen height.
 */
package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CustomDialogFragment extends DialogFragment {

	ViewPagerIndicator mViewPagerIndicator;

	/** The system re-creates a restored fragment through this; its pages come from the arguments. */
	public CustomDialogFragment() {
	}

	/** The context comes from getActivity() when the dialog is made, so it is not kept here. */
	public CustomDialogFragment(Context context, List<Integer> colorList) {
		Bundle args = new Bundle();
		// Copied into an ArrayList because the bundle only stores integer lists of that type.
		args.putIntegerArrayList("List", new ArrayList<Integer>(colorList));
		setArguments(args);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		// Requested before setContentView, since window features cannot be added once content
		// exists.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog);
		// A transparent background, so only what the layout itself draws is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Taps outside do not close it; the close button or the back key do.
		dialog.setCanceledOnTouchOutside(false);

		dialog.findViewById(R.id.close_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		final CustomPagerAdapter adapter = new CustomPagerAdapter(getActivity(),
				getArguments().getIntegerArrayList("List"));
		ViewPager viewPager = dialog.findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);

		mViewPagerIndicator = dialog.findViewById(R.id.indicator);
		// The indicator count is fixed from the adapter once, when the dialog is built.
		mViewPagerIndicator.setCount(adapter.getCount());

		viewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@SuppressLint("NewApi")
					@Override
					public void onPageSelected(int position) {
						super.onPageSelected(position);
						// Keeps the indicator in step with swipes; the first page is shown
						// selected only if the indicator starts at position 0.
						mViewPagerIndicator.setCurrentPosition(position);
					}
				});

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: a 1920-pixel-tall screen gives 1536 pixels after truncation; the width stays
		// whatever the window already had.
		final int dialogHeight = (int) (metrics.heightPixels * 0.8);

		final Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.height = dialogHeight;
		window.setAttributes(lp);
		
		return dialog;
	}
}
