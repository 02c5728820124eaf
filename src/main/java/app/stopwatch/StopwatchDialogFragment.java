package app.stopwatch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.f_2;
import androidx.fragment.app.h_2;
import androidx.fragment.app.o_2;
import androidx.viewpager.widget.ViewPager;

import com.alvetor.stopwatch.R;
import com.alvetor.stopwatch.ViewPagerIndicator;

import java.util.ArrayList;

public class StopwatchDialogFragment extends f_2{
	public ViewPagerIndicator indicator;
	@Override
	@TargetApi(11)
	@SuppressLint("NewApi")
	public final Dialog M(){
		o_2 dialog_block = this.H;
		Dialog dialog = new Dialog(dialog_block == null ? null : (h_2) dialog_block.s);
		// requestFeature must come before setContentView; the platform throws if content was
		// already added.
		dialog.getWindow().requestFeature(1);
		dialog.getWindow().setFlags(1024, 256);
		dialog.setContentView(R.layout.dialog);
		// A zero color is fully transparent, so only the layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Touches outside do not close the dialog; only the close button does.
		dialog.setCanceledOnTouchOutside(false);
		dialog.findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
		o_2 DialogMain_block = this.H;
		// Pages come from the "List" integer list, and the indicator count below follows the
		// adapter's size.
		NumberPagerAdapter numberpageradapter = new NumberPagerAdapter(DialogMain_block != null ? (h_2) DialogMain_block.s : null, this.u.getIntegerArrayList("List"));
		ViewPager viewpager = (ViewPager)dialog.findViewById(R.id.viewPager);
		viewpager.setAdapter(numberpageradapter);
		indicator = (ViewPagerIndicator)dialog.findViewById(R.id.indicator);
		indicator.setCount(numberpageradapter.getCount());
		PageChangeListener pagechangelistener = new PageChangeListener(this);
		// The listener list may not exist yet, so it is created before the first add.
		if(viewpager.i0 == null) {
			viewpager.i0 = new ArrayList<>();
		}
		viewpager.i0.add(pagechangelistener);

		// The dialog height is 80% of the screen height; for example, 2000 px gives 1600 px.
		double windowHeight = H().getResources().getDisplayMetrics().heightPixels;
		windowHeight *= 0.8;
		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
		windowLayoutParams.height = (int)windowHeight;
		window.setAttributes(windowLayoutParams);

		return dialog;
	}
}
