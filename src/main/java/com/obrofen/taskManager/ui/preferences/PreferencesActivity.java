/*
 * Sets up the preference screen loaded from R.xml.preferences and keeps its dependent entries in
 * step. Changing the service frequency list schedules or cancels EndTaskService's alarm and turns
 * the service's other preferences on or off. Within those, the running-apps checkbox decides which
 * of the two application-list screens can be opened. The shake checkbox enables the threshold
 * list, and the notification checkbox shows or hides the icon through MainTabHostActivity. The
 * listeners registered early read fields assigned further down in onCreate; all of those fields
 * are set before onCreate returns.
 */
package com.obrofen.taskManager.ui.preferences;

import android.content.Context;
import android.content.Intent;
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

	/**
	 * Labels paired by index with serviceUpdateFreqValues; for example "Every hour" stores "10".
	 */
	private static final String[] serviceUpdateFreqEntries = {"Never","Every 30 mins",
		"Every hour","Every 2 hours","Every 3 hours","Every 5 hours","Every 12 hours",
		"Every day"};

	/**
	 * A stored "0" means the service is off, and "5" is read as 30 minutes by the change listener.
	 */
	private static final String[] serviceUpdateFreqValues = {"0","5","10","20",
		"30","50","120","240"};

	/**
	 * The same array serves as both labels and stored values, so the summary shows the raw
	 * threshold number.
	 */
	private static final String[] shakeThreadholdValues = {"100","300","500","700","900","1500", "2000", "2500", "3000"};

	private CheckBoxPreference shakePreference,
	serviceEndRunningAppPreference,
	showIconOnNotificationBarPreference,
	showAutoEndServiceConfirmation;

    private ListPreference serviceUpdatePreference,
	shakeThresholdPreference;

    private Preference serviceAlwaysEndAllApps, 
	serviceExcludeRunningApps;

    private Context context;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.setTitle("Preferences");

	addPreferencesFromResource(R.xml.preferences);

	this.context=this;

	serviceUpdatePreference = 
	    (ListPreference)findPreference("key_serviceEndFrequency");
	serviceUpdatePreference.setNegativeButtonText
	(getResources().getString(R.string.cancel));
	serviceUpdatePreference.setEntries(serviceUpdateFreqEntries);
	serviceUpdatePreference.setEntryValues(serviceUpdateFreqValues);

	// findIndexOfValue gives -1 for a value that is not in the list; the out-of-range index is
	// caught here, which leaves the summary unchanged.
	try{
	    serviceUpdatePreference.setSummary(serviceUpdatePreference.getEntries()
		    [serviceUpdatePreference.findIndexOfValue
					     (serviceUpdatePreference.getValue())]);
	} catch (Exception e) {
	    //Do nothing.
	}

	shakeThresholdPreference = 
	    (ListPreference)findPreference("key_shakeThreshold");
	shakeThresholdPreference.setNegativeButtonText
	(getResources().getString(R.string.cancel));
	shakeThresholdPreference.setEntries(shakeThreadholdValues);
	shakeThresholdPreference.setEntryValues(shakeThreadholdValues);
	// The summary is the resource text followed by a space and the stored value, for example the
	// text then " 500".
	shakeThresholdPreference.setSummary(new StringBuilder(getResources()
		.getString(R.string.shake_threshold_summary)).append(" "+shakeThresholdPreference.getValue( )).toString());

	shakeThresholdPreference.setOnPreferenceChangeListener(
		new Preference.OnPreferenceChangeListener() {

		    public boolean onPreferenceChange(Preference preference, Object newValue) {
			String strValue = newValue.toString();
			// Because entries and values are the same array, the entry at index is the same text
			// as strValue.
			int index = shakeThresholdPreference.findIndexOfValue(strValue);
			shakeThresholdPreference.setSummary(new StringBuilder(getResources()
				.getString(R.string.shake_threshold_summary)).append(" "+shakeThresholdPreference.getEntries( )[index]).toString());
			// setValue stores the new value right away, and returning true accepts the change.
			shakeThresholdPreference.setValue(strValue);
			return true;
		    }
		});

	shakePreference = (CheckBoxPreference)findPreference("key_shakeListener");
	// The threshold list follows the shake checkbox's state when the screen opens, and the
	// listener below keeps it in step on each click.
	shakeThresholdPreference.setEnabled(shakePreference.isChecked());
	shakePreference.setOnPreferenceClickListener(
		new Preference.OnPreferenceClickListener() {

		    public boolean onPreferenceClick(Preference preference) {
			// The checkbox has already toggled when this listener runs, so isChecked gives the new
			// state.
			shakeThresholdPreference.setEnabled(shakePreference.isChecked());
			return true;

		    }
		});

	serviceUpdatePreference.setOnPreferenceChangeListener(
		new Preference.OnPreferenceChangeListener() {

		    public boolean onPreferenceChange(Preference preference, Object newValue) {
			String strValue = newValue.toString();
			int index = serviceUpdatePreference.findIndexOfValue(strValue);
			serviceUpdatePreference.setSummary(serviceUpdatePreference.getEntries()[index]);
			serviceUpdatePreference.setValue(strValue);

			// A value that fails to parse counts as 0 and cancels the alarm, just as "Never" does.
			int values = 0;
			try {
			    values=Integer.parseInt(strValue);
			} catch (NumberFormatException e) {
			    values=0;
			}
			// Each positive value schedules the alarm. For "120", 120/10 = 12 hours, and
			// 12*1000L*60*60 = 43,200,000 ms; the 1000L keeps the product a long.
			if(values>0){
			    // Integer division would turn 5 into 0 hours, so 5 is handled separately as
			    // 1000*60*30 = 1,800,000 ms.
			    if(values==5) {
				EndTaskService.setAlarmManager
				(context,1000*60*30);
			    } else {
				// Stored values are tenths of an hour
				EndTaskService.setAlarmManager
				(context,values/10*1000L*60*60);
			    }
			    // Turning the service on enables its options and the one list screen that the
			    // running-apps checkbox selects.
			    serviceEndRunningAppPreference.setEnabled(true);
			    showAutoEndServiceConfirmation.setEnabled(true);
			    if(serviceEndRunningAppPreference.isChecked()){
				serviceExcludeRunningApps.setEnabled(true);
			    }
			    else{
				serviceAlwaysEndAllApps.setEnabled(true);
			    }
			} else {
			    // A frequency of 0, or one that failed to parse, cancels the alarm and disables
			    // every dependent option.
			    EndTaskService.cancelAlarm(context);
			    serviceAlwaysEndAllApps.setEnabled(false);
			    serviceEndRunningAppPreference.setEnabled(false);
			    serviceExcludeRunningApps.setEnabled(false);
			    showAutoEndServiceConfirmation.setEnabled(false);
			}

			return true;
		    }
		});

	// These fields are assigned after the listeners above were registered; those listeners run
	// only on user changes, after onCreate has finished.
	serviceAlwaysEndAllApps = findPreference("key_serviceEndApps");
	serviceEndRunningAppPreference = (CheckBoxPreference)
	findPreference("key_endRuningApps");
	serviceExcludeRunningApps = findPreference("key_serviceExcludeApps");
	showAutoEndServiceConfirmation = (CheckBoxPreference)
	findPreference("key_serviceConfirmation");

	serviceAlwaysEndAllApps.setOnPreferenceClickListener(
		new Preference.OnPreferenceClickListener() {

		    public boolean onPreferenceClick(Preference preference) {
			Intent intent= new Intent();
			intent.setClass(context, EndAllApplicationListView.class);
			// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the list screen to be cleared from the
			// task when the task is reset.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);

			return true;
		    }
		});

	serviceEndRunningAppPreference.setOnPreferenceClickListener(
		new Preference.OnPreferenceClickListener() {

		    public boolean onPreferenceClick(Preference preference) {

			// When the box is checked the exclusion list applies and the always-end list is
			// disabled; unchecking reverses both.
			if(((CheckBoxPreference)preference).isChecked()){
			    serviceAlwaysEndAllApps.setEnabled(false);
			    serviceExcludeRunningApps.setEnabled(true);
			} else {
			    serviceAlwaysEndAllApps.setEnabled(true);
			    serviceExcludeRunningApps.setEnabled(false);
			}

			return true;
		    }
		});

	serviceExcludeRunningApps.setOnPreferenceClickListener(
		new Preference.OnPreferenceClickListener() {

		    public boolean onPreferenceClick(Preference preference) {
			Intent intent= new Intent();
			intent.setClass(context, ExcludeRunningAppsApplicationListViewForAutoEndService.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);

			return true;
		    }
		});

	// The starting enabled state of the two list screens follows the listeners' rules: every
	// dependent is off for "0", and otherwise the running-apps checkbox picks one list screen.
	if(serviceUpdatePreference.getValue().equals("0")){
	    serviceAlwaysEndAllApps.setEnabled(false);
	    serviceEndRunningAppPreference.setEnabled(false);
	    serviceExcludeRunningApps.setEnabled(false);
	    showAutoEndServiceConfirmation.setEnabled(false);
	} else {
	    serviceAlwaysEndAllApps.setEnabled(!serviceEndRunningAppPreference.isChecked());
	    serviceExcludeRunningApps.setEnabled(serviceEndRunningAppPreference.isChecked());
	}

	//Notification bar icon settings.
	showIconOnNotificationBarPreference = (CheckBoxPreference)findPreference("key_notificatificationIcon");

	showIconOnNotificationBarPreference.setOnPreferenceClickListener(
		new Preference.OnPreferenceClickListener() {

		    public boolean onPreferenceClick(Preference preference) {
			// The checkbox state after the click decides whether the icon is shown or removed.
			if(((CheckBoxPreference)preference).isChecked()){
			    MainTabHostActivity.enableNotificationIcon(context);
			}else{
			    MainTabHostActivity.disableNotificationIcon(context);
			}
			return true;
		    }
		});

    }

}
