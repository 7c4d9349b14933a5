/*
 * Runs as a one-shot background job. When started, it ends the package of each running service
 * that is not this app, not flagged excluded and not in ProcessCollectorUtil's exclude pack list.
 * Then, if the saved end-frequency preference is non-zero, it sets a wake-up alarm that starts
 * this same service again, and stops itself. Each start schedules at most one next run, so the
 * cycle repeats until the preference becomes "0".
 */
package com.obrofen.taskManager;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.format.Time;

import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class EndTaskService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("SERVICE STARTED");

		ExcludedListAdapter mDbHelper = new ExcludedListAdapter(this);
		mDbHelper.open();
		PackageManager pManager = getPackageManager();
		ArrayList<IconText> displays = null;

		displays = ProcessCollectorUtil.getRunningServices(this,pManager);
		if (displays != null) {
			ActivityManager am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
			for (int i = 0; i < displays.size(); i++) {
				String packageName = displays.get(i).getPackageName();
				if (!packageName.equals("com.obrofen.taskManager") && !displays.get(i).isExcluded() && !ProcessCollectorUtil.isInExcludePackList(packageName))
					am.restartPackage(packageName);
			}	
		}

		mDbHelper.close();
		SharedPreferences sharedPreferences = this.getSharedPreferences("com.obrofen.taskManager_preferences",MODE_PRIVATE);
		// The preference is stored as a string of milliseconds and parsed here. The default "0"
		// turns scheduling off, and a non-numeric string makes parseLong throw.
		long updateInterval = Long.parseLong(sharedPreferences.getString("key_serviceEndFrequency","0"));
		if (updateInterval != 0) {
			Time time = new Time();
			time.set(System.currentTimeMillis() + updateInterval);
			// This rounds the target hour down to a multiple of 6 on the same day. For example,
			// 14:20 plus 3600000 ms gives 15:20, which becomes 12:00:00; a time already past moves
			// on 6 hours, to 18:00:00, so the alarm is never set in the past.
			time.hour -= time.hour % 6;
			time.minute = 0; 
			time.second = 0;
			long nextUpdate = time.toMillis(false);
			if (nextUpdate <= System.currentTimeMillis())
				nextUpdate += 6 * 60 * 60 * 1000;
			System.out.println("SERVICE NEXT UPDATE: "+nextUpdate);

			Intent updateIntent = new Intent("com.obrofen.taskManager.END_ALL");
			// setClass makes the intent explicit, so the alarm always reaches this service
			// whatever the action string is.
			updateIntent.setClass(this, EndTaskService.class);

			// Request code 0 and flags 0 give an equal PendingIntent on every run, so
			// AlarmManager.set replaces any earlier pending alarm instead of adding a second one.
			PendingIntent pendingIntent = PendingIntent.getService(this, 0, updateIntent, 0);
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, nextUpdate, pendingIntent);
		}
		// All the work above runs synchronously in onStart, so the service can stop at once; the
		// alarm is what brings it back.
		stopSelf();
	}
}
