package app.stopwatch;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.alvetor.stopwatch.FourFpsStopwatchActivity;

public final class MarketClickListener implements DialogInterface.OnClickListener{
	public final FourFpsStopwatchActivity activity;
	public MarketClickListener(FourFpsStopwatchActivity activity){this.activity=activity;}
	@Override
	public final void onClick(DialogInterface dialog,int which){
		Uri uri;
		String manufacturer=Build.MANUFACTURER;
		if(manufacturer.indexOf("Amazon")==-1&&!manufacturer.equals("Amazon")){
			uri=Uri.parse("market://details?id=" + activity.getPackageName());
		}else{
			// This link hard-codes the package name and does not follow getPackageName().
			uri=Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch");
		}
		Intent intent=new Intent(Intent.ACTION_VIEW,uri);
		// The store opens in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
