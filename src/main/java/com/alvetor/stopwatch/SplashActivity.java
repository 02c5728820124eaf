/*
 * Waits 500 ms, then sets adOnRestart to 1, opens the main stopwatch screen and finishes itself,
 * so going back from the main screen does not return here.
 */
package com.alvetor.stopwatch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		new Handler().postDelayed(new LaunchMainTask() , 500);

	}
	
	public final class LaunchMainTask implements Runnable{

		@Override
		public final void run() {
			FourFpsStopwatchActivity.adOnRestart = 1;
			Intent intent = new Intent(getApplication(), FourFpsStopwatchActivity.class);
	        startActivity(intent);
	        finish();
			
		}
		
	}
	
}
