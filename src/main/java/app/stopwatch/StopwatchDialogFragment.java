package app.stopwatch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alvetor.stopwatch.CustomPagerAdapter;
import com.alvetor.stopwatch.R;
import com.alvetor.stopwatch.ViewPagerIndicator;

public class StopwatchDialogFragment extends DialogFragment{
	public ViewPagerIndicator indicator;
	@Override
	@TargetApi(11)
	@SuppressLint("NewApi")
	public final Dialog onCreateDialog(Bundle savedInstanceState){
		FragmentActivity dialog_block = getActivity();
		Dialog dialog = new Dialog(dialog_block);
		// requestFeature must come before setContentView; the platform throws if content was
		// already added.
		dialog.getWindow().requestFeature(1);
		dialog.getWindow().setFlags(1024, 1024);
		dialog.setContentView(R.layout.dialog);
		// A zero color is fully transparent, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Touches outside do not close the dialog; only the close button does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
		FragmentActivity DialogMain_block = getActivity();
		// Pages come from the "List" integer list, and the indicator count below follows the
		// adapter's size.
		CustomPagerAdapter numberpageradapter = new CustomPagerAdapter(DialogMain_block, getArguments().getIntegerArrayList("List"));
		ViewPager viewpager = (ViewPager)dialog.findViewById(R.id.viewPager);
		viewpager.setAdapter(numberpageradapter);
		indicator = (ViewPagerIndicator)dialog.findViewById(R.id.indicator);
		indicator.setCount(numberpageradapter.getCount());
		PageChangeListener pagechangelistener = new PageChangeListener(this);
		viewpager.addOnPageChangeListener(pagechangelistener);

		// The dialog height is 80% of the screen height; for example, 2000 px gives 1600 px.
		double windowHeight = requireContext().getResources().getDisplayMetrics().heightPixels;
		windowHeight *= 0.8;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		windowLayoutParams.height = (int)windowHeight;
		window.setAttributes(windowLayoutParams);

		return dialog;
	}
}
