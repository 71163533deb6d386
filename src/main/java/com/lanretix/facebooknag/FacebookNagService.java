/*
 * Runs a repeating check that shows a toast while a process whose name starts with the Facebook
 * prefix is in the foreground. The interval and enable flag are static so the settings screen can
 * change them directly. Each creation or start request cancels the current task and schedules a
 * fresh one on the shared timer with the current interval. Checks run on the timer's thread, so
 * showing the toast is handed to a Handler.
 */
package com.lanretix.facebooknag;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FacebookNagService extends Service {
	
	private static final String FACEBOOK_PROC_NAME = "com.facebook";
	private static Timer mTimer = new Timer();
	private static long mInterval = 10000;
	private TimerTask mTask = null;
	private static boolean enable = true;
	
	public static void setEnable(boolean enable) {
		FacebookNagService.enable = enable;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Statics start at their defaults in a new process, so take the stored settings.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		enable = prefs.getBoolean("enablePref", enable);
		mInterval = Long.parseLong(prefs.getString("intervalPref", getString(R.string.default_interval))) * 1000;
		nag();
		super.onCreate();
	}
	
	public static void setInterval(long interval) {
		mInterval = interval;
	}
	
	public static long getInterval() {
		return mInterval;
	}
	
	private TimerTask getNewTask() {
		return new TimerTask() {
			@Override
			public void run() {
				// The flag is read on every tick, so disabling stops the toasts without cancelling
				// the task.
				if (enable) {
					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();     
					for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
						if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
							appProcess.processName.startsWith(FACEBOOK_PROC_NAME)) {
							// Sends one message for each matching foreground process on each tick.
							toastHandler.sendEmptyMessage(0);
						}
					}
				}			
			}
		};		
	}
	
	private void nag() {
		if (mTask != null)
			mTask.cancel();		
		mTask = getNewTask();
		// A delay of 0 runs the first check at once, and fixed rate keeps later ticks mInterval
		// milliseconds apart, for example 10000 for a 10-second setting.
		mTimer.scheduleAtFixedRate(mTask, 0, mInterval);		
	}
	
	@Override
	public void onDestroy() {
		if (mTask != null)
			mTask.cancel();
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// On first start onCreate has already scheduled a task, so this call only replaces it.
		// Later starts from the settings screen pick up a changed interval.
		nag();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * Built while the service is constructed, so messages are handled on the main thread, where a
	 * toast can be shown.
	 */
	private final Handler toastHandler = new Handler() {
	    
		@Override
		public void handleMessage(Message msg) {
			SharedPreferences prefs =
					PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String nagMsg = prefs.getString("nagMsgPref", getString(R.string.nag_message));
			Toast.makeText(getApplicationContext(), nagMsg, Toast.LENGTH_SHORT).show();	
		};
	};

}
