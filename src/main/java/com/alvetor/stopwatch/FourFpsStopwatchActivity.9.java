package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import java.util.Locale;

@SuppressLint({"NewApi", "DefaultLocale"})
public class FourFpsStopwatchActivity extends FragmentActivity implements View.OnClickListener, ServiceConnection, View.OnLongClickListener  {
	
	public String label;
	// Written to preferences as "ratekazu" each time a rate button is tapped.
	public int rateCount = 0;
	// Written to preferences under key "23"; the rate button also increments it.
	public int launchCount = 0;
	public int alpha = 255;
	public static int defaultAlpha = 255;
	public SharedPreferences prefs;
	public ImageView alarmImageView = null;

	public SharedPreferences.Editor prefsEditor;
	
	// Ids 0 and 5 build help dialogs, ids 1, 3 and 4 build update-information dialogs with a rating button.
	@Override
	public final Dialog onCreateDialog(int id) {
		// When dialogs are shown through showDialog, the Activity builds each id once and reuses
		// it. The locale-dependent text and button are therefore fixed at first display until the
		// dialog is removed.
		switch (id) {
		case 0:
			TextView tv = new TextView(this);
			tv.setText(
					getString(R.string.b2)+"\n"+
					getString(R.string.c1)+"\n"+
					getString(R.string.c2)+"\n"+
					getString(R.string.a4)+"\n"+
					"\n"+
					getString(R.string.a7)+"\n"+
					getString(R.string.a10)+"\n"+
					getString(R.string.a11)+"\n"+
					getString(R.string.a12)+"\n"+
					getString(R.string.SpeechM)+"\n"+
					getString(R.string.a13)+"\n"+
					getString(R.string.a14)+"\n"+
					getString(R.string.a15)+"\n"+
					getString(R.string.a16)+"\n"+
					getString(R.string.a17)+"\n"+
					getString(R.string.a6)+"\n"+
					getString(R.string.a18)+"\n\n"+
					getString(R.string.b3)
					);
			// setTextSize(float) takes sp, so 18 scales with the user's font size setting.
			tv.setTextSize(18);
			tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);

			// A ScrollView holds exactly one child. Wrapping the text lets long content scroll
			// inside the dialog instead of being cut off.
			ScrollView sc = new ScrollView(this);
			sc.addView(tv);

			AlertDialog.Builder ad = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc);
					// A null listener makes OK only dismiss the dialog.
					ad.setPositiveButton(getString(R.string.OK), null);

			return ad.create();
			
		case 1:
			TextView tv2 = new TextView(this);
			// Locale.JAPANESE is plain "ja" and Locale.JAPAN is "ja_JP". Since equals needs an
			// exact match, a Japanese locale with another region or a script or variant tag gets
			// the English text. The same test is repeated below to pick the button label.
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				tv2.setText("---Ver1.9.8 更新情報---\n"
						+ "★アイコンのデザインを更新しました。\n"
						+ "★設定した時間毎にタイムを音声で読み上げる機能を追加しました。(スピーチ機能)\n"
						+ "★音声でカウントダウンしてからスタートする機能を追加しました。(スピーチ機能)\n"
						+ "★端末の音量ボタンでストップウォッチを操作する機能を追加しました。(カスタマイズ→その他→ハードウェアキー設定の項目)\n"
						+ "★インターバルタイマー使用時に繰り返し回数と合計タイムを表示する様にしました。\n"
						+ "★ロック画面の前にアプリを表示できるようにしました。\n"
						+ "★時間の設定をキー入力でも出来るようにしました。\n"
						+ "★端末を再起動すると、セットしていたタイマーが解除されていた不具合を修正しました。\n"
						+ "★バグ修正(Android4.2未満の一部の端末で起動時にエラーが発生していたのを修正しました。)\n"
						+ "★ルーマニア語での文字の表記を一部修正しました。\n"
						+ "---アプリ開発者より---\n" + "今後も継続して当アプリを改善しサポートしていく為に、アプリの評価にご協力下さい。お手数ですが何卒よろしくお願いいたします。");
			} else {
				tv2.setText(
						"---Update information---\n"
								+ "☆Speech function added."
								+ "☆Countdown start added."
								+ "☆The program was optimization.\n"
								+ "☆Bug fixed.\n"
				+ "\n\n"+
				"Please 5 stars and review.Thank you!");
			}
			tv2.setTextSize(18);
			tv2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc2 = new ScrollView(this);
			sc2.addView(tv2);
	
			AlertDialog.Builder ad2 = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc2);
	
					if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
						ad2.setPositiveButton("評価する ★★★★★",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Tapping rate counts as both a rating and a launch. Both
										// totals are written under the keys "23" and "ratekazu",
										// so later readers of those keys see the bumped values.
										// prefs must be assigned before this dialog is shown,
										// because edit() is called on it here.
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										// commit() writes synchronously before startActivity runs.
										// The counts are therefore on disk even if the store app
										// takes over and this process is later killed.
										prefsEditor.commit();
										
										Uri uri = null;
										// The match is case-sensitive and succeeds for any
										// manufacturer string containing "Amazon". Every other
										// device, including one reporting "amazon", gets the
										// Google Play page.
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										// The store page opens in whichever app handles
										// ACTION_VIEW for this link.
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
	
					}else{
	
						ad2.setPositiveButton(getString(R.string.rate),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
					}

			return ad2.create();

		case 3:
			TextView tv4 = new TextView(this);
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				tv4.setText("---Ver1.9.8 更新情報---\n\n"
						+ "★アイコンのデザインを更新しました。\n"
						+ "★インターバルタイマー使用時に繰り返し回数と合計タイムを表示する様にしました。\n"
						+ "★時間設定をキー入力でも出来るようにしました。(タイマー設定画面で設定時間の数字をタップすると入力用キーボードが開きます。）\n"
						+ "★タイマーの音量を保存できるようにしました。(タイマー設定画面で音の種類に「○○音量(保存値)」を選択してタイマーをセットする事で音量を保存できます。)\n"
						+ "★スピーチ機能の音声読み上げ速度を調整できるようにしました。\n"
						+ "★ロック画面の前にアプリを表示できるようにしました。\n"
						+ "★端末を再起動すると、一度アプリを開くまでタイマーが無効になっていた不具合を修正しました。\n"
						+ "★Android4.2未満の一部の端末で起動時にエラーが発生していたのを修正しました。\n"
						+ "★ルーマニア語での文字の表記を一部修正しました。\n" +"\n\n"
						+ "---アプリ開発者より---\n" + "今後も継続して当アプリを改善しサポートしていく為に、アプリの評価にご協力下さい。お手数ですが何卒よろしくお願いいたします。");
			} else {
				tv4.setText(
						"---Update information---\n"
						+ "☆Improved UI.\n"
								+ "☆The program was optimization.\n"
								+ "☆Fixed a bug.\n"
				+ "\n"+
				"Please 5 stars and review.Thank you!");
			}
			tv4.setTextSize(18);
			tv4.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc4 = new ScrollView(this);
			sc4.addView(tv4);
	
			AlertDialog.Builder ad4 = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc4);
	
					if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
						ad4.setPositiveButton("評価する ★★★★★",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
	
					}else{
	
						ad4.setPositiveButton(getString(R.string.rate),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								}).setNegativeButton("Cancel", null);
					}

			return ad4.create();
			
		case 4:
			TextView tv5 = new TextView(this);
			if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())) {
				tv5.setText("---New version 更新情報---\n"
						+ "・Android13に対応しました。\n"
						+ "・一部言語で誤訳とスペルミスを修正しました。\n"
						+ "・画像選択時のUIを改善しました。\n"
						+ "\n"
						+ "---アプリ開発者より---\n" + "今後も継続して当アプリを改善しサポートしていく為に、アプリの評価にご協力下さい。お手数ですが何卒よろしくお願いいたします。");
			} else {
				tv5.setText(
						"---Update information---\n"
								+ "☆Supported Android 13.\n"
								+ "☆Corrected mistranslations and spelling mistakes in some languages.\n"
								+ "☆Improved the UI when selecting an image.\n"
								+ "☆The program was optimization.\n"
								+ "☆Bug fixed.\n"
								+ "If you like, please 5 stars and review.\nThank you!"
						);
			}
			// Ids 4 and 5 use 17 sp, one step smaller than the other dialogs.
			tv5.setTextSize(17);
			tv5.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc5 = new ScrollView(this);
			sc5.addView(tv5);
	
			AlertDialog.Builder ad5 = new AlertDialog.Builder(this)
					.setTitle(R.string.app_name)
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc5);
	
					// Id 4 has no Cancel button, unlike ids 1 and 3. It closes through the rate
					// button or back, since an AlertDialog is cancelable by default.
					if (Locale.JAPAN.equals(Locale.getDefault()) || Locale.JAPANESE.equals(Locale.getDefault())){
						ad5.setPositiveButton("評価する ★★★★★",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								});
	
					}else{
	
						ad5.setPositiveButton(getString(R.string.rate),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										rateCount++;
										launchCount++;
										// EditorにInt値を指定しpreferenceファイルに書き込みます
										prefsEditor = prefs.edit();
										prefsEditor.putInt("23", launchCount);
										prefsEditor.putInt("ratekazu", rateCount);
										prefsEditor.commit();
										
										Uri uri = null;
										if(Build.MANUFACTURER.indexOf("Amazon") != -1 || Build.MANUFACTURER.equals("Amazon")){
											uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
										}else{
											uri = Uri.parse("http://play.google.com/store/apps/details?id=com.alvetor.stopwatch");
										}
										Intent it = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(it);
									}
								});
					}

			return ad5.create();
			
		case 5:
			TextView tv6 = new TextView(this);
			
			tv6.setText(
					"・サイレントモードについて\nサイレントモードでもタイマーで通知させるには、\nタイマーの設定画面で音源を「アラーム音量」にするか、\nAndroid端末のサイレントモードの設定画面で「ストップウォッチ＆タイマー」又は「メディア音量」の割り込みを許可して下さい。\n\n" +
					"・省バッテリー性について\nアプリを終了したり電源をOFFにしても途切れず計測できます。\n画面を見ない時はアプリを閉じるか電源を切っておけばバッテリーを消費せず時間を測れます。\n\n" +
					"・信頼性について\n時間の計算には端末の内部時計と日付時刻の両方を使用して相互に補完するので、日付時刻を変更しても、電源を切って再起動しても、狂うことなく正確な時間が測れます。\n\n" +
					"・インターバルタイマーとスピーチ機能の関係について\n時間指定スピーチは「タイム」を読み上げる機能です。\nインターバルタイマー使用時の「合計タイム」は読み上げません。\nインターバルのタイミングで「タイム」はリセットされて再スタートしますが、その際、スピーチ機能もリセットされて再スタートします。\n\n" +
					"・カウントアップタイマーについて\nカウントアップタイマーはストップウォッチの計測タイム上に設置できます。\nストップウォッチで時間を計測中に、停止させずにそのままタイマーの設置及びクリア(解除)ができます。\n\n" +
					"・スピーチ機能について\nスピーチ機能はバックグラウンドで動作します。\nスピーチ機能の音声は、メディア音量で出力されます。\n音声が小さくて聞こえない場合は、メディア音量を大きくして下さい。\n\n" +
					"・計測できる最長時間について\n無制限に計測可能です。\nラップタイムも無制限に記録できます。\n\n" +
					"・広告の除去について\n広告表示のない有料版を公開しております。\n\n" +
					"・パーミッション(ストレージへのアクセス権限)について\n端末内の音楽ファイル(MP3等)をアラーム音として使用したり、ラップタイムを内部ストレージに保存したり、背景画像を設定する機能に必要です。\nそれ以外には使用しません。\nそれらの機能を使用しない場合は、アクセス権限の要求を拒否してもお使いいただけます。");
			tv6.setTextSize(17);
			tv6.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	
			ScrollView sc6 = new ScrollView(this);
			sc6.addView(tv6);
	
			AlertDialog.Builder ad6 = new AlertDialog.Builder(this)
					.setTitle("Help")
					.setIcon(android.R.drawable.ic_menu_info_details).setView(sc6);
					// Unlike id 0, OK here runs HelpOkListener. The title is the literal "Help"
					// rather than the app name, so it stays the same in every language.
					ad6.setPositiveButton(getString(R.string.OK), new HelpOkListener());

			return ad6.create();
			
		}
		// Any other id, including 2, goes to the Activity default, which returns null, so nothing
		// is shown for it.
		return super.onCreateDialog(id);
	}
	
}
