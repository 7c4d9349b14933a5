/*
 * Builds the main screen as a tab host whose tabs each launch a separate activity. Applications is
 * always added; Processes, Systems and Uninstall are each added unless their boolean preference is
 * false. Preferences are read only here, so a changed setting takes effect the next time this
 * activity is created. Tabs appear in the order of the addTab calls.
 */
package com.obrofen.taskManager;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

public class MainTabHostActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// This must come before getTabHost below, which installs the tab layout as the content
		// view; Android throws if a window feature is requested after content is set.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("com.obrofen.taskManager_preferences", MODE_PRIVATE);
		
		Resources resources = getResources();
		TabHost tabHost = getTabHost();
		tabHost.setPadding(0,0,0,0);
		this.setTitle(null);
		
		TabHost.TabSpec spec;
		Intent intent;

		// Initialize a TabSpec for each tab and add it to the TabHost
		spec = tabHost.newTabSpec("apps");
		intent = new Intent(this, ApplicationListView.class);
		spec.setContent(intent);
		spec.setIndicator("Applications", resources.getDrawable(R.drawable.apps_icon));
		tabHost.addTab(spec);

		// The default true means a missing key still shows the tab.
		if (sharedPreferences.getBoolean("key_showProcessTab", true)) {
			spec = tabHost.newTabSpec("services");
			intent = new Intent(this, ServiceListView.class);
			spec.setContent(intent);
			spec.setIndicator("Processes", resources.getDrawable(R.drawable.services_icon));
			tabHost.addTab(spec);
		}
		
		if(sharedPreferences.getBoolean("key_showSystemsTab", true)) {
			spec = tabHost.newTabSpec("systems");
			intent = new Intent(this, SystemListView.class);
			spec.setContent(intent);
			spec.setIndicator("Systems", resources.getDrawable(R.drawable.system_icon));
			tabHost.addTab(spec);
		}
		
		if(sharedPreferences.getBoolean("key_uninstallTab", true)) {
			spec = tabHost.newTabSpec("uninstall");
			intent = new Intent(this, UninstallActivity.class);
			spec.setContent(intent);
			spec.setIndicator("Uninstall", resources.getDrawable(R.drawable.trashcan_icon));
			tabHost.addTab(spec);
		}
	}

}
