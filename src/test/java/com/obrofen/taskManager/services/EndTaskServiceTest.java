/*
 * Drives EndTaskService the way its alarm does. Each test installs five plain user packages and
 * sets the end frequency. It then fakes the running processes and starts the service with the
 * intent saved in the alarm the service schedules. Assertions read the package the shadow activity
 * manager was last asked to end, the latest toast and the next scheduled alarm. The clock is
 * advanced before runs that must act, because a run right after boot is postponed.
 */
package com.obrofen.taskManager.services;

import static com.obrofen.taskManager.Device.install;
import static com.obrofen.taskManager.Device.process;
import static com.obrofen.taskManager.Device.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.ui.application.preferences.alwaysapps.AutomaticEndAllListAdapter;
import com.obrofen.taskManager.ui.application.preferences.runningapps.ExcludeRunningAppsAdapterForAutoEndService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EndTaskServiceTest {

	private SharedPreferences preferences;

	@Before
	public void everyHour() {
		preferences = Device.preferences();
		// With "10" stored, a completed run schedules its next alarm one hour later, as the first
		// test asserts.
		preferences.edit().putString("key_serviceEndFrequency", "10").commit();
		for (String name : new String[] { "alpha", "beta", "gamma", "delta", "zeta" }) {
			install("com.example." + name, name, 0);
		}
	}

	@Test
	public void alarmEndsIdleApplicationsButSparesVisibleForegroundAndExcluded() {
		ExcludeRunningAppsAdapterForAutoEndService excluded = new ExcludeRunningAppsAdapterForAutoEndService(Device.context());
		excluded.open();
		excluded.createNewItem("com.example.gamma", "gamma");
		excluded.close();
		// Without this advance the service ends nothing and retries in five minutes, as
		// tooSoonAfterBootRetriesInFiveMinutes shows.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));

		// Only alpha qualifies: beta is foreground, delta is visible and gamma is on the exclude
		// list. getBackgroundPackage keeps only the last package ended, so the toast's count of 1
		// is what shows that nothing else was ended.
		runFromAlarm(process(2, "com.example.beta", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process(1, "com.example.alpha", RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
				process(3, "com.example.gamma", RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
				process(4, "com.example.delta", RunningAppProcessInfo.IMPORTANCE_VISIBLE));

		assertEquals("com.example.alpha", Device.activityManager().getBackgroundPackage());
		assertEquals("Task Manager: ended 1 applications", ShadowToast.getTextOfLatestToast());
		assertNextAlarmIn(Duration.ofHours(1));
	}

	@Test
	public void withRunningAppsOffEndsTheAlwaysEndList() {
		// Turning off key_endRuningApps makes the service end the always-end list instead of idle
		// running applications. With confirmation off, no toast is expected.
		preferences.edit().putBoolean("key_endRuningApps", false).putBoolean("key_serviceConfirmation", false).commit();
		AutomaticEndAllListAdapter always = new AutomaticEndAllListAdapter(Device.context());
		always.open();
		always.createNewItem("com.example.zeta", "zeta");
		always.close();
		ShadowSystemClock.advanceBy(Duration.ofMinutes(4));

		// zeta is ended although only alpha runs, so the list is acted on by package name and not
		// matched against running processes.
		runFromAlarm(process(1, "com.example.alpha", RunningAppProcessInfo.IMPORTANCE_BACKGROUND));

		assertEquals("com.example.zeta", Device.activityManager().getBackgroundPackage());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void tooSoonAfterBootRetriesInFiveMinutes() {
		// There is no clock advance here, so this run counts as too soon after boot.
		runFromAlarm(process(1, "com.example.alpha", RunningAppProcessInfo.IMPORTANCE_BACKGROUND));

		assertNull(Device.activityManager().getBackgroundPackage());
		assertNextAlarmIn(Duration.ofMinutes(5));
	}

	@Test
	public void olderServiceSetsItsNextAlarmAhead() {
		preferences.edit().putString("key_serviceEndFrequency", "60000").commit();
		// This is the service class in the other package. It reads the same frequency preference,
		// and the check is only that its next alarm lies in the future and no more than six hours
		// away.
		Robolectric.buildService(com.obrofen.taskManager.EndTaskService.class).create().startCommand(0, 1);

		long in = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue("in " + in, in > 0 && in <= 6 * 60 * 60 * 1000);
	}

	/** Starts the service with the intent of the alarm that the app sets for it. */
	private static void runFromAlarm(RunningAppProcessInfo... processes) {
		// Scheduling through the app's own call means the service receives exactly the intent the
		// alarm would deliver.
		EndTaskService.setAlarmManager(Device.context(), 0);
		Intent alarm = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
		ServiceController<EndTaskService> service = Robolectric.buildService(EndTaskService.class, alarm).create();
		// Its activity manager exists before the processes are set, so Robolectric adds no process
		// of this app's own (which the service would end with System.exit).
		service.get().getSystemService(Context.ACTIVITY_SERVICE);
		running(processes);
		service.startCommand(0, 1);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) Device.context().getSystemService(Context.ALARM_SERVICE));
	}

	private static void assertNextAlarmIn(Duration delay) {
		ShadowAlarmManager.ScheduledAlarm next = alarms().getNextScheduledAlarm();
		assertEquals(EndTaskService.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		long in = next.triggerAtTime - System.currentTimeMillis();
		// Allows two seconds between the time the alarm was set and this reading of the clock.
		assertTrue("in " + in, Math.abs(in - delay.toMillis()) < 2000);
	}
}
