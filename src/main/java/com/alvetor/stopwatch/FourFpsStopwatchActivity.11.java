package com.alvetor.stopwatch;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Messenger;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Locale;

import ads.FullScreenAd;
import androidx.fragment.app.FragmentActivity;
import banner.AdView;
import banner.BaseAdView;
import dialog.AlertBuilders;
import notify.PermissionHelper;

@SuppressLint({ "NewApi", "DefaultLocale" })
public class FourFpsStopwatchActivity extends FragmentActivity
		implements View.OnClickListener,
		ServiceConnection,
		View.OnLongClickListener {

	public static String backgroundImagePermission;
	public static String audioFilePermission;

	public static TextView timeText;

	public static TextView intervalText;

	public static TextView splitText;

	/**
	 * Which full-screen ad to show when the activity restarts (0 = none).
	 */
	public static int backKeyState = 0;

	public static long displayedElapsed = 0L;

	public static long displayedTime = 0L;

	public static String negativeSign = "-";

	public static ImageView backgroundView = null;

	public FullScreenAd adOne;

	public FullScreenAd adTwo;

	public Messenger serviceMessenger;

	public String exportFileName;

	public String exportFolder;

	public int selectedMode = 1;

	public int stepSize = 10;

	public int autoReturn = 1;

	public int alphaValue = 255;

	public int scalePercent = 100;

	public int balancePercent = 50;

	public int repeatCount = 1;

	public int selectedIndex = 0;

	public int backgroundWidth = 100;

	public int backgroundHeight = 100;

	/**
	 * Local variable representing number of intervals (Laps).
	 */
	public int intervalCount = 0;

	public long runState = 2L;

	public long[] lapTimes = new long[10];

	public String decimalSeparator = ".";

	public AdView adView = null;

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each request code checks only grantResults[0]. An empty result array, as when the
		// request is cancelled, is handled like a denial. Codes: 0 background image, 1 CSV export,
		// 2 TXT export, 3 audio file, 4 notifications. Unknown codes are ignored.
		switch (requestCode) {
			case 0:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showBackgroundImageDialog();
				} else if (PermissionHelper.shouldShowRationale(this, backgroundImagePermission)) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"背景画像を設定するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showExportDialog(exportFileName, "csv", exportFolder);
				} else if (Build.VERSION.SDK_INT >= 26) {
					if (PermissionHelper.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
						Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
					} else if (Locale.JAPAN.equals(Locale.getDefault())
							|| Locale.JAPANESE.equals(Locale.getDefault())) {
						AlertBuilders.newBuilder(this, "パーミッション取得エラー",
								"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					} else {
						AlertBuilders.newBuilder(this, "Permission Error",
								"Please permit the necessary authority for the function.")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					}
				} else if (PermissionHelper.shouldShowRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					showExportDialog(exportFileName, "txt", exportFolder);
				} else if (Build.VERSION.SDK_INT >= 26) {
					if (PermissionHelper.shouldShowRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
						Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
					} else if (Locale.JAPAN.equals(Locale.getDefault())
							|| Locale.JAPANESE.equals(Locale.getDefault())) {
						AlertBuilders.newBuilder(this, "パーミッション取得エラー",
								"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					} else {
						AlertBuilders.newBuilder(this, "Permission Error",
								"Please permit the necessary authority for the function.")
								.setPositiveButton(android.R.string.ok,
										(DialogInterface dialog, int which) -> openAppSettings(this))
								.create().show();
					}
				} else if (PermissionHelper.shouldShowRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"エクスポート機能を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 3:
				// A grant needs no follow-up here; only a denial shows a message.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					return;
				}
				if (PermissionHelper.shouldShowRationale(this, audioFilePermission)) {
					Toast.makeText(this, getString(R.string.kyoka), Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"端末内の音楽ファイル(MP3,WMV等)を使用するにはストレージへのアクセス許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please permit the necessary authority for the function.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			case 4:
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						return;
					}
				}
				if (PermissionHelper.shouldShowRationale(this,
						"android.permission.POST_NOTIFICATIONS")) {
					Toast.makeText(this,
							"タイマーを使用するには通知権限の許可が必要です。端末の設定画面でアプリからの通知を許可して下さい。",
							Toast.LENGTH_LONG).show();
				} else if (Locale.JAPAN.equals(Locale.getDefault())
						|| Locale.JAPANESE.equals(Locale.getDefault())) {
					AlertBuilders.newBuilder(this, "パーミッション取得エラー",
							"タイマーには通知権限の許可が必要です。\nアプリ情報＞権限をチェックしてください。\n\n※アプリが他の目的で権限を使用する事はありません。\n※権限はアプリ情報＞権限からON/OFFにできます。")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				} else {
					AlertBuilders.newBuilder(this, "Permission Error",
							"Please allow notifications.\n Notifications permission is required to use the timer.")
							.setPositiveButton(android.R.string.ok,
									(DialogInterface dialog, int which) -> openAppSettings(this))
							.create().show();
				}
				return;
			default:
				return;
		}
	}

	@Override
	public final void onRestart() {
		// backKeyState is static, so it is shared by every instance. Value 1 shows adOne, value 2
		// shows adTwo, and any other value shows no ad.
		switch (backKeyState) {
			case 1:
				if (adOne != null) {
					adOne.show(this);
				}
				break;
			case 2:
				if (adTwo != null) {
					adTwo.show(this);
				}
				break;
			case 0:
			default:
				break;
		}
		// Reset even when the chosen ad is null, so a value triggers at most one show, on the next
		// restart.
		backKeyState = 0;
		super.onRestart();
	}

	@Override
	public final void onResume() {
		super.onResume();
		BaseAdView banner;
		// The banner may never have been created, so resume it only when present.
		if ((banner = adView) != null) {
			banner.resume();
		}
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// serviceMessenger is non-null only while the service is bound, so callers must check it
		// before sending.
		serviceMessenger = new Messenger(binder);
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		serviceMessenger = null;
	}

	@Override
	public final void onStart() {
		// The notification is shown only when runState is 1, lapTimes[2] is 1 and autoReturn is 1,
		// and it is shown before super.onStart().
		if (runState == 1 && lapTimes[2] == 1 && autoReturn == 1) {
			showTimerNotification();
		}
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// backgroundView is static and is read here without a check, so it must be assigned before
		// the window's focus first changes.
		backgroundWidth = backgroundView.getWidth();
		backgroundHeight = backgroundView.getHeight();
	}

	public final void updateTimeDisplay(int param, long nowTime, int decimalCount,
			long scale, int unit) {
		String time;
		// Units 4 to 7 always use ":" between parts. Every other unit takes the separator from
		// getDecimalSeparator(). The field is set again on every call, and the split text below
		// uses it too.
		switch (unit) {
		case 4:
		case 5:
		case 6:
		case 7:
			decimalSeparator = ":";
			break;
		default:
			decimalSeparator = getDecimalSeparator();
			break;
		}
		// Param 0 shows displayedElapsed as is, and param 1 shows nowTime minus displayedElapsed.
		// Any other value leaves timeText unchanged.
		switch (param) {
		case 0:
			timeText.setText(formatTime(displayedElapsed, decimalCount, scale,
					decimalSeparator));
			break;
		case 1:
			displayedTime = (nowTime - displayedElapsed) * 1L;
			time = formatTime(displayedTime, decimalCount, scale,
					decimalSeparator);
			timeText.setText(time);
			// Reached only when the difference just computed is negative, for example nowTime 3000
			// and displayedElapsed 5000 giving -2000. The value is flipped to 2000, formatted, and
			// shown with negativeSign in front, replacing the text set above.
			if (nowTime < displayedElapsed) {
				displayedTime = (nowTime - displayedElapsed) * 1L;
				time = formatTime(displayedTime * -1L, decimalCount, scale,
						decimalSeparator);
				timeText.setText(negativeSign + time);
			}
			break;
		}
		// Interval and split texts change only while lapTimes[2] is 1 and at least one interval
		// exists. Otherwise they keep whatever they last showed.
		if (lapTimes[2] == 1) {
			if (intervalCount > 0) {
				intervalText.setText(new StringBuilder().append("×").append(
						String.valueOf(intervalCount)).toString());
				// Split value is displayedElapsed plus intervalCount times nowTime, always with 3
				// decimals and scale 0. Example: 1000 + 2 × 500 = 2000. The product is computed as
				// long because nowTime is long.
				splitText.setText(formatTime(
						displayedElapsed
								+ (intervalCount * nowTime / 1),
						3, 0, decimalSeparator));
			}
		}
	}
}
