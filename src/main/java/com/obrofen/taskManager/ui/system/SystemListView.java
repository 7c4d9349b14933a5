/*
 * Shows the running system processes as a list, built by ProcessCollectorUtil and bound through
 * IconTextArrayAdapter, and rebuilds it on create and on each press of the refresh button. The
 * options menu adds two entries whose ids come from ConstantsUtil; choosing one opens the
 * preferences screen or the information screen.
 */
package com.obrofen.taskManager.ui.system;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;
import com.obrofen.taskManager.ui.InformationViewActivity;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;
import com.obrofen.taskManager.util.ConstantsUtil;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class SystemListView extends ListActivity {
	private ArrayList<IconText> displays;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before updateTaskList and findViewById, because setListAdapter and the button
		// lookup both need the inflated layout.
		setContentView(R.layout.systemlistview);

		updateTaskList();

		Button refreshButton = (Button) findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTaskList();
			}
		});
	}


	/**
	 * Runs on the UI thread: the process list is collected synchronously, then a new adapter
	 * replaces the old one. If collecting or binding throws, the exception is dropped and the
	 * previous list stays on screen.
	 */
	private void updateTaskList() {			
		try {
			displays = ProcessCollectorUtil.getRunningSystemProcesses(this);		
			setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
		} catch (Exception e) {}	
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Resources r = this.getResources();		
		// The group and order arguments place preferences first and information second.
		menu.add(0, ConstantsUtil.MENU_PREFERENCES, 1, r.getString(R.string.preferences)).setIcon(android.R.drawable.ic_menu_preferences);		
		menu.add(1, ConstantsUtil.MENU_INFO, 2, r.getString(R.string.information)).setIcon(android.R.drawable.ic_menu_info_details);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;

		switch (item.getItemId()) {

		// START PREFERENCES
		case ConstantsUtil.MENU_PREFERENCES:
			Intent settingsActivity = new Intent(SystemListView.this, PreferencesActivity.class);
			settingsActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(settingsActivity);			
			toReturn =  true;
			break;

		case ConstantsUtil.MENU_INFO:
			Intent intent = new Intent();
			intent.setClass(SystemListView.this, InformationViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);
			toReturn = true;
			break;
		}

		// Returns false for any other id, which leaves the item to default handling.
		return toReturn;
	}


}
