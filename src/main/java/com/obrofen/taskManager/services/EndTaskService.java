/*
 * Ends other apps' processes on a timer and reschedules itself through AlarmManager. On each
 * start, onStart reads the end-frequency preference and builds a list of target packages, either
 * from the running apps minus an exclusion list or from a fixed stored list. It then ends each
 * target, shows an optional toast and sets the next alarm. It passes the app's own package to
 * killTaskManagerProcess last. setAlarmManager and cancelAlarm build the same PendingIntent, so
 * cancelAlarm removes whatever setAlarmManager scheduled.
 */
package com.obrofen.taskManager.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.application.ApplicationListView;
import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.ui.application.preferences.alwaysapps.AutomaticEndAllListAdapter;
import com.obrofen.taskManager.ui.application.preferences.runningapps.ExcludeRunningAppsAdapterForAutoEndService;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.text.MessageFormat;
import java.util.ArrayList;

public class EndTaskService extends Service {

	/**
	 * Both values are in milliseconds and compared against SystemClock.uptimeMillis and alarm
	 * offsets.
	 */
	private static final long UPDATE_THROTTLE = 1800000; // 30mins
	private static final long LOWEST_UPTIME = 180000; // 3min after boot == 180000
	private static final String ATM_ENDED = "ATM_ENDED ";
	private static final String ENDTASKSERVICE = "ATM_EndTaskService";

	/**
	 * Binding is not supported, so the service is used only through startService and the alarm's
	 * PendingIntent.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// This is the same preference file that EndTaskServiceReceiver reads.
		SharedPreferences sharedPreferences = getSharedPreferences("com.obrofen.taskManager_preferences",
				MODE_PRIVATE);

		long updateInterval = 0;
		// the stored value may not be a number
		try {
			// A missing key gives "0", so an unset or unparsable frequency leaves the service
			// doing nothing except stopping.
			updateInterval = Long.parseLong(sharedPreferences.getString("key_serviceEndFrequency",
					"0"));
		}
		catch (final NumberFormatException e) {
			updateInterval = 0;
		}

		if (updateInterval > 0) {
			Log.i(ENDTASKSERVICE, "Service Started");
			long upTimeSinceBoot = SystemClock.uptimeMillis();
			// uptimeMillis excludes deep sleep. A start within 3 minutes of boot only reschedules
			// for 5 minutes later.
			if (upTimeSinceBoot >= LOWEST_UPTIME) {
				Log.i(ENDTASKSERVICE, "Service Ending Apps " + upTimeSinceBoot);

				ArrayList<IconText> displays = new ArrayList<IconText>(10);
				ArrayList<IconText> excludedItems = null;
				// If true, the targets are the running apps minus the auto-end exclusion list. If
				// false, the targets are the fixed list from AutomaticEndAllListAdapter.
				boolean endRunningApps = sharedPreferences.getBoolean("key_endRuningApps", true);
				int count = 0;

				if (endRunningApps) {
					ExcludedListAdapter dbAdapter = new ExcludedListAdapter(this);
					dbAdapter.open();
					// Fills displays with the running apps. The general excluded-list adapter is
					// opened just before this call and closed right after.
					ProcessCollectorUtil
							.getRunningApplications(this, getPackageManager(), dbAdapter, null, false, displays, false);
					dbAdapter.close();

					excludedItems = new ArrayList<IconText>(10);
					ExcludeRunningAppsAdapterForAutoEndService autoEndExcludeAdapter = new ExcludeRunningAppsAdapterForAutoEndService(
							this);
					autoEndExcludeAdapter.open();
					excludedItems = ProcessCollectorUtil.getCursorItems(this, excludedItems, autoEndExcludeAdapter.fetchList());
					autoEndExcludeAdapter.close();
				}
				else {
					AutomaticEndAllListAdapter dbAdapter = new AutomaticEndAllListAdapter(this);
					dbAdapter.open();
					displays = ProcessCollectorUtil.getCursorItems(this, displays, dbAdapter.fetchList());
					dbAdapter.close();
				}

				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

				IconText taskManagerIconText = null;
				for (int i = 0; i < displays.size(); i++) {
					IconText currentLine = displays.get(i);
					String packageName = currentLine.packageName;

					// Visible and foreground processes are skipped. The app's own package is never
					// ended inside the loop; it is only remembered for the last step.
					if (endRunningApps) {
						// 200 = visible process
						// 100 = foreground process
						if ((currentLine.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)

						&& currentLine.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND

						&& !isExcluded(excludedItems, packageName)) {
							if (!packageName.equals("com.obrofen.taskManager")) {
								// count is incremented per ended package and feeds the toast. Only
								// the fixed-list branch below logs each ended package.
								am.restartPackage(packageName);
								count++;
							}
							else {
								taskManagerIconText = currentLine;
							}
						}
					}

					else {
						if (!packageName.equals("com.obrofen.taskManager")) {
							am.restartPackage(packageName);
							Log.i(ENDTASKSERVICE, ATM_ENDED + packageName);
							count++;
						}
						else {
							taskManagerIconText = currentLine;
						}
					}
				}

				boolean confirmation = sharedPreferences.getBoolean("key_serviceConfirmation", true);

				if (confirmation) {
					String name = getResources().getString(R.string.app_name);
					// MessageFormat receives the app name as argument 0 and the count as argument
					// 1.
					String killedAll = MessageFormat.format(getResources().getString(R.string.ended_applications), name,
							count);
					Toast.makeText(this, killedAll, Toast.LENGTH_LONG).show();
				}

				// minimum 30mins
				long nextUpdate = UPDATE_THROTTLE;
				// The value is treated as tenths of an hour. For example, 20 gives 2 × 3,600,000 =
				// 7,200,000 ms. Integer division makes any value from 1 to 9 give 0, which the
				// clamp below raises to 30 minutes.
				if (updateInterval == 5) {
					nextUpdate = UPDATE_THROTTLE;
				}
				else {
					// update every 10th of the interval
					nextUpdate = (updateInterval / 10) * (60 * 60 * 1000);
				}

				if (nextUpdate < UPDATE_THROTTLE) {
					nextUpdate = UPDATE_THROTTLE;
				}

				// The next run is scheduled before the own-process step, so scheduling happens
				// even if that call ends this process.
				setAlarmManager(this, nextUpdate);

				// kill application manager last - kills itself for safety
				if (taskManagerIconText != null) {
					ApplicationListView.killTaskManagerProcess(this, taskManagerIconText.pid);
				}

			}
			else {
				// too soon after boot, retry in 5mins
				setAlarmManager(this, (5 * 60 * 1000));
			}
		}

		Log.i(ENDTASKSERVICE, "Service Stopped");

		// This runs on every path, including a disabled frequency. In that case no alarm is set
		// and the cycle ends.
		stopSelf();
	}

	/**
	 * Linear scan by exact package name. It is called only in running-apps mode, where
	 * excludedItems has been filled.
	 */
	private boolean isExcluded(ArrayList<IconText> excludedItems, String packageName) {
		boolean excluded = false;
		for (int i = 0; i < excludedItems.size(); i++) {
			if (excludedItems.get(i).packageName.equals(packageName)) {
				excluded = true;
				break;
			}
		}
		return excluded;
	}

	/**
	 * The delay is added to wall-clock time and the alarm uses RTC_WAKEUP, so the device wakes to
	 * start this service. A later call with the same intent and request code 0 replaces the
	 * pending alarm instead of adding a second one.
	 */
	public static void setAlarmManager(Context context, long updateInterval) {
		Time time = new Time();
		time.set(System.currentTimeMillis() + updateInterval);

		long nextUpdate = time.toMillis(true);
		Intent updateIntent = new Intent("com.obrofen.taskManager.END_ALL");
		updateIntent.setClass(context, EndTaskService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, nextUpdate, pendingIntent);
	}

	public static void cancelAlarm(Context context) {
		// The intent must match setAlarmManager's action, class and request code, or the cancel
		// would not find the scheduled alarm.
		Intent updateIntent = new Intent("com.obrofen.taskManager.END_ALL");
		updateIntent.setClass(context, EndTaskService.class);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, updateIntent, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

}
