/*
 * Builds the preference screen from an XML resource, fills the auto-end frequency and shake
 * threshold lists in code, and attaches listeners that keep summaries and enabled states in step
 * with the user's choices. Picking a frequency schedules or cancels the EndTaskService alarm and
 * turns the dependent auto-end options on or off. The running-apps checkbox then decides which of
 * two list screens can be opened. All listeners share the preference fields looked up in onCreate
 * and run only after onCreate has returned.
 */
package com.obrofen.taskManager.ui.application.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.obrofen.taskManager.R;
import com.obrofen.taskManager.services.EndTaskService;
import com.obrofen.taskManager.ui.MainTabHostActivity;
import com.obrofen.taskManager.ui.application.preferences.alwaysapps.EndAllApplicationListView;
import com.obrofen.taskManager.ui.application.preferences.runningapps.ExcludeRunningAppsApplicationListViewForAutoEndService;

public class PreferencesActivity extends PreferenceActivity {

	private CheckBoxPreference shakePreference;
	private CheckBoxPreference serviceEndRunningAppPreference;
	private CheckBoxPreference showAutoEndServiceConfirmation;
	private ListPreference shakeThresholdPreference;

	private ListPreference serviceUpdatePreference;
	private Preference serviceAlwaysEndAllApps;
	private Preference serviceExcludeRunningApps;
	private CheckBoxPreference showIconOnNotificationBarPreference;

	private Context context;

	/**
	 * Shown labels, matched by position to serviceUpdateFreqValues, so both arrays must keep the
	 * same length and order.
	 */
	private static final String[] serviceUpdateFreqEntries = new String[] {
			"Never", "Every 30 mins", "Every hour", "Every 2 hours",
			"Every 3 hours", "Every 5 hours", "Every 12 hours", "Every day" };

	/**
	 * Stored codes read by the change listener below: "0" turns the service off, "5" is half an
	 * hour, and other codes are tenths of hours.
	 */
	private static final String[] serviceUpdateFreqValues = new String[] { "0",
			"5", "10", "20", "30", "50", "120", "240" };
	/**
	 * Used as both entries and values, so the summary shows the raw number.
	 */
	private static final String[] shakeThreadholdValues = new String[] { "100",
			"300", "500", "700", "900", "1500", "2000", "2500", "3000" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Preferences");
		addPreferencesFromResource(R.xml.preferences);
		context = this;

		// *********************AUTO END SERVICE SHARED PREFERENCE*************************
		serviceUpdatePreference = (ListPreference) findPreference("key_serviceEndFrequency");
		serviceUpdatePreference.setNegativeButtonText(getResources().getString(
				R.string.cancel));

		serviceUpdatePreference.setEntries(serviceUpdateFreqEntries);
		serviceUpdatePreference.setEntryValues(serviceUpdateFreqValues);

		try {
			// If the stored value is not among the entry values the index is -1, the array access
			// throws, and the catch leaves the XML summary in place.
			int index = serviceUpdatePreference.findIndexOfValue(serviceUpdatePreference.getValue());
			serviceUpdatePreference.setSummary(serviceUpdatePreference.getEntries()[index]);
		} catch (Exception err) {
		}

		// ***************************SHAKE THREADHOLD PREFERENCE**************************
		shakeThresholdPreference = (ListPreference) findPreference("key_shakeThreshold");
		shakeThresholdPreference.setNegativeButtonText(getResources().getString(
				R.string.cancel));

		shakeThresholdPreference.setEntries(shakeThreadholdValues);
		shakeThresholdPreference.setEntryValues(shakeThreadholdValues);
		shakeThresholdPreference.setSummary(getResources().getString(
				R.string.shake_threshold_summary)
				+ " " + shakeThresholdPreference.getValue());

		// The summary is built from newValue because this runs before the preference stores the
		// new choice.
		shakeThresholdPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {

				String value = newValue.toString();
				int index = shakeThresholdPreference.findIndexOfValue(value);
				shakeThresholdPreference.setSummary(getResources().getString(
						R.string.shake_threshold_summary)
						+ " "
						+ shakeThresholdPreference.getEntries()[index]);
				shakeThresholdPreference.setValue(value);
				return true;
			}
		});

		// ***************************SHAKE ENABLE PREFERENCE**************************
		shakePreference = (CheckBoxPreference) findPreference("key_shakeListener");
		// The threshold list is editable only while shake detection is checked; the click listener
		// keeps this true, since a checkbox click has already toggled isChecked when the listener
		// runs.
		shakeThresholdPreference.setEnabled(shakePreference.isChecked());

		shakePreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						shakeThresholdPreference.setEnabled(shakePreference
								.isChecked());
						return true;
					}
				});

		serviceUpdatePreference
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {

						String stringValue = newValue.toString();
						int index = serviceUpdatePreference
								.findIndexOfValue(stringValue);
						serviceUpdatePreference
								.setSummary(serviceUpdatePreference.getEntries()[index]);
						serviceUpdatePreference.setValue(stringValue);

						// A value that does not parse stays 0 and is handled like "Never".
						int time = 0;
						try {
							time = Integer.parseInt(stringValue);
						} catch (NumberFormatException e) {
						}

						if (time > 0) {
							// A value of 5 means 30 minutes, otherwise 10 units are one hour
							if (time == 5) {
								EndTaskService.setAlarmManager(context,
										1800000L);
							} else {
								// Integer division before the long multiply: "20" gives 2 *
								// 3600000 = 7200000 ms and "240" gives 24 hours; every code except
								// "5" is a multiple of 10, so nothing is lost.
								EndTaskService.setAlarmManager(context,
										time / 10 * 3600000L);
							}
							// Of the two list screens, only the one matching the running-apps
							// checkbox is enabled, the same rule the checkbox's own listener
							// applies.
							serviceEndRunningAppPreference.setEnabled(true);
							showAutoEndServiceConfirmation.setEnabled(true);
							if (serviceEndRunningAppPreference.isChecked())
								serviceExcludeRunningApps.setEnabled(true);
							else
								serviceAlwaysEndAllApps.setEnabled(true);
						} else {
							// "Never" cancels the alarm and disables every auto-end option that
							// depends on it.
							EndTaskService.cancelAlarm(context);
							serviceAlwaysEndAllApps.setEnabled(false);
							serviceEndRunningAppPreference.setEnabled(false);
							serviceExcludeRunningApps.setEnabled(false);
							showAutoEndServiceConfirmation.setEnabled(false);
						}

						return true;
					}
				});

		// These are looked up after the frequency listener is attached, which is fine because that
		// listener can fire only on a user change after onCreate has finished.
		serviceAlwaysEndAllApps = findPreference("key_serviceEndApps");
		serviceEndRunningAppPreference = (CheckBoxPreference) findPreference("key_endRuningApps");
		serviceExcludeRunningApps = findPreference("key_serviceExcludeApps");
		showAutoEndServiceConfirmation = (CheckBoxPreference) findPreference("key_serviceConfirmation");

		serviceAlwaysEndAllApps
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Opens the list of apps always ended; the flag lets that activity be
						// cleared from the task when the task is reset.
						Intent intent = new Intent();
						intent.setClass(context, EndAllApplicationListView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						context.startActivity(intent);

						return true;
					}
				});

		serviceEndRunningAppPreference
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						// Ending only running apps swaps which list is editable: the exclude list
						// for running apps, or else the always-end list.
						if (serviceEndRunningAppPreference.isChecked()) {
							serviceAlwaysEndAllApps.setEnabled(false);
							serviceExcludeRunningApps.setEnabled(true);
						} else {
							serviceAlwaysEndAllApps.setEnabled(true);
							serviceExcludeRunningApps.setEnabled(false);
						}

						return true;
					}
				});

		serviceExcludeRunningApps
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {

						Intent intent = new Intent();
						intent.setClass(context,ExcludeRunningAppsApplicationListViewForAutoEndService.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						context.startActivity(intent);

						return true;
					}
				});

		// Sets the starting enabled states with the same rules the listeners use, so the screen is
		// consistent before any change.
		if (serviceUpdatePreference.getValue().equals("0")) {
			serviceAlwaysEndAllApps.setEnabled(false);
			serviceEndRunningAppPreference.setEnabled(false);
			serviceExcludeRunningApps.setEnabled(false);
			showAutoEndServiceConfirmation.setEnabled(false);
		} else {
			// Here the confirmation and running-apps checkboxes keep the enabled state given by
			// the XML.
			serviceAlwaysEndAllApps
					.setEnabled(!serviceEndRunningAppPreference.isChecked());
			serviceExcludeRunningApps.setEnabled(serviceEndRunningAppPreference.isChecked());
		}

		showIconOnNotificationBarPreference = (CheckBoxPreference) findPreference("key_notificatificationIcon");
		showIconOnNotificationBarPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// The checkbox has already toggled, so its state is the one the user just chose.
				CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;
				if (checkboxPref.isChecked()) {
					MainTabHostActivity.enableNotificationIcon(context);
				} else {
					MainTabHostActivity.disableNotificationIcon(context);
				}

				return true;
			}
		});

		// Stores the checkbox state in the named preferences file under the same key as the
		// preference.
		CheckBoxPreference switchBackToOldVersionPreference = (CheckBoxPreference) findPreference("key_switchToPreFroyo");
		switchBackToOldVersionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				CheckBoxPreference checkboxPref = (CheckBoxPreference) preference;

				// commit() writes synchronously before the click returns.
				SharedPreferences settings = context.getSharedPreferences("com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("key_switchToPreFroyo", checkboxPref.isChecked());
				editor.commit();

				return true;
			}
		});

	}
}
