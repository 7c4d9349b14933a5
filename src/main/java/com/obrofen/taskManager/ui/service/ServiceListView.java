/*
 * Shows running services gathered by ProcessCollectorUtil and lets the user end them or keep them
 * on an exclusion list stored through ExcludeServicesListAdapter. onCreate opens that database,
 * reads a preference and builds the views; updateTaskList then reloads displays, and updateView
 * redraws the list with a free-memory and row-count summary. Row actions come from a tap dialog, a
 * context menu or the end buttons, and every end goes through stopService, which skips excluded
 * rows and reloads the list. On API level 8 and above the end buttons, tap dialog, context menu
 * items and options menu items are not set up.
 */
package com.obrofen.taskManager.ui.service;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;
import com.obrofen.taskManager.ui.InformationViewActivity;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;
import com.obrofen.taskManager.util.ConstantsUtil;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class ServiceListView extends ListActivity {
	/**
	 * Current rows; each IconText carries componentName, packageName and the isChecked and
	 * isExcluded flags. updateTaskList swaps in a new list and onDestroy sets it to null.
	 */
	private ArrayList<IconText> displays = new ArrayList<IconText>();

	/**
	 * One builder is reused for every tap dialog; onListItemClick sets its items and listener
	 * before each show.
	 */
	private AlertDialog.Builder dialog;
	private Context context;

	private PackageManager pManager;

	/**
	 * Cursor behind the open exclusion-list dialog. It is closed by whichever of remove, cancel or
	 * the cancel listener ends the dialog, or at once when the list is empty.
	 */
	private Cursor exclusionListCursor;

	/**
	 * Component name picked in the exclusion-list dialog. It is held between the single-choice
	 * click and the remove button, and reset to null when the dialog closes by either button or by
	 * a cancel.
	 */
	private String deletionItem = null;

	private ExcludeServicesListAdapter mDbHelper;

	private static final String ENDTASK = "End Task";
	private static final String EXCLUDE = "Exclude";
	private static final String CANCEL = "Cancel";

	private static final String INCLUDE = "Remove Exclusion";

	/**
	 * Labels for the tap dialog. The listeners match the clicked index back to these same arrays
	 * by label, so the order here sets the order shown and the labels must stay distinct.
	 */
	private String[] actions = { ENDTASK, EXCLUDE, CANCEL };
	private String[] actions2 = { ENDTASK, INCLUDE, CANCEL };

	private boolean checkAllState = false;

	private Resources resources = null;

	/**
	 * API level parsed from Build.VERSION.SDK; onCreate, the menus and the tap handler read it to
	 * switch features off from level 8 up.
	 */
	public int sdk_version;

	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.service_listview);

		// Opened here, before the first updateTaskList hands mDbHelper to the collector, and
		// closed in onDestroy.
		mDbHelper = new ExcludeServicesListAdapter(this);
		// Preferences are read by file name; updateTaskList reads the show-excluded flag from them
		// on every reload.
		sharedPreferences = this.getSharedPreferences(
				"com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);

		mDbHelper.open();
		sdk_version = Integer.parseInt(Build.VERSION.SDK);
		registerForContextMenu(getListView());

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
				checkAllState = !checkAllState;

				IconText currentLine;

				for (int i = 0; i < displays.size(); i++) {
					currentLine = displays.get(i);
					currentLine.isChecked = checkAllState;
				}
				updateView();
			}
		});

		Button refreshButton = (Button) findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateTaskList();
			}
		});

		Button endButton = (Button) findViewById(R.id.end);
		endButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

				IconText currentLine;
				// stopService puts a new list in displays, so the loop keeps the one it started with.
				ArrayList<IconText> rows = displays;
				for (int i = 0; i < rows.size(); i++) {

					currentLine = rows.get(i);
					// Only checked rows are passed on; stopService itself still skips excluded
					// rows and rows without a component name.
					if (currentLine.isChecked) {
						stopService(currentLine);
					}
				}
				updateTaskList();
			}
		});

		Button endAllButton = (Button) findViewById(R.id.endAll);
		endAllButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				endAllClick();
			}
		});

		if (sdk_version >= 8) {
			endAllButton.setVisibility(View.GONE);
			endButton.setVisibility(View.GONE);
		}

		dialog = new AlertDialog.Builder(this);
		dialog.setTitle(getResources().getString(R.string.actions));
		// Kept for listeners and helpers that need a Context; it must be set before
		// updateTaskList, which passes it to the collector.
		context = this;
		updateTaskList();
	}

	/**
	 * Ends every row whatever its check mark. The first exception stops the loop and is shown as a
	 * long toast, and the list is reloaded either way.
	 */
	public void endAllClick() {
		IconText iconText;
		// stopService puts a new list in displays, so the loop keeps the one it started with.
		ArrayList<IconText> rows = displays;
		try {
			for (int i = 0; i < rows.size(); i++) {
				iconText = rows.get(i);
				stopService(iconText);
			}
		} catch (Exception exp) {
			Toast toast = Toast.makeText(context, exp.getLocalizedMessage(),
					Toast.LENGTH_LONG);
			toast.show();
		}
		updateTaskList();
	}

	private void updateTaskList() {
		try {
			pManager = getPackageManager();

			// Defaults to true, so excluded services are listed unless the preference is stored as
			// false.
			boolean showExcludedItems = sharedPreferences.getBoolean(
					"key_showExcludedItemOnList", true);
			this.displays = ProcessCollectorUtil.getAllRunningServices(context,
					pManager, mDbHelper, showExcludedItems);
			// If the collector fails, the failure is logged and displays keeps its old value.
			updateView();
		} catch (Exception e) {
			Log.e("AdvancedTaskManager", "Error executing linux command", e);
		}
	}

	/**
	 * Set the list adapter using the displays to fill the text. Also add
	 * Summary text field.
	 */
	private void updateView() {
		// Get memory
		ActivityManager actManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);

		// Create summary text
		StringBuffer summaryText = new StringBuffer();
		summaryText.append(getResources().getString(R.string.free_mem));
		// availMem is in bytes and is divided by 1000000 using integer division, so 52,428,800
		// bytes shows as 52MB.
		summaryText.append(memInfo.availMem / 1000000 + "MB");
		summaryText.append(",  ");
		summaryText.append(getResources().getString(R.string.number_of_processes));
		// Counts the listed rows, which may include excluded services depending on the preference.
		summaryText.append(displays.size());

		// Set the summaryText
		TextView summaryTextView = (TextView) findViewById(R.id.summaryText);
		summaryTextView.setText(summaryText.toString());

		setListAdapter(new IconTextArrayAdapter(this,
				android.R.layout.simple_list_item_1, displays));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Item ids 1 to 3 are the cases onContextItemSelected switches on. Exclude and include are
		// both offered for every row, and each action checks the row's state itself.
		if (sdk_version < 8) {

			menu.setHeaderTitle(getResources().getString(R.string.actions));
			menu.add(0, 1, 0, ENDTASK);
			menu.add(0, 2, 0, EXCLUDE);
			menu.add(0, 3, 0, INCLUDE);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		boolean result = false;
		switch (item.getItemId()) {
		// End
		case 1:
			// stopService already reloads the list, so updateView here redraws the reloaded rows.
			stopService(this.displays.get(info.position));
			updateView();
			result = true;
			break;
		// Exclude
		case 2:
			excludeItem(info.position);
			result = true;
			break;

		case 3:
			removeExcludedItem(info.position);
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	private void excludeItem(int selectionRowID) {
		IconText iconText = displays.get(selectionRowID);

		// Inserts only when the row is not yet excluded, since the table does not stop repeated
		// names. The row is also unchecked so later check-based ends pass it over.
		if (!iconText.isExcluded) {
			mDbHelper.createNewExcludedItem(iconText.componentName);
			iconText.isExcluded = true;
			iconText.isChecked = false;
		}
		updateView();
	}

	public void stopService(IconText iconText) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Excluded rows and rows with no component name are left running; any other row's package
		// name is passed to restartPackage.
		if (!iconText.isExcluded && iconText.componentName != null) {
			am.restartPackage(iconText.packageName);
		}
		// Each call reloads displays, even when nothing was ended.
		updateTaskList();
	}

	private String getPackageName(int index) {
		return getPackageName(displays.get(index));
	}

	/**
	 * Falls back to the row's display text mText when it has no package name.
	 */
	private String getPackageName(IconText iconText) {
		String packageName;
		if (iconText.packageName == null) {
			packageName = iconText.mText;
		} else {
			packageName = iconText.packageName;
		}

		return packageName;
	}

	private void removeExcludedItem(int selectionRowID) {
		IconText iconText = displays.get(selectionRowID);

		// Removes the entry from the database by component name and clears the flag on the row in
		// place, without a reload; rows that are not excluded are left alone.
		if (iconText.isExcluded) {
			mDbHelper.removeExcludedItem(iconText.componentName);
			iconText.isExcluded = false;
			updateView();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Below level 8 a tap opens the shared dialog, offering include for excluded rows and
		// exclude for the rest. The listener keeps the tapped position.
		if (sdk_version < 8) {
			IconText iconText = displays.get(position);
			if (iconText.isExcluded) {
				dialog.setItems(actions2, new DialogOnClickListener2(position));
			} else {
				dialog.setItems(actions, new DialogOnClickListener(position));
			}

			dialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// From level 8 up no items are added, yet true is still returned.
		if (sdk_version < 8) {

			Resources resources = getResources();

			String showExcludeListString = resources
					.getString(R.string.exclude_list);
			String preferencesString = resources.getString(R.string.preferences);
			String informationString = resources.getString(R.string.information);

			menu.add(Menu.NONE, ConstantsUtil.MENU_EXCLUDE_LIST, 0, showExcludeListString).setIcon(
					android.R.drawable.ic_menu_close_clear_cancel);
			menu.add(Menu.FIRST, ConstantsUtil.MENU_PREFERENCES, 1, preferencesString).setIcon(
					android.R.drawable.ic_menu_preferences);
			menu.add(Menu.FIRST + 1, ConstantsUtil.MENU_INFO, 2, informationString).setIcon(
					android.R.drawable.ic_menu_info_details);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent intent;
		switch (item.getItemId()) {

		case ConstantsUtil.MENU_EXCLUDE_LIST:
			showExcludeList();
			break;

		case ConstantsUtil.MENU_PREFERENCES:
			launchPreferences();
			break;

		case ConstantsUtil.MENU_INFO:
			intent = new Intent();
			intent.setClass(context, InformationViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			context.startActivity(intent);
			break;

		default:
			result = false;
		}
		return result;
	}

	private void launchPreferences() {
		Intent intent = new Intent(context, PreferencesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		startActivity(intent);
	}

	/**
	 * Searches linearly for the first row whose componentName equals the given name and returns
	 * null when none matches; packageName must not be null.
	 */
	private IconText findIconText(final String packageName) {
		IconText result = null;

		for (int i = 0; i < displays.size(); i++) {
			// The exclusion list holds component names, so rows are matched on theirs.
			String newPackageName = displays.get(i).componentName;
			if (packageName.equals(newPackageName)) {
				result = displays.get(i);
				break;
			}
		}

		return result;
	}

	private static final String APPLICATIONLISTVIEW = "ATM_APPLICATIONLISTVIEW";

	public void showExcludeList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exclude List");
		this.exclusionListCursor = mDbHelper.fetchList();

		// With no rows the dialog shows only a message, so the cursor is closed here and no button
		// listener needs it.
		int count = exclusionListCursor.getCount();
		if (count == 0) {
			builder.setMessage(getResources().getString(R.string.no_items));
			exclusionListCursor.close();
		} else {
			// -1 preselects nothing; the labels come from the componentName column of the cursor.
			builder.setSingleChoiceItems(exclusionListCursor, -1,
					ExcludeServicesListAdapter.KEY_COMPONENT_NAME,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							exclusionListCursor.moveToPosition(id);
							// Column 1 is componentName, following the _id, componentName,
							// isChecked order that fetchList projects.
							deletionItem = exclusionListCursor.getString(1);
						}
					});

			builder.setPositiveButton(
					getResources().getString(R.string.remove),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							if (deletionItem != null) {
								mDbHelper.removeExcludedItem(deletionItem);
								// The database entry is removed even when no listed row matches; a
								// matching row only has its isExcluded flag cleared in place.
								IconText iconText = findIconText(deletionItem);
								if (iconText != null) {
									iconText.isExcluded = false;
								} else {
									Log.i(APPLICATIONLISTVIEW,
											"Name was not found "
													+ deletionItem);
								}
							}

							deletionItem = null;
							exclusionListCursor.close();
							updateView();
						}
					});

			builder.setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							exclusionListCursor.close();
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancel, the back key and a touch outside drop the pick.
					deletionItem = null;
					exclusionListCursor.close();
				}
			});
		}

		builder.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate. displays is set to null, and the dialog
		// listeners reload it if they run afterwards.
		mDbHelper.close();
		displays = null;
	}

	protected class DialogOnClickListener implements DialogInterface.OnClickListener {
		private int position;

		public DialogOnClickListener(final int position) {
			this.position = position;
		}

		/**
		 * which indexes actions, the array this listener was built for; CANCEL matches neither
		 * test and only dismisses the dialog.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (displays == null) {
				updateTaskList();
			}
			if (actions[which].equals(ENDTASK)) {
				stopService(displays.get(position));
				return;
			}

			if (actions[which].equals(EXCLUDE)) {
				excludeItem(position);
				return;
			}

			dialog.dismiss();

		}

	}

	protected class DialogOnClickListener2 implements DialogInterface.OnClickListener {
		private int position;

		public DialogOnClickListener2(final int position) {
			this.position = position;
		}

		/**
		 * Same as DialogOnClickListener but over actions2, where the second item removes the
		 * exclusion.
		 */
		public void onClick(DialogInterface dialog, int which) {
			if (displays == null) {
				updateTaskList();
			}
			if (actions2[which].equals(ENDTASK)) {
				stopService(displays.get(position));
				return;
			}

			if (actions2[which].equals(INCLUDE)) {
				removeExcludedItem(position);
				return;
			}

			dialog.dismiss();

		}

	}

	public static final int MSG_UPDATE_TIME = 1;

	public static final long TIME_UPDATE_DELAY = 1000;

}
