/*
 * Shows the apps stored in the excludeServiceList table and lets the user remove checked entries
 * or add new ones, storing them through ExcludeRunningAppsAdapterForAutoEndService. updateTaskList
 * opens the database and passes a cursor to ResourceLoaderCurrentItemsThread, which reads the rows
 * into a new displays list in the background, then closes the database and rebinds the list on the
 * UI thread. Pressing Add runs ResourceLoaderThread to fetch the application list from
 * ProcessCollectorUtil before createAddDialog offers the apps not yet shown. Removing, or
 * confirming an add, is followed by updateTaskList so the list is rebuilt from the table. Both
 * tasks share one progress dialog.
 */
package com.obrofen.taskManager.ui.application.preferences.runningapps;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obrofen.taskManager.ApplicationHolder;
import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class ExcludeRunningAppsApplicationListViewForAutoEndService extends ListActivity {

	/**
	 * Kept the same length as allItemPackagesList; a dialog row index picks the matching name and
	 * package from the two arrays.
	 */
	private String[] allItemNamesList;
	private String[] allItemPackagesList;
	/**
	 * Stays null until ResourceLoaderThread completes, which is why createAddDialog is only
	 * reached from its onPostExecute.
	 */
	private ArrayList<ApplicationHolder> allItemsList;

	/**
	 * Each use opens it and closes it again; no connection is kept across calls.
	 */
	private ExcludeRunningAppsAdapterForAutoEndService dbAdapter;
	// Store the icons and the texts of the listed items
	private ArrayList<IconText> displays = new ArrayList<IconText>(10);
	/**
	 * Pending picks of the current add dialog, written to the table only when Add is pressed.
	 */
	private ArrayList<ApplicationHolder> addItemsList = new ArrayList<ApplicationHolder>();

	private ProgressDialog progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_applications_listview);

		progressBar = new ProgressDialog(ExcludeRunningAppsApplicationListViewForAutoEndService.this);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage(getResources().getString(R.string.loading));
		progressBar.setIndeterminate(true);

		Button removeItemsButton = (Button) findViewById(R.id.button_RemoveItems);
		removeItemsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package-name delete clears all rows holding that package; with nothing
				// ticked the database is just opened and closed.
				dbAdapter.open();
				for (int c = 0; c < displays.size(); c++) {
					IconText currentProcess = displays.get(c);
					if (currentProcess.isChecked) {
						dbAdapter.removeItem(currentProcess.packageName);
					}
				}
				dbAdapter.close();
				// Rebuilds displays from what is left in the table, so remaining rows come back
				// unticked.
				updateTaskList();
			}
		});

		Button addNewItemsButton = (Button) findViewById(R.id.button_AddNewItems);
		addNewItemsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creates a fresh task each time, since one AsyncTask instance cannot be executed
				// twice.
				ResourceLoaderThread loader = new ResourceLoaderThread(v.getContext());
				loader.execute();
			}
		});

		// Must be assigned before updateTaskList below; the listeners only touch it when clicked,
		// which is after this.
		dbAdapter = new ExcludeRunningAppsAdapterForAutoEndService(this);

		updateTaskList();
	}

	private void createAddDialog(Context context) {
		Resources resources = getResources();
		// Each add dialog starts with no picks, so picks from one that was cancelled are not stored.
		addItemsList.clear();
		// Large enough for every app; u counts how many slots are actually used.
		int[] tempNameList = new int[allItemsList.size()];

		int u = 0;

		for (int x = 0; x < allItemsList.size(); x++) {
			// Drops apps already in displays, so each listed package is offered at most once.
			if (!containsItem(allItemsList.get(x).packageName)) {
				tempNameList[u] = x;
				u++;
			}
		}

		allItemNamesList = new String[u];
		allItemPackagesList = new String[u];

		int newIndex = 0;

		// Only the first u slots are filled, and a 0 there can only sit in slot 0, meaning item 0.
		// Example: items 0..3 with item 1 listed gives {0, 2, 3}, copying items 0, 2 and 3.
		for (int o = 0; o < u; o++) {
			int index = tempNameList[o];
			if (o == 0) {
				if (index == 0) {
					allItemNamesList[newIndex] = allItemsList.get(index).appName;
					allItemPackagesList[newIndex] = allItemsList.get(index).packageName;
					newIndex++;
				}
			}

			if (index != 0) {
				allItemNamesList[newIndex] = allItemsList.get(index).appName;
				allItemPackagesList[newIndex] = allItemsList.get(index).packageName;
				newIndex++;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton(resources.getString(R.string.add), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						/*
						 * User clicked OK so store the selected items
						 */
						dbAdapter.open();
						// Inserts one row per picked app, with createNewItem storing isChecked as
						// 1.
						for (int f = 0; f < addItemsList.size(); f++) {
							ApplicationHolder holder = addItemsList.get(f);
							dbAdapter.createNewItem(holder.packageName, holder.appName);
						}
						addItemsList.clear();
						dbAdapter.close();
						updateTaskList();
					}
				}).setNegativeButton(resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						/*
						 * User clicked Cancel
						 */
						dialog.cancel();
					}
		})
		.setMultiChoiceItems(allItemNamesList, null, new DialogInterface.OnMultiChoiceClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int item, boolean isChecked) {
								// Unticking removes the last matching entry found by the scan;
								// nothing changes if no entry has that package.
								if (!isChecked) {
									ApplicationHolder currentItem = null;
									for (int i = 0; i < addItemsList.size(); i++) {
										if (addItemsList.get(i).packageName
												.equals(allItemPackagesList[item])) {
											currentItem = addItemsList.get(i);
										}

									}

									if (currentItem != null) {
										addItemsList.remove(currentItem);
									}
								} else {
									// Ticking builds a new holder from the two parallel arrays at
									// the row index.
									ApplicationHolder tempHolder = new ApplicationHolder();
									tempHolder.appName = allItemNamesList[item];
									tempHolder.packageName = allItemPackagesList[item];
									addItemsList.add(tempHolder);
								}
							}
						})
		.setTitle(resources.getString(R.string.add_items));
		builder.show();

	}

	/**
	 * Compares package names one by one against displays and stops at the first match; an empty
	 * displays list gives false.
	 */
	public boolean containsItem(String packageName) {
		boolean toReturn = false;
		for (int i = 0; i < displays.size(); i++) {
			if (displays.get(i).packageName.equals(packageName)) {
				toReturn = true;
				break;
			}
		}

		return toReturn;

	}

	private void updateTaskList() {
		// Left open on purpose: the cursor is consumed in the background task, whose onPostExecute
		// closes the database.
		dbAdapter.open();
		Cursor tempCursor = dbAdapter.fetchList();

		ResourceLoaderCurrentItemsThread loader = new ResourceLoaderCurrentItemsThread(
				ExcludeRunningAppsApplicationListViewForAutoEndService.this, tempCursor);
		loader.execute();
	}

	private void updateDisplayOnly() {
		setListAdapter(new IconTextArrayAdapter(
				ExcludeRunningAppsApplicationListViewForAutoEndService.this,
				android.R.layout.simple_list_item_1,
				displays));
	}

	/**
	 * Reads the rows from the cursor off the UI thread, then closes the database, puts the rows in
	 * displays and rebinds the list on the UI thread.
	 */
	public class ResourceLoaderCurrentItemsThread extends AsyncTask {

		private Context context;
		private Cursor cursor;

		@Override
		protected void onPreExecute() {
			ExcludeRunningAppsApplicationListViewForAutoEndService.this.progressBar.show();
			super.onPreExecute();
		}

		ResourceLoaderCurrentItemsThread(Context context, Cursor cursor) {
			this.context = context;
			this.cursor = cursor;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// A new list, which onPostExecute puts in place on the UI thread.
			return ProcessCollectorUtil.getCursorItems(context, new ArrayList<IconText>(), cursor);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// The task's result replaces displays only here, on the UI thread, after the spinner
			// is dismissed.
			ExcludeRunningAppsApplicationListViewForAutoEndService.this.progressBar.cancel();
			super.onPostExecute(result);
			// Closed only now, once doInBackground has finished reading the cursor.
			dbAdapter.close();
			// Unchecked cast of the list returned by getCursorItems; a new list object each
			// reload.
			displays = (ArrayList<IconText>) result;
			updateDisplayOnly();
		}

	}

	public class ResourceLoaderThread extends AsyncTask {
		private Context context;

		@Override
		protected void onPreExecute() {
			ExcludeRunningAppsApplicationListViewForAutoEndService.this.progressBar.show();
			super.onPreExecute();
		}

		ResourceLoaderThread(Context context) {
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Assigned on the background thread; onPostExecute runs after this completes, so
			// createAddDialog reads the loaded list.
			ExcludeRunningAppsApplicationListViewForAutoEndService.this.allItemsList = 
				ProcessCollectorUtil.getAllApplicationNames(context);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			ExcludeRunningAppsApplicationListViewForAutoEndService.this.progressBar.cancel();
			super.onPostExecute(result);

			// Opens the add dialog with the context of the view that was clicked.
			createAddDialog(context);
		}
	}
	
}
