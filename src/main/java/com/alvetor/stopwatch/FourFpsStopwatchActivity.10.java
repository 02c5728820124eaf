package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Messenger;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import ads.BannerAdView;
import core.Globals;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class FourFpsStopwatchActivity extends FragmentActivity implements View.OnClickListener, ServiceConnection, View.OnLongClickListener {
	public Messenger serviceMessenger;
	// Static, so it is shared by every instance of this activity.
	public static Handler uiHandler = new Handler();

	public long[] lapTimes = new long[10];
	public long lastLapTime = 0L;

	public boolean isServiceBound = false;
	public boolean adPending = false;
	public boolean finishing = false;
	public AlertDialog alertDialog = null;

	// Posted on uiHandler, and removed in onDestroy.
	public final Runnable stopRunnable = new Runnable() {
		@Override
		public final void run() {
			resetDisplay();
		}
	};

	public TextView menuTitleView;
	public int displayMode;

	public static Button startStopButton;
	public static Button lapResetButton;
	public int screenOrientation;
	public RelativeLayout barLayout;
	public int lapIndex;
	public int displayMode3 = 1;
	public int soundSetting = 1;
	public int speechRate = 100;
	public int timerMode = 0;
	public int speechEnabled = 1;
	public int speechLanguage = 0;
	public int precisionDigits = 7;
	public int maxDigits = 9;
	public int backgroundType = 0;
	public int fontType = 0;
	public int autoRepeat = 0;
	public int textRed = 255;
	public int textGreen = 255;
	public int textBlue = 255;
	public int textSize = 18;
	public int lapDisplayMode = 2;
	public int speechPitch = 100;
	public int speechVolume = 50;
	public int actionBarVisible = 1;
	public int timerMinutes = 0;
	public int timerSeconds = 0;
	public BannerAdView adView = null;

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// Each dialog that is still open is closed by clicking its hidden button, so that dialog's
		// own click handler runs before this activity is torn down.
		if (AlarmSettingsDialog.initialized) {
			AlarmSettingsDialog.hiddenButton.performClick();
		}
		int ignored = Globals.flags;
		if (TimerSettingsDialog.initialized) {
			TimerSettingsDialog.hiddenApplyButton.performClick();
		}
		if (TransparencyDialog.dialogShown) {
			TransparencyDialog.hiddenApplyButton.performClick();
		}
		if (RegistrationDialog.created) {
			RegistrationDialog.hiddenButton.performClick();
		}
		if (TtsEngineDialog.dialogShown) {
			TtsEngineDialog.hiddenDismissButton.performClick();
		}
		if (RatingDialog.dialogCreated) {
			RatingDialog.hiddenButton.performClick();
		}
		if (BatteryHelpDialog.dialogCreated) {
			BatteryHelpDialog.hiddenButton.performClick();
		}
		if (adView != null) {
			adView.destroy();
		}
		// Unbind only while bound, because unbindService throws for a connection that is not
		// bound. The messenger and both bound flags are cleared together so nothing sends through
		// a dead connection.
		if (isServiceBound) {
			unbindService(this);
			serviceMessenger = null;
			isServiceBound = false;
			SpeechService.bound = false;
		}
		// The service is stopped only when SpeechService reports it is not running.
		if (!SpeechService.running) {
			stopService(new Intent(this, SpeechService.class));
		}
		// The handler is static and outlives this instance; pending runnables are removed here so
		// none runs against a destroyed activity.
		uiHandler.removeCallbacks(stopRunnable);
		uiHandler.removeCallbacks(tickRunnable);
		adPending = false;
		handleStopIntent();
		super.onDestroy();
		// The relaunch comes after super.onDestroy(). The flag is cleared first so this instance
		// starts at most one new activity, and the "saikidou" extra marks the new start as a
		// relaunch.
		if (finishing) {
			finishing = false;
			Intent intent = new Intent(getApplicationContext(), FourFpsStopwatchActivity.class);
			intent.putExtra("saikidou", "saikidoushiro");
			startActivity(intent);
		}
	}

	@Override
	public final boolean onLongClick(View v) {
		if (displayMode3 == 1) {
			String[] items;
			// Only the list for modes up to 2 has the menubar entry at index 7. Every later index
			// is one higher than in the other list, so the switch below must change with both
			// arrays.
			if (displayMode <= 2) {
				items = new String[] {
						getString(R.string.LapClear),
						getString(R.string.Timer),
						getString(R.string.Custom),
						getString(R.string.SpeechM),
						getString(R.string.ScreenOrientation),
						getString(R.string.Export),
						getString(R.string.buckpic),
						getString(R.string.menubar),
						getString(R.string.Language),
						getString(R.string.help),
						getString(R.string.helpe),
						getString(R.string.close)
				};
			} else {
				items = new String[] {
						getString(R.string.LapClear),
						getString(R.string.Timer),
						getString(R.string.Custom),
						getString(R.string.SpeechM),
						getString(R.string.ScreenOrientation),
						getString(R.string.Export),
						getString(R.string.buckpic),
						getString(R.string.Language),
						getString(R.string.help),
						getString(R.string.helpe),
						getString(R.string.close)
				};
			}

			menuTitleView = new TextView(this);
			menuTitleView.setText(getString(R.string.menu));
			menuTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f);
			menuTitleView.setGravity(Gravity.CENTER);
			alertDialog = new AlertDialog.Builder(this)
					.setCustomTitle(menuTitleView)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// Mirrors the array choice above: with displayMode > 2 there is no
							// menubar entry, so 7 means Language and 10 means close. The other
							// list has those at 8 and 11.
							if (displayMode > 2) {
								if (which == 0) {
									showLapOptionsDialog();
								} else if (which == 1) {
									showSpeechDialog();
								} else if (which == 2) {
									showLapListDialog();
								} else if (which == 3) {
									startSpeechEngine();
								} else if (which == 4) {
									toggleOrientation();
								} else if (which == 5) {
									showExportDialog();
								} else if (which == 6) {
									chooseBackgroundImage();
								} else if (which == 7) {
									showLanguageDialog();
								} else if (which == 8) {
									showHelpDialog();
								} else if (which == 9) {
									openOtherActivity();
								} else if (which == 10) {
									alertDialog.dismiss();
								}
							} else {
								if (which == 0) {
									showLapOptionsDialog();
								} else if (which == 1) {
									showSpeechDialog();
								} else if (which == 2) {
									showLapListDialog();
								} else if (which == 3) {
									startSpeechEngine();
								} else if (which == 4) {
									toggleOrientation();
								} else if (which == 5) {
									showExportDialog();
								} else if (which == 6) {
									chooseBackgroundImage();
								} else if (which == 7) {
									toggleActionBar();
								} else if (which == 8) {
									showLanguageDialog();
								} else if (which == 9) {
									showHelpDialog();
								} else if (which == 10) {
									openOtherActivity();
								} else if (which == 11) {
									alertDialog.dismiss();
								}
							}
						}
					})
					.show();
		}
		// This runs whether or not the menu was shown.
		if (autoRepeat == 0) {
			resetDisplay();
		}
		// Returning false leaves the long press unconsumed, so the view's normal click can still
		// fire when the touch is released.
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem m1;
		MenuItem m2;
		MenuItem m3;
		MenuItem m4;
		MenuItem m5;
		MenuItem m6;
		MenuItem m8;
		MenuItem m9;
		MenuItem m10;
		// Modes 1 and 2 use the XML menu. Modes 3 to 6 hide the bar layout and build the items in
		// code. Any other mode gets an empty menu, but true is still returned.
		if (displayMode == 1 | displayMode == 2) {
			MenuInflater menuInflater = getMenuInflater();
			menuInflater.inflate(R.menu.menu2, menu);
		} else if (displayMode == 3 | displayMode == 4 | displayMode == 5 | displayMode == 6) {
			barLayout.setVisibility(View.GONE);
			m1 = menu.add(0, R.id.menu1, 0, getString(R.string.LapClear));
			m1.setIcon(android.R.drawable.ic_menu_delete);
			m1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			m2 = menu.add(0, R.id.menu2, 0, getString(R.string.Timer));
			m2.setIcon(android.R.drawable.ic_menu_recent_history);
			m2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			m3 = menu.add(0, R.id.menu3, 0, getString(R.string.Custom));
			m3.setIcon(android.R.drawable.ic_menu_manage);
			m3.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			m10 = menu.add(0, R.id.menu10, 0, getString(R.string.SpeechM));
			m10.setIcon(android.R.drawable.sym_action_chat);
			m10.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			m4 = menu.add(0, R.id.menu4, 0, getString(R.string.ScreenOrientation));
			m4.setIcon(android.R.drawable.ic_menu_always_landscape_portrait);
			m4.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			m5 = menu.add(0, R.id.menu5, 0, getString(R.string.Export));
			m5.setIcon(android.R.drawable.ic_menu_save);
			m5.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			m6 = menu.add(0, R.id.menu6, 0, getString(R.string.backpic));
			m6.setIcon(android.R.drawable.ic_menu_gallery);
			m6.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			m8 = menu.add(0, R.id.menu8, 0, getString(R.string.Language));
			m8.setIcon(android.R.drawable.ic_menu_sort_alphabetically);
			m8.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			// The help text is given id menu11 and the helpe text id menu9. onOptionsItemSelected
			// relies on this mapping to call showHelpDialog and openOtherActivity.
			m9 = menu.add(0, R.id.menu11, 0, getString(R.string.help));
			m9.setIcon(android.R.drawable.ic_menu_help);
			m9.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

			m10 = menu.add(0, R.id.menu9, 0, getString(R.string.helpe));
			m10.setIcon(android.R.drawable.ic_menu_info_details);
			m10.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu1) {
			showLapOptionsDialog();
		} else if (id == R.id.menu2) {
			showSpeechDialog();
		} else if (id == R.id.menu3) {
			showLapListDialog();
		} else if (id == R.id.menu4) {
			toggleOrientation();
		} else if (id == R.id.menu5) {
			showExportDialog();
		} else if (id == R.id.menu6) {
			chooseBackgroundImage();
		} else if (id == R.id.menu7) {
			toggleActionBar();
		} else if (id == R.id.menu8) {
			showLanguageDialog();
		} else if (id == R.id.menu9) {
			openOtherActivity();
		} else if (id == R.id.menu10) {
			startSpeechEngine();
		} else if (id == R.id.menu11) {
			showHelpDialog();
		}

		// Runs after every selection, including ids not matched above.
		resetDisplay();
		return super.onOptionsItemSelected(item);
	}
}
