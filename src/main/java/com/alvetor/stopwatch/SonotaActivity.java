/*
 * Shows a page of extra links where each button opens a store page, a developer listing, a share
 * chooser or a prefilled email, with store addresses picked by device manufacturer. onCreate makes
 * this activity the click listener of every button, and onClick picks the action by comparing the
 * clicked view with the stored fields. On creation it also raises the shared suppressUpdate flag
 * and posts SonotaDelayedTask, which 500 ms later clears it and clicks the main screen's action
 * button with mode 16.
 */
package com.alvetor.stopwatch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SonotaActivity extends Activity implements View.OnClickListener {

	/**
	 * Bound in onCreate, compared by reference in onClick, and released in onDestroy.
	 */
	public View rateButton, storeButton , shareButton,reviewButton, feedbackButton,
			missButton, otherAppButton;
	public View viewsButton;
	/**
	 * Each store branch assigns this right before it is used.
	 */
	public Uri storeUri;

	/**
	 * Any back-key event, press or release, finishes the screen, and the event still goes on to
	 * the default handling afterwards.
	 */
	public final boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Each check is a separate if, so the clicked view is compared by reference against every
	 * field in turn.
	 */
	public void onClick(View v) {
		if (v == storeButton) {
				if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")) {
					storeUri = Uri
						.parse("http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.stopwatch");
				} else {
				storeUri = Uri
					.parse("http://play.google.com/store/apps/details?id=com.sampledev.stopwatch");
				}
			startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
		}
		if (v == shareButton) {
			String title;
			String shareSubject;
			String shareText;
			String shareTagText;
			String tag  = "#";
			String extraTags = "#";
			String appName = getString(R.string.app_name);
			String appUrl = "";
			if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")) {
				appUrl = "http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch";
			}else {
				appUrl = "http://play.google.com/store/apps/details?id=com.alvetor.stopwatch";
			}
			// Only the exact defaults ja_JP and ja match; another Japanese variant, or any other
			// locale, gets the English tag set.
			if(Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				tag  = "#アプリ";
				extraTags = " #ストップウォッチ";
				extraTags = extraTags + " #タイマー";
				extraTags = extraTags + " #無料アプリ";
				// The tagged text goes to one target package only, one other package gets just the
				// URL, and every remaining target gets shareText.
				shareTagText = appName+"\n "+appUrl+" #Android "+tag+extraTags;
				shareText = appName+"\n "+appUrl;
			}else {
				tag = "#app";
				extraTags = " #Stopwatch";
				extraTags = extraTags + " #Timer";
				extraTags = extraTags + " #Free apps";
				shareTagText = appName+"\n "+appUrl+" #Android "+tag+extraTags;
				shareText = appName+"\n "+appUrl;
			}
			title = getString(R.string.Share);
			shareSubject = appName;
			
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT,shareSubject);
			shareIntent.putExtra(Intent.EXTRA_TEXT,shareText);
			
			final PackageManager packageManager = getPackageManager();		
			final List<ResolveInfo> targets = packageManager.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
			
			// With no resolved target, the plain chooser is shown without any per-app text.
			if(targets.isEmpty()) {
				startActivity(Intent.createChooser(shareIntent, title));
			}else {
				
				List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
				// Sorting by display label fixes the order in which targets are listed in the
				// chooser.
				Collections.sort(targets, new ResolveInfo.DisplayNameComparator(getPackageManager()));
				for(ResolveInfo target : targets) {
					// Each target gets its own copy, so the per-package text change below does not
					// leak into the others.
					Intent targetIntent = new Intent(shareIntent);
					String packageName = target.activityInfo.packageName;
					switch (packageName) {
					case "com.twitter.android":
						targetIntent.putExtra(Intent.EXTRA_TEXT,shareTagText);
						break;
					case "com.facebook.katana":
						targetIntent.putExtra(Intent.EXTRA_TEXT,appUrl);
						break;
					default:
						break;
					}
					// Pinning the component makes each labeled intent open that exact activity.
					targetIntent.setClassName(packageName, target.activityInfo.name);
					intentList.add(new LabeledIntent(targetIntent, packageName, target.loadLabel(packageManager), target.icon));
				}
				// The last sorted target becomes the chooser's main intent and the rest go in as
				// initial intents, so each appears once. Example: targets A, B, C give C as main
				// and A, B as extras. The list is non-empty in this branch, so size()-1 is at
				// least 0.
				Intent chooser = Intent.createChooser(intentList.remove(intentList.size()-1), title);
				chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,intentList.toArray(new LabeledIntent[intentList.size()]));
				startActivity(chooser);
			}					
		}
		if (v == otherAppButton) {
			if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")) {
				storeUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.sampledev.multistopwatchandtimer&showAll=1");
			}else {
				storeUri = Uri.parse("https://play.google.com/store/apps/developer?id=SampleDev");
			}
			startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
		}
		if (v == reviewButton) {
			if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")) {
				storeUri = Uri
					.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
				}else {
			storeUri = Uri
					.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
				}
				startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
			}
		if (v == feedbackButton) {
			// ACTION_SENDTO with a mailto URI limits handlers to email apps, and the subject joins
			// two string resources with two spaces.
			Intent feedbackIntent = new Intent(Intent.ACTION_SENDTO);
			feedbackIntent.setData(Uri
					.parse("mailto:feedback+STerror@mail.example"));
			String subject = getString(R.string.huguai) + "  "
					+ getString(R.string.app_name);
			feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			feedbackIntent.putExtra(Intent.EXTRA_TEXT, "");
			feedbackIntent.putExtra(Intent.EXTRA_EMAIL,"feedback+STerror@mail.example");
			// If no app handles the intent, startActivity throws ActivityNotFoundException and a
			// toast is shown instead.
			try {
				startActivity(feedbackIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "There is no email client installed.",Toast.LENGTH_LONG).show();
			}
		}
		if (v == missButton) {
			Intent missIntent = new Intent(Intent.ACTION_SENDTO);
			missIntent.setData(Uri
					.parse("mailto:feedback+STmiss@mail.example"));
			String subject = getString(R.string.mojimiss) + "  "+ getString(R.string.app_name);
			missIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			missIntent.putExtra(Intent.EXTRA_TEXT, "");
			missIntent.putExtra(Intent.EXTRA_EMAIL, "feedback+STmiss@mail.example");
			try {
				startActivity(missIntent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "There is no email client installed.",Toast.LENGTH_LONG).show();
			}
		}
		if (v == rateButton) {
			if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")) {
			storeUri = Uri
				.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
			}else {
				storeUri = Uri
					.parse("https://play.google.com/store/search?q=pname:com.alvetor.stopwatch");
			}
			startActivity(new Intent(Intent.ACTION_VIEW, storeUri));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(android.R.style.Theme_Holo);
		setContentView(R.layout.regist_dialog2);

		rateButton = findViewById(R.id.ratel);
		storeButton = findViewById(R.id.syoukai1);
		viewsButton = findViewById(R.id.views);
		otherAppButton = findViewById(R.id.OtherApp);
		shareButton = findViewById(R.id.Sharev);
		reviewButton = findViewById(R.id.Review);
		feedbackButton = findViewById(R.id.huguaiv);
		missButton = findViewById(R.id.mojimissv);

		rateButton.setOnClickListener(this);
		storeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		reviewButton.setOnClickListener(this);
		feedbackButton.setOnClickListener(this);
		missButton.setOnClickListener(this);
		otherAppButton.setOnClickListener(this);

		getSharedPreferences("preferenceTest", MODE_PRIVATE);
		// SplashActivity sets the same value before opening the main screen.
		FourFpsStopwatchActivity.adOnRestart = 1;
		
		// On matching devices the store and views buttons are removed from the layout entirely.
		if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")) {
			storeButton.setVisibility(View.GONE);
			viewsButton.setVisibility(View.GONE);
		}

		// The flag stays raised for 500 ms, until the posted task clears it and clicks with mode
		// 16; the no-argument Handler posts to this thread's looper.
		FourFpsStopwatchActivity.suppressUpdate = true;
		new Handler().postDelayed(new SonotaDelayedTask(), 500);

	}

	@Override
	public final void onDestroy() {
		// References are dropped after super.onDestroy so the views are not held past the
		// activity's life.
		super.onDestroy();
		rateButton = null ;
		storeButton = null;
		storeUri = null ;
		shareButton = null;
		otherAppButton = null ;
		reviewButton = null;
		feedbackButton = null ;
		missButton = null;
	}
}
