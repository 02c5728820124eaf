package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import autostart.AutoStartHelper;
import dev.doubledot.doki.ui.DokiActivity;
import androidx.core.text.HtmlCompat;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Help dialog about background-kill and auto-start settings. Its static fields are shared by every
 * instance.
 */
public final class BatteryHelpDialog extends Dialog implements View.OnClickListener {

	public static final LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(-1, -1);

	public static boolean dialogCreated = false;

	public static Button hiddenButton;

	public TextView autoStarterText;

	public TextView dontKillText;

	public Button okButton;

	public Button dokiButton;

	public TextView helpText;

	public TextView helpTitle;

	public Activity activity;

	public BatteryHelpCallback callback;

	public Button autoStarterButton;

	public LinearLayout autoStarterLayout;
	
	public BatteryHelpDialog(Activity paramActivity, FourFpsStopwatchActivity.HelpDialogListener paramHelpDialogListener) {

		super(paramActivity);
		this.activity = paramActivity;
		// Stored as BatteryHelpCallback and cast back to HelpDialogListener wherever it is used,
		// so it must be that type.
		this.callback = paramHelpDialogListener;
	}

	public void onClick(View paramView) {
		
		if (paramView == this.dokiButton) {

			Intent intent = new Intent(this.activity.getApplicationContext(), DokiActivity.class);
			// The activity is started from the application context, which requires
			// FLAG_ACTIVITY_NEW_TASK.
			this.activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		
		if (paramView == this.autoStarterButton) {
			List<?> brands = Arrays.asList("com.asus.mobilemanager", "com.miui.securitycenter", "com.letv.android.letvsafe", "com.huawei.systemmanager", "com.coloros.safecenter", "com.oppo.safe", "com.iqoo.secure", "com.vivo.permissionmanager", "com.evenwell.powersaving.g3", "com.huawei.systemmanager", "com.samsung.android.lool", "com.oneplus.security");

			final Context context = this.activity;
			// The brand is lowercased in the default locale and compared exactly. An unlisted
			// brand makes this button do nothing.
			String string = Build.BRAND;
			final Locale locale = Locale.getDefault();
			string = string.toLowerCase(locale);
			
			// Each branch first checks that the vendor package is installed. Inside, a failed
			// start falls through to the next known screen, and the last failure is only logged.
			if (string.equals("asus")) {
			    if(AutoStartHelper.isPackageInstalled(context, "com.asus.mobilemanager")){
                try {
                    AutoStartHelper.startComponent(context, "com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        AutoStartHelper.startComponent(context, "com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
			    }
			} else if (string.equals("xiaomi") || string.equals("redmi")) {
			    if(AutoStartHelper.isPackageInstalled(context, "com.miui.securitycenter")){
                try {
                    AutoStartHelper.startComponent(context, "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
			    }
			} else if (string.equals("letv")) {
			    if(AutoStartHelper.isPackageInstalled(context, "com.letv.android.letvsafe")){
                try {
                    AutoStartHelper.startComponent(context, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
			    }
			} else if (string.equals("honor")) {
                // Honor uses the same package and first screen as Huawei, but it has no fallback
                // screen.
                if(AutoStartHelper.isPackageInstalled(context, "com.huawei.systemmanager")){
                try {
                    AutoStartHelper.startComponent(context, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
			} else if (string.equals("huawei")) {
			    if(AutoStartHelper.isPackageInstalled(context, "com.huawei.systemmanager")){
                try {
                    AutoStartHelper.startComponent(context, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        AutoStartHelper.startComponent(context, "com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
			    }
			} else if (string.equals("oppo")) {
				// Either package satisfies the guard, so the first attempt may target the absent
				// one and fall through to the next.
				if(AutoStartHelper.isPackageInstalled(context, "com.coloros.safecenter") || AutoStartHelper.isPackageInstalled(context, "com.oppo.safe")){
				try {
					AutoStartHelper.startComponent(context, "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
				} catch (Exception e) {
					e.printStackTrace();
					try {
						AutoStartHelper.startComponent(context, "com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
					} catch (Exception ex) {
						ex.printStackTrace();
						try {
							AutoStartHelper.startComponent(context, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
						} catch (Exception exc) {
							exc.printStackTrace();
					    }
				    }
			    }
				}
			} else if (string.equals("vivo")) {
			    // As with oppo, either package is enough, and the three screens are tried in
			    // order.
			    if(AutoStartHelper.isPackageInstalled(context, "com.iqoo.secure") || AutoStartHelper.isPackageInstalled(context, "com.vivo.permissionmanager")){
                try {
                    AutoStartHelper.startComponent(context, "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        AutoStartHelper.startComponent(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        try {
                            AutoStartHelper.startComponent(context, "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager");
                        } catch (Exception exc) {
                            exc.printStackTrace();
					    }
				    }
			    }
				}
			} else if (string.equals("nokia")) {
			    if(AutoStartHelper.isPackageInstalled(context, "com.evenwell.powersaving.g3")){
                try {
                    AutoStartHelper.startComponent(context, "com.evenwell.powersaving.g3", "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
			    }
			} else if (string.equals("samsung")) {
			    if(AutoStartHelper.isPackageInstalled(context, "com.samsung.android.lool")){
                try {
                    AutoStartHelper.startComponent(context, "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
			    }
			} else if (string.equals("oneplus")) {
			    if(AutoStartHelper.isPackageInstalled(context, "com.oneplus.security")){
                try {
                    AutoStartHelper.startComponent(context, "com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
			    }
			}
	
		}

		// OK and the hidden button both report cancelDokiDialog before dismissing.
		if (paramView == this.okButton) {
			((FourFpsStopwatchActivity.HelpDialogListener) this.callback).cancelDokiDialog();
			dismiss();
		}
		if (paramView == hiddenButton) {
			((FourFpsStopwatchActivity.HelpDialogListener) this.callback).cancelDokiDialog();
			dismiss();
		}
	}

	public void onCreate(Bundle args) {

		super.onCreate(args);
		// This must come before addContentView, or the window rejects the request.
		requestWindowFeature(1);

		LayoutInflater localLayoutInflater = LayoutInflater.from(this.activity);
		View localView = localLayoutInflater.inflate(R.layout.dont_kill_help, null);
		this.helpTitle = ((TextView) localView.findViewById(R.id.help_title));
		this.autoStarterText = ((TextView) localView.findViewById(R.id.autoStarter_txt));
		this.dontKillText = ((TextView) localView.findViewById(R.id.dont_kill_app_txt));
		this.autoStarterButton = ((Button) localView.findViewById(R.id.autoStarter_btn));
		this.dokiButton = ((Button) localView.findViewById(R.id.doki_btn));
		this.okButton = ((Button) localView.findViewById(R.id.ok_Close));
		this.helpText = ((TextView) localView.findViewById(R.id.help_text));
		this.autoStarterLayout = ((LinearLayout) localView.findViewById(R.id.autoStarter_Layout));
		
		this.dokiButton.setOnClickListener(this);
		this.autoStarterButton.setOnClickListener(this);
		this.okButton.setOnClickListener(this);
		dialogCreated = true;
		
		// It is hidden and never attached, so only performClick can trigger it. Each onCreate
		// replaces the static reference.
		hiddenButton = new Button(this.activity);
		hiddenButton.setVisibility(8);
		hiddenButton.setOnClickListener(this);
		
		// The duplicate entry is harmless, because the lookup only tests membership.
		List<?> brand = Arrays.asList("com.asus.mobilemanager", "com.miui.securitycenter", "com.letv.android.letvsafe", "com.huawei.systemmanager", "com.coloros.safecenter", "com.oppo.safe", "com.iqoo.secure", "com.vivo.permissionmanager", "com.evenwell.powersaving.g3", "com.huawei.systemmanager", "com.samsung.android.lool", "com.oneplus.security");

		boolean installstatus = false;
		installstatus = context(this.activity.getApplicationContext(), brand);
		
		// The auto-start section is made visible only when some listed vendor package is
		// installed. Otherwise it keeps its layout-defined visibility.
		if (installstatus)
			this.autoStarterLayout.setVisibility(0);

		this.helpTitle.setText(HtmlCompat.fromHtml(this.activity.getString(R.string.help), HtmlCompat.FROM_HTML_MODE_LEGACY));
		this.dontKillText.setText(HtmlCompat.fromHtml("<h2><font color='#00bfff'>" + this.activity.getString(R.string.timer_travel_title) + "</font></h2>" + "<font color='#00bfff'>" + this.activity.getString(R.string.common_solutions) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
		this.autoStarterText.setText(HtmlCompat.fromHtml("<h2><font color='#FFFF00'>" + this.activity.getString(R.string.autostarter_title) + "</font></h2>" + "<font color='#FFFF00'>" + this.activity.getString(R.string.doki_Information) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
		// This is an exact locale match. "ja_JP" equals JAPAN and "ja" equals JAPANESE, while any
		// other Japanese region gets no extra text.
		if ((Locale.JAPAN.equals(Locale.getDefault())) || (Locale.JAPANESE.equals(Locale.getDefault()))) {
			this.helpText.setVisibility(0);
			this.helpText.setText(HtmlCompat.fromHtml("<font color='#00bfff'><h4>・省バッテリー性について</h4><p>アプリを終了したり電源をOFFにしても途切れず計測できます。画面を見ない時はアプリを閉じるか電源を切っておけばバッテリーを消費せず時間を測れます。</p><p>&nbsp;</p><h4>・信頼性について</h4>時間の計算には端末の内部時計と日付時刻の両方を使用して相互に補完するので、日付時刻を変更しても、電源を切って再起動しても、狂うことなく正確な時間が測れます。<p>&nbsp;</p><h4>・インターバルタイマーとスピーチ機能の関係について</h4>時間指定スピーチは「タイム」を読み上げる機能です。インターバルタイマー使用時の「合計タイム」は読み上げません。インターバルのタイミングで「タイム」はリセットされて再スタートしますが、その際、スピーチ機能もリセットされて再スタートします。<p>&nbsp;</p><h4>・カウントアップタイマーについて</h4>カウントアップタイマーはストップウォッチの計測タイム上に設置できます。ストップウォッチで時間を計測中に、停止させずにそのままタイマーの設置及びクリア(解除)ができます。<p>&nbsp;</p><h4>・スピーチ機能について</h4>スピーチ機能はバックグラウンドで動作します。スピーチ機能の音声は、メディア音量で出力されます。音声が小さくて聞こえない場合は、メディア音量を大きくして下さい。<p>&nbsp;</p><h4>・計測できる最長時間について</h4>無制限に計測可能です。ラップタイムも無制限に記録できます。<p>&nbsp;</p><h4>・広告の除去について</h4>広告表示のない有料版を公開しております。<p>&nbsp;</p><h4>・パーミッション(ストレージへのアクセス権限)について</h4>端末内の音楽ファイル(MP3等)をアラーム音として使用したり、ラップタイムを内部ストレージに保存したり、背景画像を設定する機能に必要です。それ以外には使用しません。それらの機能を使用しない場合は、アクセス権限の要求を拒否してもお使いいただけます。</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
		}
		addContentView(localView, matchParams);
		FourFpsStopwatchActivity.suppressUpdate = true;
		// The task runs 500 ms later on the thread that ran onCreate and clears the
		// suppressUpdate flag set just above.
		new Handler().postDelayed(new HelpResetTask(), 500L);
	}

	// True if any installed application's package name is in the list
	private boolean context(Context context, List<?> list) {
		// Returns on the first match. An empty list, or no matching installed application, gives
		// false.
		PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> globalInfo = pm.getInstalledApplications(0);
        
        for (Iterator<ApplicationInfo> iterator = globalInfo.iterator(); iterator.hasNext(); ) {
            ApplicationInfo info = (ApplicationInfo) iterator.next();

            if (list.contains(info.packageName))
                return true;
        }
		return false;
	}

	/**
	 * Back is consumed and handled the same way as OK.
	 */
	public boolean onKeyDown(int i, KeyEvent e) {
		switch (i) {
			case KeyEvent.KEYCODE_BACK:
				((FourFpsStopwatchActivity.HelpDialogListener) callback).cancelDokiDialog();
				dismiss();
				return true;
			default:
				return super.onKeyDown(i, e);
		}
	}
	
	public static abstract interface BatteryHelpCallback {
	}
	
}
