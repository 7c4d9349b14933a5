/*
 * Opens the preferences screen the way a user does, through the home activity's menu, and checks
 * what each preference changes. These are the service alarm and which other entries are enabled,
 * the ongoing notification, the switch back to the tabbed interface, and the screen a list entry
 * starts. Changes reach the code in one of two ways: by calling a preference's change listener
 * with a new value, or by the reflective click helper, which goes through the preference's own
 * click path.
 */
package com.obrofen.taskManager.ui.application.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.services.EndTaskService;
import com.obrofen.taskManager.taskManager2.ui.activities.HomeActivity;
import com.obrofen.taskManager.ui.application.preferences.runningapps.ExcludeRunningAppsApplicationListViewForAutoEndService;
import com.obrofen.taskManager.ui.MainTabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	@Test
	public void frequencySetsTheServiceAlarmAndNeverCancelsIt() {
		PreferencesActivity preferences = openFromHomeMenu();
		ListPreference frequency = (ListPreference) preferences.findPreference("key_serviceEndFrequency");
		// With no frequency chosen yet, ending running apps is not offered.
		assertFalse(preferences.findPreference("key_endRuningApps").isEnabled());

		// Choosing "120" schedules the next service run about 12 hours ahead; the check allows
		// 2000 ms for the time the call itself takes.
		frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "120");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(EndTaskService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 12 * 3600000L) < 2000);
		assertTrue(preferences.findPreference("key_endRuningApps").isEnabled());
		assertTrue(preferences.findPreference("key_serviceExcludeApps").isEnabled());
		assertFalse(preferences.findPreference("key_serviceEndApps").isEnabled());
		assertEquals("Every 12 hours", frequency.getSummary());

		frequency.getOnPreferenceChangeListener().onPreferenceChange(frequency, "0");
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		assertFalse(preferences.findPreference("key_serviceConfirmation").isEnabled());
	}

	@Test
	public void notificationIconIsPostedAndRemoved() {
		PreferencesActivity preferences = openFromHomeMenu();
		click(preferences, "key_notificatificationIcon");
		// The icon is looked up by the id it is posted under; flags must equal FLAG_ONGOING_EVENT
		// exactly, with no other flag set.
		Notification icon = notifications().getNotification(10452445);
		assertEquals(Notification.FLAG_ONGOING_EVENT, icon.flags);
		assertEquals(MainTabHostActivity.class.getName(),
				shadowOf(icon.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second click turns the preference off again and cancels the notification, leaving none
		// posted.
		click(preferences, "key_notificatificationIcon");
		assertEquals(0, notifications().size());
	}

	@Test
	public void oldInterfaceSwitchMakesHomeHandOver() {
		click(openFromHomeMenu(), "key_switchToPreFroyo");

		// A fresh home activity reads the switch, finishes at once and starts the tabbed interface
		// instead.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.isFinishing());
		assertEquals(MainTabHostActivity.class.getName(), Device.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listEntriesOpenTheirScreens() {
		PreferencesActivity preferences = openFromHomeMenu();
		Preference excludeList = preferences.findPreference("key_serviceExcludeApps");
		excludeList.getOnPreferenceClickListener().onPreferenceClick(excludeList);
		assertEquals(ExcludeRunningAppsApplicationListViewForAutoEndService.class.getName(),
				Device.nextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Menu item 1 makes the home activity start the preferences screen, and the started intent is
	 * then used to build that screen. This way it opens with whatever the menu put in the intent.
	 */
	static PreferencesActivity openFromHomeMenu() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.onOptionsItemSelected(new RoboMenuItem(1));
		Intent intent = Device.nextStartedActivity();
		return (PreferencesActivity) Robolectric
				.buildActivity(PreferencesActivity.class, intent).setup().get();
	}

	/** Clicks a preference as its screen does: it toggles, then tells its listener. */
	private static void click(PreferencesActivity preferences, String key) {
		// The click method that takes the screen is not public, so reflection reaches it, passing
		// the screen the activity shows.
		ReflectionHelpers.callInstanceMethod(Preference.class, preferences.findPreference(key), "performClick",
				ClassParameter.from(PreferenceScreen.class, preferences.getPreferenceScreen()));
	}

	private static ShadowAlarmManager alarms() {
		// Robolectric's shadow records each alarm set through this manager, which the tests then
		// read back.
		return shadowOf((AlarmManager) Device.context().getSystemService(Context.ALARM_SERVICE));
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
