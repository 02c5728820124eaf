/*
 * Checks which text-to-speech services are installed and which engine is the system default, then
 * shows one of four panels guiding the user toward the Google TTS engine for the device locale.
 * onCreate scans services for INTENT_ACTION_TTS_SERVICE. With no service at all it shows the
 * install panel. If the target package is installed, it shows the voice-data panel when that
 * package is already the default and the change-engine panel otherwise. If the target is not
 * installed, it shows the no-engine panel. Panel buttons open the Play Store, the system TTS
 * settings or the engine's data installer. The switch and keep buttons act on the shared
 * SpeechService.engine and read engineReady and speechLanguageState from FourFpsStopwatchActivity.
 * After shutting the engine down, a switch button calls onEngineChanged.
 */
package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "NewApi", "HandlerLeak", "DefaultLocale" })
public final class TtsEngineDialog extends Dialog implements View.OnClickListener {

	// for tts check
	public Locale locale = null;

	// Number of services with a non-null ServiceInfo in the first scan; zero selects the install
	// panel.
	public int serviceCount;
	// Number of scanned services whose package equals ttsEnginePackage; non-zero means the target
	// engine is installed.
	public int matchingServiceCount;
	public String engineListText;
	// Entries have the form "package----label"; the second scan in onCreate replaces the list.
	public ArrayList<String> serviceDescriptions;

	public List<TextToSpeech.EngineInfo> engines;
	public ArrayList<String> engineLabels;
	// First holds the package name from getDefaultEngine, then the service label once the second
	// scan finds a matching package.
	public String defaultEngine;

	public String defaultEngineLabel;
	public String installedEngineLabel;

	public Uri storeUri;
	// Reset to the Google TTS package at every onCreate; showNoEnginePanel may replace it with the
	// GoogleTTS display string for its message text.
	public static String ttsEnginePackage;

	public TtsDialogListener listener;

	// Holds the new default engine package, set just before onEngineChanged, so the callback can
	// read which engine was chosen.
	public static String selectedEngineName;

	public Activity context;

	public static Button hiddenDismissButton;

	public TextView titleText;

	public LinearLayout pattern1Panel;
	public LinearLayout pattern2Panel;

	public LinearLayout pattern3Panel;
	public LinearLayout pattern4Panel;

	public Button installEngineButton;

	public TextView osusumeText2;
	public Button installPackButton;
	public Button cancelInstallButton;
	public TextView osusumeText3;
	public TextView changeEngineLink;
	public Button switchEngineButton;
	public Button keepEngineButton;

	public TextView engineNoteText;
	public TextView engineLinkText;
	public TextView changeEngineLink2;
	public Button switchEngineButton2;
	public Button keepEngineButton2;
	public LinearLayout checkRow;
	public TextView summaryText;

	public TextView summaryText2;

	public CheckBox checkBox;

	public static final LayoutParams fullScreenParams = new LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	// Mirrors the check box: 1 when checked, 0 when not; the value stays in place after the dialog
	// closes.
	public static int checkState = 0;

	public interface TtsDialogListener {
	}

	public static boolean dialogShown = false;

	// The TtsEngineCallback is stored as a TtsDialogListener, so it must implement that interface;
	// onClick casts it back to call onEngineChanged.
	public TtsEngineDialog(Activity activity, FourFpsStopwatchActivity.TtsEngineCallback listener) {
		super(activity);
		this.context = activity;
		this.listener = listener;
	}

	public void showInstallEnginePanel() {
		installEngineButton.setOnClickListener(this);
		// Each panel text has "○○" as its slot; here it is filled with the GoogleTTS string, and
		// in the summaries with the locale, for example "ja_JP".
		String installLabel = context.getString(R.string.d6text6).replace(
			"○○", context.getString(R.string.GoogleTTS));
		installEngineButton.setText(installLabel);

		summaryText.setText(context.getString(R.string.d6text2).replace("○○",
				locale.toString()));

		summaryText2.setText(context.getString(R.string.d6text4).replace("○○",
				locale.toString()));

		pattern1Panel.setVisibility(View.VISIBLE);
	}

	public void showVoiceDataPanel() {
		installPackButton.setOnClickListener(this);
		cancelInstallButton.setOnClickListener(this);

		// Only the listed package strings set a message; for any other value, osusumeText2 keeps
		// its layout text.
		if (ttsEnginePackage == "com.google.android.tts") {
			osusumeText2.setText(context.getString(R.string.Bmesse).replaceAll(
					"○○", locale.toString()));
		} else if (ttsEnginePackage == "com.googlecode.eyesfree.espeak") {
			osusumeText2.setText(context.getString(R.string.Bmesse).replaceAll(
					"○○", locale.toString()));
		} else if (ttsEnginePackage == "jp.kddilabs.n2tts") {
			osusumeText2.setText("error");
		}

		pattern2Panel.setVisibility(View.VISIBLE);
	}

	public void showChangeEnginePanel() {
		String note1 = context.getString(R.string.Cmesse).replace("○○",
				locale.toString());
		// Fills three slots: "○○" with the locale, "△" with defaultEngine and "□" with the
		// bracketed installed label, for example "[Engine A]". String.replace needs a non-null
		// defaultEngine.
		String note2 = note1.replace("△", defaultEngine);
		String note3 = note2.replace("□", "[" + installedEngineLabel + "]");
		osusumeText3.setText(note3);
		changeEngineLink.setOnClickListener(this);
		changeEngineLink.setText(context.getString(R.string.EngineSetLink));
		switchEngineButton.setOnClickListener(this);
		keepEngineButton.setOnClickListener(this);
		pattern3Panel.setVisibility(View.VISIBLE);
	}

	public void showNoEnginePanel() {

		// Shows a readable name instead of the package id in both messages below; the field keeps
		// that display string until the next onCreate.
		if (ttsEnginePackage.equals("com.google.android.tts")) {
			ttsEnginePackage = context.getString(R.string.GoogleTTS);
		}

		String note1 = context.getString(R.string.Cmesse).replace("○○", locale.toString());
		String note2 = note1.replace("△", defaultEngine);
		String note3 = note2.replace("□", "[" + ttsEnginePackage + "]");
		String note4 = note3 + context.getString(R.string.Dmesse);

		engineNoteText.setText(note4);
		engineLinkText.setOnClickListener(this);

		// engineLinkText opens the store page but leaves the dialog open, unlike
		// installEngineButton.
		String installEngineNote = context.getString(R.string.woInstall)
				.replace("○○", "[" + ttsEnginePackage + "]");
		engineLinkText.setText(installEngineNote);
		changeEngineLink2.setOnClickListener(this);
		changeEngineLink2.setText(context.getString(R.string.EngineSetLink));
		switchEngineButton2.setOnClickListener(this);
		keepEngineButton2.setOnClickListener(this);
		pattern4Panel.setVisibility(View.VISIBLE);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.regist_dialog6, null);
		String packageName;
		titleText = dialogView.findViewById(R.id.dialog6test);
		pattern1Panel = dialogView.findViewById(R.id.pattern1);
		pattern2Panel = dialogView.findViewById(R.id.pattern2);
		pattern3Panel = dialogView.findViewById(R.id.pattern3);
		pattern4Panel = dialogView.findViewById(R.id.pattern4);
		installEngineButton = dialogView
				.findViewById(R.id.EngineInstall);
		osusumeText2 = dialogView.findViewById(R.id.osusume2);
		installPackButton = dialogView.findViewById(R.id.Installpac);
		cancelInstallButton = dialogView.findViewById(R.id.NoInstall);
		osusumeText3 = dialogView.findViewById(R.id.osusume3);
		changeEngineLink = dialogView.findViewById(R.id.Enginehenkou);
		switchEngineButton = dialogView.findViewById(R.id.henkousita);
		keepEngineButton = dialogView.findViewById(R.id.henkousinai);
		engineNoteText = dialogView.findViewById(R.id.osusume4);
		engineLinkText = dialogView.findViewById(R.id.EngineLink);
		changeEngineLink2 = dialogView.findViewById(R.id.Enginehenkou2);
		switchEngineButton2 = dialogView.findViewById(R.id.henkousita2);
		keepEngineButton2 = dialogView.findViewById(R.id.henkousinai2);
		summaryText = dialogView.findViewById(R.id.d6t2);
		summaryText2 = dialogView.findViewById(R.id.d6t4);
		checkRow = dialogView.findViewById(R.id.d6visible);

		titleText.setOnClickListener(this);

		// The check row is wired and shown only when speechLanguageState is 2. Otherwise checkBox stays
		// unassigned and no listener is attached to the row.
		if (FourFpsStopwatchActivity.speechLanguageState == 2) {
			checkBox = dialogView.findViewById(R.id.d6check);
			checkRow.setOnClickListener(this);
			checkBox.setOnClickListener(this);
			checkBox.setChecked(false);
			checkRow.setVisibility(View.VISIBLE);
		} else {
			checkRow.setVisibility(View.GONE);
		}

		// From API 24 the first locale in the system list is used, and the older single locale
		// field otherwise; Resources.getSystem gives the device setting rather than the app's.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = Resources.getSystem().getConfiguration().getLocales()
					.get(0);
		} else {
			locale = Resources.getSystem().getConfiguration().locale;
		}

		// For Google TTS engine
		storeUri = Uri
				.parse("http://play.google.com/store/apps/details?id=com.google.android.tts");
		ttsEnginePackage = "com.google.android.tts";

		serviceCount = 0;
		matchingServiceCount = 0;
		engineListText = "端末にインストールされているTTSエンジン\n";

		final PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		List<ResolveInfo> serviceList = packageManager.queryIntentServices(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		serviceDescriptions = new ArrayList<>();

		if (serviceList != null) {
			for (ResolveInfo info : serviceList) {
				final ServiceInfo serviceInfo = info.serviceInfo;
				if (serviceInfo != null) {
					String description = serviceInfo.packageName
							+ "----"
							+ (String) serviceInfo.loadLabel(packageManager);
					serviceDescriptions.add(description);
					serviceCount++;
					String installedEngine = "・"
							+ (String) serviceInfo.loadLabel(packageManager) + "\n";
					engineListText = engineListText + installedEngine;

					// installedEngineLabel is set only on a match, so it stays null when the
					// target is absent; that case goes to showNoEnginePanel, which does not read
					// it.
					if (serviceInfo.packageName.equals(ttsEnginePackage)) {
						matchingServiceCount++;
						installedEngineLabel = (String) serviceInfo.loadLabel(packageManager);
					}

				}
			}
		}

		// With no TTS service installed, the engine checks below are skipped and only the install
		// panel is offered.
		if (serviceCount == 0) {
			showInstallEnginePanel();
		} else {

			// Needs SpeechService.engine to be non-null. If speechLanguageState is below 1, defaultEngine
			// and defaultEngineLabel stay null.
			if (FourFpsStopwatchActivity.speechLanguageState >= 1) {
				// engineLabels collects the engine labels reported by the running TextToSpeech
				// instance.
				engines = SpeechService.engine.getEngines();
				engineLabels = new ArrayList<>();

				for (int count = 0; count < engines.size(); count++) {
					engineLabels.add(engines.get(count).label);
				}

				defaultEngine = SpeechService.engine.getDefaultEngine();

				// The labelled block lets a null service list skip the label lookup without
				// leaving onCreate.
				strCheck: {

					final PackageManager packageManagerLater = context.getPackageManager();
					Intent intentLater = new Intent(
							TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
					List<ResolveInfo> serviceListLater = packageManagerLater
							.queryIntentServices(intentLater,
									PackageManager.MATCH_DEFAULT_ONLY);

					serviceDescriptions = new ArrayList<>();

					if (serviceListLater == null) {
						break strCheck;
					}

					for (ResolveInfo infoLater : serviceListLater) {
						final ServiceInfo serviceInfoLater = infoLater.serviceInfo;

						if (serviceInfoLater == null) {
							continue;
						}

						packageName = serviceInfoLater.packageName;
						String packageLabel = (String) serviceInfoLater
								.loadLabel(packageManagerLater);

						String description = packageName + "----" + packageLabel;

						serviceDescriptions.add(description);

						// Turns defaultEngine from a package name into its label. Example: a
						// default of "com.google.android.tts" whose service label is "Engine A"
						// leaves defaultEngine as "Engine A".
						if (packageName.equals(defaultEngine)) {
							defaultEngineLabel = (String) serviceInfoLater
									.loadLabel(packageManagerLater);
							defaultEngine = defaultEngineLabel;
						}

					}
				}
			}

			if (matchingServiceCount != 0) {

				// Checks both forms, since defaultEngine is the package name when no service
				// matched and the label when one did.
				// installedEngineLabel is the label of ttsEnginePackage's service.
				if (defaultEngine.equals(ttsEnginePackage)
						|| defaultEngine.equals(installedEngineLabel)) {

					showVoiceDataPanel();
				} else {
					showChangeEnginePanel();
				}

			} else {
				showNoEnginePanel();
			}
		}

		dialogShown = true;

		// Not added to the layout; a holder of the static reference can close the dialog through
		// performClick, and onStop clears it.
		hiddenDismissButton = new Button(context);
		hiddenDismissButton.setVisibility(View.GONE);
		hiddenDismissButton.setOnClickListener(this);

		addContentView(dialogView, fullScreenParams);

		// Cleared 500 ms later by TtsResetTask, which also clicks actionButton with actionCode 16.
		FourFpsStopwatchActivity.suppressUpdate = true;
		new Handler().postDelayed(new TtsResetTask(), 500);
	}

	/**
	 * The static button is let go with the dialog, so it keeps neither it nor the activity; the
	 * flag drops with it, so onDestroy never clicks a button that is gone.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		dialogShown = false;
		hiddenDismissButton = null;
	}

	// Back only dismisses, with no engine change or toast, and returns true to consume the key.
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			listener.getClass();
			this.dismiss();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View view) {

		// Each title tap hides the visible panel and rebuilds the next one in the order 1, 2, 3,
		// 4, then back to 1; with no panel visible, nothing changes.
		if (view == titleText) {
			if (pattern1Panel.getVisibility() == View.VISIBLE) {
				pattern1Panel.setVisibility(View.GONE);
				showVoiceDataPanel();
				pattern2Panel.setVisibility(View.VISIBLE);
			} else if (pattern2Panel.getVisibility() == View.VISIBLE) {
				pattern2Panel.setVisibility(View.GONE);
				showChangeEnginePanel();
				pattern3Panel.setVisibility(View.VISIBLE);
			} else if (pattern3Panel.getVisibility() == View.VISIBLE) {
				pattern3Panel.setVisibility(View.GONE);
				showNoEnginePanel();
				pattern4Panel.setVisibility(View.VISIBLE);
			} else if (pattern4Panel.getVisibility() == View.VISIBLE) {
				pattern4Panel.setVisibility(View.GONE);
				showInstallEnginePanel();
				pattern1Panel.setVisibility(View.VISIBLE);
			}
		}

		// Opens the Play Store page for the Google TTS package and closes the dialog.
		if (view == installEngineButton) {
			Intent storeIntent = new Intent(Intent.ACTION_VIEW, storeUri);
			view.getContext().startActivity(storeIntent);
			this.dismiss();
		}

		if (view == engineLinkText) {
			Intent storeIntent = new Intent(Intent.ACTION_VIEW, storeUri);
			view.getContext().startActivity(storeIntent);
		}

		// Both settings links send the same system TTS settings action; the new-task flag allows
		// starting it from the dialog's context.
		if ((view == changeEngineLink) || (view == changeEngineLink2)) {
			Intent intent = new Intent();
			intent.setAction("com.android.settings.TTS_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.getContext().startActivity(intent);
		}

		// setPackage aims ACTION_INSTALL_TTS_DATA at the target engine, so that engine's own
		// voice-data installer opens rather than a chooser.
		if (view == installPackButton) {
			Intent intentInstallPack = new Intent();
			intentInstallPack.setPackage(ttsEnginePackage);
			intentInstallPack
					.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);

			context.startActivity(intentInstallPack);
			this.dismiss();
		}

		if (view == cancelInstallButton) {
			this.dismiss();
		}

		// If the system default engine now equals the target package, or differs from the value
		// read in onCreate, the old TextToSpeech is stopped, shut down and set to null before
		// onEngineChanged. The callback therefore sees a null tts, and selectedEngineName holds
		// the new default. If nothing changed and the engine is not ready, tts is shut down
		// without a callback. Otherwise a toast picks its message by speechLanguageState.
		if (view == switchEngineButton) {

			if (SpeechService.engine.getDefaultEngine().equals(ttsEnginePackage)) {
				selectedEngineName = SpeechService.engine.getDefaultEngine();
				if (SpeechService.engine.isSpeaking()) {
					SpeechService.engine.stop();
				}
				SpeechService.engine.shutdown();
				SpeechService.engine = null;

				((FourFpsStopwatchActivity.TtsEngineCallback) listener).onEngineChanged();
			} else if (!SpeechService.engine.getDefaultEngine().equals(
					defaultEngine)) {

				selectedEngineName = SpeechService.engine.getDefaultEngine();

				if (SpeechService.engine.isSpeaking()) {
					SpeechService.engine.stop();
				}

				SpeechService.engine.shutdown();
				SpeechService.engine = null;

				((FourFpsStopwatchActivity.TtsEngineCallback) listener).onEngineChanged();
			} else if (!FourFpsStopwatchActivity.engineReady) {
				SpeechService.engine.shutdown();
				SpeechService.engine = null;
			} else {

				if (FourFpsStopwatchActivity.speechLanguageState == 2) {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange1),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange2),
							Toast.LENGTH_LONG).show();
				}
			}

			this.dismiss();
		}

		if (view == keepEngineButton) {

			if (!FourFpsStopwatchActivity.engineReady) {
				SpeechService.engine.shutdown();
				SpeechService.engine = null;
			} else {

				if (FourFpsStopwatchActivity.speechLanguageState == 2) {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange1),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange2),
							Toast.LENGTH_LONG).show();
				}
			}

			this.dismiss();
		}

		// The no-engine panel's switch button follows the same three-way decision as
		// switchEngineButton.
		if (view == switchEngineButton2) {

			if (SpeechService.engine.getDefaultEngine().equals(ttsEnginePackage)) {
				selectedEngineName = SpeechService.engine.getDefaultEngine();
				if (SpeechService.engine.isSpeaking()) {
					SpeechService.engine.stop();
				}
				SpeechService.engine.shutdown();
				SpeechService.engine = null;

				((FourFpsStopwatchActivity.TtsEngineCallback) listener).onEngineChanged();
			} else if (!SpeechService.engine.getDefaultEngine().equals(
					defaultEngine)) {

				selectedEngineName = SpeechService.engine.getDefaultEngine();

				if (SpeechService.engine.isSpeaking()) {
					SpeechService.engine.stop();
				}

				SpeechService.engine.shutdown();
				SpeechService.engine = null;

				((FourFpsStopwatchActivity.TtsEngineCallback) listener).onEngineChanged();
			} else if (!FourFpsStopwatchActivity.engineReady) {
				SpeechService.engine.shutdown();
				SpeechService.engine = null;
			} else {

				if (FourFpsStopwatchActivity.speechLanguageState == 2) {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange1),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange2),
							Toast.LENGTH_LONG).show();
				}
			}

			this.dismiss();
		}

		// Same as keepEngineButton: an engine that is not ready is shut down and cleared, while a
		// ready one leaves only a toast.
		if (view == keepEngineButton2) {

			if (!FourFpsStopwatchActivity.engineReady) {
				SpeechService.engine.shutdown();
				SpeechService.engine = null;
			} else {

				if (FourFpsStopwatchActivity.speechLanguageState == 2) {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange1),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							context,
							context.getString(R.string.NoChange2),
							Toast.LENGTH_LONG).show();
				}
			}

			this.dismiss();
		}

		// The box has already toggled itself when this runs, so checkState copies its new state.
		if (view == checkBox) {
			boolean checked = checkBox.isChecked();

			if (checked) {
				checkState = 1;
			}
			if (!checked) {
				checkState = 0;
			}
		}

		// A tap on the row does not reach the box, so it is toggled here. Because checked is read
		// first, only one branch runs: true becomes false with state 0, and false becomes true
		// with state 1.
		if (view == checkRow) {
			boolean checked = checkBox.isChecked();
			if (checked) {
				checkBox.setChecked(false);
				checkState = 0;
			}
			if (!checked) {
				checkBox.setChecked(true);
				checkState = 1;
			}
		}

		// Closes the dialog the same way the Back key does, with no engine change.
		if (view == hiddenDismissButton) {
			listener.getClass();

			this.dismiss();
		}

	}

}
