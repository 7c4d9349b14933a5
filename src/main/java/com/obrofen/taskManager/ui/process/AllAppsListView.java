/*
 * Lists running apps gathered by ProcessCollectorUtil and lets the user check rows and end the
 * checked packages through ActivityManager.restartPackage. The rows live in displays, which
 * updateTaskList replaces on create, on refresh and after ending. The check-all toggle only flips
 * isChecked on the current rows and rebuilds the adapter. The options menu opens the preferences
 * and information screens.
 */
package com.obrofen.taskManager.ui.process;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;
import com.obrofen.taskManager.ui.InformationViewActivity;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;
import com.obrofen.taskManager.util.ConstantsUtil;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class AllAppsListView extends ListActivity {

	private PackageManager pManager;
	/**
	 * Rows shown in the list; each IconText carries the package name and the isChecked flag that
	 * the end button reads. updateTaskList replaces the whole list.
	 */
	private ArrayList<IconText> displays;
	/**
	 * Tracks whether the header check-all icon is on; it decides both the icon shown and the value
	 * written into every row's isChecked.
	 */
	private boolean checkAllState = false;
	private Resources resources = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.all_apps_listview);

		registerForContextMenu(getListView());

		Button refreshButton = (Button) findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateTaskList();
			}
		});

		resources = getResources();

		final ImageView checkAll = (ImageView) findViewById(R.id.checkAll);
		checkAll.setMinimumHeight(35);
		checkAll.setMinimumWidth(35);
		if (checkAllState) {
			checkAll.setImageDrawable(resources
					.getDrawable(R.drawable.checked2));
		} else {
			checkAll.setImageDrawable(resources
					.getDrawable(R.drawable.uncheck2));
		}
		checkAll.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ImageView view = (ImageView) v;
				if (checkAllState) {
					view.setImageDrawable(resources
							.getDrawable(R.drawable.uncheck2));
				} else {
					view.setImageDrawable(resources
							.getDrawable(R.drawable.checked2));
				}
				// Flipped after the icon is swapped, so the icon chosen above matches the new
				// state and the loop below writes that new state into each row.
				checkAllState = !checkAllState;

				IconText currentLine;

				for (int i = 0; i < displays.size(); i++) {
					currentLine = displays.get(i);
					currentLine.isChecked = checkAllState;
				}
				updateView();
			}
		});

		Button endButton = (Button) findViewById(R.id.buttonEnd);
		endButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				String packageName;

				IconText taskManagerIconText = null;
				IconText currentLine;

				// A single pass ends checked rows at once, except the row whose package name is
				// this app's own, which is only remembered here.
				for (int i = 0; i < displays.size(); i++) {
					currentLine = displays.get(i);
					packageName = currentLine.packageName;
					if (packageName.equals("com.obrofen.taskManager")) {
						taskManagerIconText = currentLine;
					} else if (currentLine.isChecked) {
						am.restartPackage(packageName);
					}
				}

				// The app's own package is ended last, after every other checked row, so ending it
				// cannot stop the loop before the other rows are handled.
				if (taskManagerIconText != null && taskManagerIconText.isChecked) {
					am.restartPackage(taskManagerIconText.packageName);
				}
				// Reloads from the collector so the list reflects what is running after the ends.
				updateTaskList();
			}
		});

		updateTaskList();

	}

	/**
	 * Rebuilds the adapter over the current displays without reloading; used after check marks
	 * change in place.
	 */
	private void updateView() {
		setListAdapter(new IconTextArrayAdapter(this,
				android.R.layout.simple_list_item_1, displays));
	}

	private void updateTaskList() {
		pManager = getPackageManager();
		displays = ProcessCollectorUtil.getAllRunningApps(this, pManager);
		setListAdapter(new IconTextArrayAdapter(this,
				android.R.layout.simple_list_item_1, displays));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Resources resources = getResources();

		String preferencesString = resources.getString(R.string.preferences);
		String informationString = resources.getString(R.string.information);

		// Order values 1 and 2 put preferences before information in the menu.
		menu.add(Menu.NONE, ConstantsUtil.MENU_PREFERENCES, 1, preferencesString).setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(Menu.FIRST, ConstantsUtil.MENU_INFO, 2, informationString).setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent intent;
		// Unknown items return false so the framework can handle them elsewhere.
		switch (item.getItemId()) {

		case ConstantsUtil.MENU_PREFERENCES:
			intent = new Intent(this, PreferencesActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);
			break;

		case ConstantsUtil.MENU_INFO:
			intent = new Intent();
			intent.setClass(this, InformationViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			startActivity(intent);
			break;

		default:
			result = false;
		}
		return result;
	}

}
