/*
 * Shows the app's settings screen, built from the preferences XML resource.
 */
package com.obrofen.taskManager;

import android.content.Context;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

public class PreferencesActivity extends PreferenceActivity  {
	private Context context;
	   
	/**
	 * These labels pair by index with widgetUpdateFreqValues, which hold intervals in
	 * milliseconds. For example, index 2, "Every hour", maps to 3600000 = 60 × 60 × 1000, and "0"
	 * stands for never.
	 */
	private static final String[] widgetUpdateFreqEntries = { 
		"Never",	
		"Every 30 minutes",	
		"Every hour", 		
		"Every 2 hours", 		
		"Every 3 hours", 	
		"Every 5 hours",	
		"Every day" };
	private static final String[] widgetUpdateFreqValues  = {"0", "1800000", "3600000", 
		"7200000", "10800000", "18000000", "86400000" };
	private ListPreference widgetUpdatePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
 
        setTitle("Preferences");
        
        // The preferences are stored in the default file, which for this package is the
        // "com.obrofen.taskManager_preferences" file read elsewhere.
        addPreferencesFromResource(R.xml.preferences);
        
        context = this;
        
    }
}
