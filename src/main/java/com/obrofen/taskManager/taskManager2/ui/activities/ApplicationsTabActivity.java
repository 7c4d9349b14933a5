/*
 * Hosts three tabs in a fixed order, running apps, SD card moving and uninstalling, each backed by
 * its own activity, so tab index 0 is the running list. The starting tab comes from the int extra
 * under CURRENT_TAB and is 0 when absent. getCurrentTab lets the hosted ApplicationsActivity check
 * whether it is on the first tab, and enableProgressBar shows or hides the title progress bar.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;

public class ApplicationsTabActivity extends TabActivity
{
	private TabHost.TabSpec runningTab, sdCardTab, uninstallTab;
	private TabHost tabHost;
	public static final String CURRENT_TAB = "currentTab";
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle icicle)
	{
		// The no-title feature is requested before super.onCreate and setContentView, because
		// Android refuses window feature requests once content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);

		setContentView(R.layout.activity_application_tab);

		progressBar = (ProgressBar) this.findViewById(R.id.title_progressbar);

		tabHost = getTabHost();
		tabHost.setPadding(0, 0, 0, 0);

		this.setTitle(null);

		runningTab = tabHost.newTabSpec("Running Apps");

		runningTab.setContent(new Intent(this, ApplicationsActivity.class));
		runningTab.setIndicator(buildIndicator("Running"));

		tabHost.addTab(runningTab);

		sdCardTab = tabHost.newTabSpec("Move to SD Card");

		sdCardTab.setContent(new Intent(this, SDCardActivity.class));
		sdCardTab.setIndicator(buildIndicator("SD Card"));

		tabHost.addTab(sdCardTab);

		uninstallTab = tabHost.newTabSpec("Uninstall");

		uninstallTab.setContent(new Intent(this, UninstallActivity.class));
		uninstallTab.setIndicator(buildIndicator("Uninstall"));

		tabHost.addTab(uninstallTab);

		int currentTab = 0;
		Intent intent = getIntent();
		if (intent != null)
		{
			// The index follows the order the tabs were added above: 0 running, 1 SD card, 2
			// uninstall.
			currentTab = intent.getIntExtra(CURRENT_TAB, 0);
		}

		tabHost.setCurrentTab(currentTab);
	}

	public int getCurrentTab()
	{
		return tabHost.getCurrentTab();
	}

	/**
	 * Inflated against the tab widget without attaching it, since the indicator is attached when
	 * its tab is added; the text is used as given, not as a resource id.
	 */
	private View buildIndicator(String textRes)
	{
		TextView indicator = (TextView) getLayoutInflater().inflate(R.layout.tab_indicator, getTabWidget(), false);

		indicator.setText(textRes);

		return indicator;
	}

	public void onPreferencesClick(View v)
	{
		Intent i = new Intent(this, PreferencesActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		this.startActivity(i);
	}

	public void onHomeClick(View v)
	{
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
		this.finish();
	}

	public void enableProgressBar(boolean enable)
	{
		// Does nothing when the layout has no progress bar view.
		if (progressBar != null)
		{
			if (enable)
			{
				progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				progressBar.setVisibility(View.GONE);
			}
		}
	}
}
