/*
 * Shows a dialog where the user sets background opacity with a 0–100 seek bar or picks one of
 * three image options. Each drag previews the new alpha at once through setBackgroundColorFor,
 * using the colour values saved under keys "35" to "38". The choice is left in the static fields
 * selectedAlpha and selectedMode, and the caller is then told through
 * listener.onImageOptionChosen. Back and the hidden button instead restore the activity's current
 * transparency if the preview changed it. While the dialog opens, suppressUpdate is held for 500
 * ms until TransparencyResetTask runs.
 */
package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import app.stopwatch.PrefsStore;

public final class TransparencyDialog extends Dialog implements View.OnClickListener {

	public FourFpsStopwatchActivity.ImagePickCallback listener;
	public Activity context;
	public Button okButton;
	public Button picButton;

	public static Button hiddenApplyButton;
	
	public Button cropPicButton;

	public TextView alphaText;
	public static int selectedAlpha;

	/**
	 * Stays 0 for OK, Back and the hidden button, becomes 1 for picButton and 2 for cropPicButton;
	 * onCreate resets it so an earlier choice does not carry over.
	 */
	public static int selectedMode = 0;

	public static final LayoutParams fullScreenParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	public interface TransparencyListener {
	}

	public static boolean dialogShown = false;

	public SeekBar alphaSeekBar;

	public PrefsStore store;

	public TransparencyDialog(Activity activity, FourFpsStopwatchActivity.ImagePickCallback listener) {
		// The custom theme replaces the default dialog frame; the layout is added later with
		// match_parent size.
		super(activity, R.style.Theme_CustomProgressDialog);
		this.context = activity;
		this.listener = listener;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.regist_dialog4, null);

		okButton = (Button) dialogView.findViewById(R.id.button_regist1q);
		picButton = (Button) dialogView.findViewById(R.id.buckpic);
		cropPicButton = (Button) dialogView.findViewById(R.id.buckpic1);
		alphaSeekBar = (SeekBar) dialogView.findViewById(R.id.seekq);
		alphaText = (TextView) dialogView.findViewById(R.id.visiq);

		okButton.setOnClickListener(this);
		picButton.setOnClickListener(this);
		cropPicButton.setOnClickListener(this);

		store = new PrefsStore(context);

		// selectedAlpha is static and starts from the saved "touka" value (default 100). Every
		// seek bar move overwrites it, so after a drag it holds the previewed value, not the saved
		// one.
		selectedAlpha = store.prefs.getInt("touka", 100);
		selectedMode = 0;
		alphaText
		.setText(context.getString(R.string.toukav)
				+ String.valueOf(selectedAlpha)
				+ context.getString(R.string.percent));

		alphaSeekBar.setMax(100);
		// setProgress runs before the listener is attached, so loading the saved value does not
		// fire onProgressChanged or a preview; values outside 0..100 are clamped by the SeekBar.
		alphaSeekBar.setProgress(selectedAlpha);
		alphaSeekBar
		.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				selectedAlpha = progress;
				alphaText
				.setText(context.getString(R.string.toukav)
						+ String.valueOf(selectedAlpha)
						+ context.getString(R.string.percent));

				// Example: dragging to 40 sets the label to the toukav text, "40" and the percent
				// sign, then calls setBackgroundColorFor(40, c35, c36, c37, c38) with the saved
				// values or their defaults 9, 255, 255, 255.
				FourFpsStopwatchActivity.setBackgroundColorFor(selectedAlpha,
						store.prefs.getInt("35", 9),
						store.prefs.getInt("36", 255),
						store.prefs.getInt("37", 255),
						store.prefs.getInt("38", 255));

			}
		});

		String device = Build.MANUFACTURER;
		// indexOf already covers the equals case; any manufacturer string containing that name
		// hides the crop button.
		if (device.indexOf("Amazon") != -1 || device.equals("Amazon")) {
			cropPicButton.setVisibility(View.GONE);
		}

		dialogShown = true;

		// This button is never added to the layout and stays GONE; it exists so a holder of the
		// static reference can run the revert-and-dismiss branch in onClick through performClick.
		hiddenApplyButton = new Button(context);
		hiddenApplyButton.setVisibility(View.GONE);
		hiddenApplyButton.setOnClickListener(this);
		addContentView(dialogView, fullScreenParams);

		// Set to true here and cleared 500 ms later by TransparencyResetTask, which also clicks
		// actionButton with actionCode 16.
		FourFpsStopwatchActivity.suppressUpdate = true;
		new Handler().postDelayed(new TransparencyResetTask(), 500);

	}

	@Override
	public void onClick(View view) {
		// OK leaves selectedMode at 0 and keeps the previewed alpha without reverting it, leaving
		// the listener to act on selectedAlpha.
		if (view == okButton) {
			listener.onImageOptionChosen();
			dismiss();
		}

		if (view == picButton) {
			// adOnRestart becomes 2 only when a picture is already stored (picsetkey > 0).
			if (store.prefs.getInt("picsetkey", 0) > 0) {
				FourFpsStopwatchActivity.adOnRestart = 2;
			}

			selectedMode = 1;
			listener.onImageOptionChosen();
			dismiss();
		}
		
		if(view == cropPicButton){
			selectedMode = 2;
			listener.onImageOptionChosen();
			dismiss();
		}

		if (view == hiddenApplyButton) {
			FourFpsStopwatchActivity parent = listener.activity;
			// Example: the activity's transparency is 100 and the user previewed 40, so the
			// background is redrawn at 100 with the activity's own colour fields; if they are
			// equal, no redraw happens.
			if (parent.transparency != selectedAlpha) {
				FourFpsStopwatchActivity.setBackgroundColorFor(parent.transparency,
						parent.backColorIndex, parent.backColorRed, parent.backColorGreen,
						parent.backColorBlue);
			}
			this.dismiss();
		}

	}

	/**
	 * Back takes the same revert path as the hidden button and returns true so the dialog's
	 * default back handling does not also run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FourFpsStopwatchActivity parent = listener.activity;
			if (parent.transparency != selectedAlpha) {
				FourFpsStopwatchActivity.setBackgroundColorFor(parent.transparency,
						parent.backColorIndex, parent.backColorRed, parent.backColorGreen,
						parent.backColorBlue);
			}
			this.dismiss();

			return true;

		}
		return super.onKeyDown(keyCode, event);
	}

}
