package com.alvetor.stopwatch;

import android.view.View;
import android.widget.AdapterView;

/**
 * The list shown on tapping a lap: item 0 deletes the tapped lap from the list and from the four
 * stored lap texts, item 1 cancels.
 */
public final class LapOptionClickListener implements AdapterView.OnItemClickListener {
	public final FourFpsStopwatchActivity activity;

	public LapOptionClickListener(FourFpsStopwatchActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			// The list shows the newest lap on top, while lapHistory2 is in recorded order.
			activity.lapHistory2.remove(activity.lapHistory2.size() - 1 - activity.selectedIndex);
			activity.prefsEditor = activity.prefs.edit();
			for (String key : new String[] {"P", "16/", "17", "Q"}) {
				activity.prefsEditor.putString(key, activity.removeLapText(activity.prefs.getString(key, "")));
			}
			activity.prefsEditor.commit();
		}
		activity.alertDialog.dismiss();
	}
}
