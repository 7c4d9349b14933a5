/*
 * Lists running services as checkable rows and lets the user end the checked ones. The displays
 * list is the shared state: updateTaskList replaces it with a fresh list from
 * ProcessCollectorUtil, and the row checkboxes and the check-all image change the checked flags on
 * its items. The End button restarts the package of each checked item, leaving this app's own
 * package for last, then reloads the list. A reload builds new items, so checks are not carried
 * over, though checkAllState and its image stay as they were.
 */
package com.obrofen.taskManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class ServiceListView extends ListActivity {
	private PackageManager pManager;
	private ArrayList<IconText> displays;
	private boolean checkAllState = false;
	private Resources resources;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_listview);
		
		
		registerForContextMenu(getListView());


		//set button listeners

		Button refreshButton = (Button) findViewById(R.id.buttonRefresh); 
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTaskList();
			}
		});
		
		resources = getResources();
		
		ImageView checkAll = (ImageView)findViewById(R.id.checkAll);
		checkAll.setMinimumHeight(35);
		checkAll.setMinimumWidth(35);
		// checkAllState is still false on a new instance, so the unchecked image is what shows
		// here.
		if (checkAllState) 
			checkAll.setImageDrawable(resources.getDrawable(R.drawable.checked_orig));
		else
			checkAll.setImageDrawable(resources.getDrawable(R.drawable.uncheck_orig));
		checkAll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageView view = (ImageView) v;
				if (checkAllState){ 
					view.setImageDrawable(resources.getDrawable(R.drawable.uncheck_orig));
				}
				else {
					view.setImageDrawable(resources.getDrawable(R.drawable.checked_orig));
				}
				checkAllState = !checkAllState;	
				// setChecked is called directly instead of through the row click handler, so
				// excluded items get the flag too.
				for (int i = 0; i < displays.size(); i++) {
					IconText currentLine = displays.get(i);
					currentLine.setChecked(checkAllState);
				}
				// Setting a new adapter rebuilds every row, so each checkbox image matches the new
				// flags.
				updateView();
			}
		});

		Button endButton =(Button)findViewById(R.id.buttonEnd); 
		endButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
				IconText taskManagerIconText = null;
				for (int i = 0; i < displays.size(); i++) {
					IconText currentLine = displays.get(i);
					String packageName = currentLine.getPackageName();
					// Restarting the app's own package would end this process, so every other
					// checked package is handled first.
					if (!packageName.equals("com.obrofen.taskManager")) {
						if (currentLine.isChecked())
							am.restartPackage(packageName);
					}
					else
						taskManagerIconText = currentLine;
				}
				if (taskManagerIconText != null && taskManagerIconText.isChecked())
					am.restartPackage(taskManagerIconText.getPackageName());
				// Reloading drops ended packages from the view and clears all row checks.
				updateTaskList();
			}
		});

		// The first load happens only after all listeners are set, since they read displays.
		updateTaskList();
	}


	private void updateView(){
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}

	private void updateTaskList(){
		pManager = getPackageManager();
		displays = ProcessCollectorUtil.getRunningServices(this,pManager);
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}
}
