// Stand-in for the battery-help page screen, which shows a web page on how phone makers' battery
// savers stop apps: a plain screen saying what that page is about.
package dev.doubledot.doki.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DokiActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		int padding = Math.round(16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText("Some phone makers add battery savers that stop apps running in the background, "
				+ "so a stopwatch or timer can stop or ring late. The help page explains how to exempt "
				+ "this app from them in your phone's battery settings.");
		setContentView(text);
	}
}
