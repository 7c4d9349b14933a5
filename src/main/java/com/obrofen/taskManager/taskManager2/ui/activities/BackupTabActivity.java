/*
 * Shows two tabs, each filled by its own activity through an Intent: the first lists items that
 * can be backed up, the second lists earlier backups. The CURRENT_TAB int extra picks the tab
 * shown at start: 0 for the first tab, 1 for the second, following the order in which they are
 * added. The two click handlers, bound from the layout, open preferences or go back home.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;

public class BackupTabActivity extends TabActivity {
	
	public static final String CURRENT_TAB = "currentTab";
	private TabHost.TabSpec backupsTab;
    private TabHost.TabSpec tab;
    private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call stays ahead
		// of setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_tab);
		
		tabHost = getTabHost();
		tabHost.setPadding(0, 0, 0, 0);
		setTitle(null);

		// Current Tab
		tab = tabHost.newTabSpec("Current");
		tab.setContent(new Intent(this, CurrentItemsToBackupActivity.class));
		tab.setIndicator(buildIndicator("Current"));
		tabHost.addTab(tab);

		// Backups Tab
		backupsTab = tabHost.newTabSpec("Backups");
		backupsTab.setContent(new Intent(this, PreviousBackupsActivity.class));
		backupsTab.setIndicator(buildIndicator("Backups"));
		tabHost.addTab(backupsTab);
		
		Intent intent = getIntent();
		int tabIndex = 0;
		if (intent != null) {
			// A missing extra falls back to 0, the first tab.
			tabIndex = intent.getIntExtra(CURRENT_TAB, 0);
			
		}
		tabHost.setCurrentTab(tabIndex);
	}

	private View buildIndicator(String text) {
		// attachToRoot is false, so the tab widget only supplies layout parameters and the TabHost
		// adds the view itself when the tab is added.
		TextView indicator = (TextView) getLayoutInflater().inflate(
				R.layout.tab_indicator,
				getTabWidget(), false);
		indicator.setText(text);
		return indicator;
	}

	public void onPreferencesClick(View view) {
		Intent mIntent = new Intent(this, PreferencesActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(mIntent);
	}

	public void onHomeClick(View view) {
		Intent mIntent = new Intent(this, HomeActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		// CLEAR_TOP removes activities above an existing HomeActivity in the task, and finishing
		// takes this screen off the back stack too.
		finish();
	}
}
