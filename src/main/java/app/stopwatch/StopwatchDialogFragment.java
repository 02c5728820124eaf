/*
 * Dialog fragment that shows a full-screen, titleless pager of pages built from an integer list
 * passed in its arguments under the key "List". The pager adapter's count sizes the indicator. A
 * PageChangeListener reads this fragment's indicator field to follow the selected page, and a
 * CloseClickListener on the close button dismisses the fragment.
 */
package app.stopwatch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.alvetor.stopwatch.CustomPagerAdapter;
import com.alvetor.stopwatch.R;
import com.alvetor.stopwatch.ViewPagerIndicator;

public class StopwatchDialogFragment extends DialogFragment{
	public ViewPagerIndicator indicator;
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	public final Dialog onCreateDialog(Bundle savedInstanceState){
		Dialog dialog = new Dialog(getActivity());
		// The no-title feature must be requested before setContentView, because the window refuses
		// feature requests once content has been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dialog);
		// A transparent background, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
		// getArguments must be non-null and must hold an integer list under "List", or building
		// the adapter fails.
		CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(getActivity(), getArguments().getIntegerArrayList("List"));
		ViewPager viewPager = dialog.findViewById(R.id.viewPager);
		viewPager.setAdapter(pagerAdapter);
		// indicator is assigned and sized before the page listener is added, because that listener
		// reads this field on every page change.
		indicator = dialog.findViewById(R.id.indicator);
		indicator.setCount(pagerAdapter.getCount());
		viewPager.addOnPageChangeListener(new PageChangeListener(this));

		// The dialog height is 80% of the screen's pixel height, truncated to an int. For example,
		// 2340 px gives 1872.
		double windowHeight = requireContext().getResources().getDisplayMetrics().heightPixels;
		windowHeight *= 0.8;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		windowLayoutParams.height = (int)windowHeight;
		window.setAttributes(windowLayoutParams);

		return dialog;
	}
}
