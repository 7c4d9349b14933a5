/*
 * Lists the running applications and lets the user end, switch to, exclude or uninstall them, from
 * buttons, a long-press menu or a tap dialog. updateTaskList refills the shared displays list
 * through ProcessCollectorUtil, then updateView rebuilds the summary line and the list adapter
 * from it. Positions from the list and its menus index straight into displays. Exclusions are
 * stored through ExcludedListAdapter and mirrored in each row's isExcluded flag. When the app's
 * own package is among those to end, its process is killed last, after every other package has
 * been handled.
 */
package com.obrofen.taskManager.ui.application;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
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
import com.obrofen.taskManager.ui.MainTabHostActivity;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;
import com.obrofen.taskManager.util.ChangeDialogText;
import com.obrofen.taskManager.util.ConstantsUtil;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListView extends ListActivity {
	private PackageManager pManager;
	/**
	 * Filled by switchToApplication with every activity that answers ACTION_MAIN.
	 */
	private List<ResolveInfo> activities;
	private final static String APPLICATIONLISTVIEW = "ATM_APPLICATIONLISTVIEW";
	private ExcludedListAdapter mDbHelper;
	private AlertDialog.Builder dialog;
	private AlertDialog.Builder changeLogDialog;
	private Context context;
	/**
	 * Rows on screen, shared by every action; set to null in onDestroy.
	 */
	private ArrayList<IconText> displays = new ArrayList<IconText>();
	/**
	 * Menu and dialog labels; the dialog listeners pick an action by comparing the chosen label
	 * with these.
	 */
	private final static String ENDTASK = "End Task", SWITCHTO = "Switch To",
			EXCLUDE = "Exclude", INCLUDE = "Remove Exclusion",
			UNINSTALL = "Uninstall", CANCEL = "Cancel";
	/**
	 * Appended to the change log preference key, so the log shows again only when this value
	 * changes.
	 */
	private final static String version = "29";
	/**
	 * Per-application memory data, filled only when the memory column is on and passed on as null
	 * while empty.
	 */
	private ArrayList<IconText> informationList = new ArrayList<IconText>();
	/**
	 * Dialog items for rows that are not excluded; actions2 is used for excluded rows and offers
	 * Remove Exclusion instead of Exclude.
	 */
	private String[] actions = { SWITCHTO, ENDTASK, EXCLUDE, UNINSTALL, CANCEL };
	private String[] actions2 = { SWITCHTO, ENDTASK, INCLUDE, UNINSTALL,
			CANCEL };
	private SharedPreferences sharedPreferences;
	/**
	 * Toggled by the header image and then copied to every row, overriding each row's own check.
	 */
	private boolean checkAllState = false;
	private Resources resources = null;
	/**
	 * Package picked in the exclude list dialog, held until Remove or cancel.
	 */
	private String deletionItem = null;
	/**
	 * Kept as a field so the exclude list dialog callbacks can move and close it.
	 */
	private Cursor exclusionListCursor = null;
	/**
	 * Re-read from preferences on each refresh, so a change made in preferences shows on the next
	 * update.
	 */
	private boolean getMemoryOnly = false;
	/**
	 * Stays null unless the shake preference is on.
	 */
	private AccelerometerShakeListener shakeListener;
	/**
	 * Build.VERSION.SDK is a string, so the API level is parsed from it; it is passed on to the
	 * change log text.
	 */
	public int sdk_version;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applistview);
		mDbHelper = new ExcludedListAdapter(this);
		sharedPreferences = getSharedPreferences(
				"com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);

		// Get preferences
		getMemoryOnly = sharedPreferences.getBoolean(
				"key_show_mem_only", false);

		sdk_version = Integer.parseInt(Build.VERSION.SDK);

		boolean isShakeListener = sharedPreferences.getBoolean(
				"key_shakeListener", false);

		// Only when the preference is on is the listener created and started.
		if (isShakeListener) {
			shakeListener = new AccelerometerShakeListener(this);
			shakeListener.start();
		}
		// Show the change log until it has been closed once for this version
		if (sharedPreferences.getBoolean(
				"key_showChangeDialog" + version, false) != true) {
			showChangeLogDialog();
		}

		// The database must be open before updateTaskList at the end, which hands mDbHelper to the
		// collector.
		mDbHelper.open();
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		resources = getResources();
		ImageView checkAll = (ImageView) findViewById(R.id.checkAll);
		checkAll.setMinimumHeight(35);
		checkAll.setMinimumWidth(35);

		// Set image for if items are checked or not
		if (checkAllState) {
			checkAll.setImageDrawable(resources
					.getDrawable(R.drawable.checked2));
		} else {
			checkAll.setImageDrawable(resources
					.getDrawable(R.drawable.uncheck2));
		}
		// Select all checkbox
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
				// The image was swapped to the new state first; then every row takes that same
				// value.
				checkAllState = !checkAllState;

				for (int i = 0; i < displays.size(); i++) {
					IconText currentLine = displays.get(i);

					currentLine.isChecked = checkAllState;
				}

				// Only redraws; the process list is not reloaded.
				updateView();
			}
		});
		// Refresh button
		Button refreshButton = (Button) findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTaskList();
			}
		});

		Button endButton = (Button) findViewById(R.id.end);
		endButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Ends only rows that are checked and not excluded.
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				IconText taskManagerIconText = null;

				for (int i = 0; i < displays.size(); i++) {
					IconText currentLine = displays.get(i);
					String packageName = getPackageName(currentLine);

					// The app's own package is skipped here because ending it can end this process
					// before the other packages are handled.
					if (!packageName
							.equals("com.obrofen.taskManager")
							&& currentLine.isChecked
							&& !displays.get(i).isExcluded) {
						am.restartPackage(packageName);
					}

					// This application is ended last
					if (packageName
							.equals("com.obrofen.taskManager")) {
						if (!displays.get(i).isExcluded) {
							taskManagerIconText = currentLine;
						}
					}
				}

				// The own process is ended only if its row is also checked.
				if (taskManagerIconText != null && taskManagerIconText.isChecked) {
					killTaskManagerProcess(context, taskManagerIconText.pid);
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

		// One builder is reused for every row tap; onListItemClick replaces its items each time.
		this.dialog = new AlertDialog.Builder(this);

		// Show memory column if selected
		if (getMemoryOnly) {
			// Show memory column on list
			TextView memTextView = (TextView) findViewById(R.id.memColumn);
			memTextView.setVisibility(TextView.VISIBLE);

		} else {
			TextView memTextView = (TextView) findViewById(R.id.memColumn);
			memTextView.setVisibility(TextView.INVISIBLE);
		}

		dialog.setTitle(getResources().getString(R.string.actions));

		// context has to be set before updateTaskList, which passes it to the collector and uses
		// it in updateView.
		this.context = this;
		updateTaskList();
	}

	/**
	 * Ends every row that is not excluded, whether checked or not, leaving the own process for
	 * last. Any exception is shown as a toast, and the list is still refreshed afterwards.
	 */
	public void endAllClick() {
		String packageName;
		try {

			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			IconText taskManagerIconText = null;
			int size = displays.size();

			for (int i = 0; i < size; i++) {
				IconText iconText = displays.get(i);
				packageName = getPackageName(iconText);

				if (!packageName
						.equals("com.obrofen.taskManager")) {
					if (!displays.get(i).isExcluded) {
						am.restartPackage(packageName);
					}
				} else if (!displays.get(i).isExcluded) {
					taskManagerIconText = iconText;
				}
			}

			if (taskManagerIconText != null && !taskManagerIconText.isExcluded) {
				killTaskManagerProcess(context, taskManagerIconText.pid);
			}

		} catch (Exception exp) {
			Toast toast = Toast.makeText(context, exp.getLocalizedMessage(),
					Toast.LENGTH_LONG);
			toast.show();
		}

		updateTaskList();
	}

	/**
	 * Rebuilds displays from the running applications, reading the memory and excluded-row
	 * preferences each time so that changes take effect.
	 */
	private void updateTaskList() {
		try {
			pManager = this.getPackageManager();
			getMemoryOnly = sharedPreferences.getBoolean(
					"key_show_mem_only", false);

			// informationList holds memory information for the running
			// applications
			if (getMemoryOnly) {
				// Memory figures are gathered only when the memory column is shown.
				ProcessCollectorUtil.getMemoryOnlyForRunningApplications(
						context, informationList);
			}

			boolean showExcludedItems = sharedPreferences.getBoolean(
					"key_showExcludedItemOnList", true);
			// An empty informationList goes in as null. Excluded rows are listed unless the
			// preference, which defaults to true, is off.
			ProcessCollectorUtil.getRunningApplications(context, pManager,
					mDbHelper, (informationList.size() == 0) ? null
							: informationList, getMemoryOnly, displays,
					showExcludedItems);

			if (getMemoryOnly) {
				TextView textView = (TextView) findViewById(R.id.memColumn);
				textView.setVisibility(View.VISIBLE);
			} else {
				TextView textView = (TextView) findViewById(R.id.memColumn);
				textView.setVisibility(View.INVISIBLE);
			}

			updateView();

		} catch (Exception e) {
			// Any exception is only logged, and updateView is then skipped.
			Log.e("AdvancedTaskManager", "Error executing linux command", e);
		}
	}

	/**
	 * Writes the free memory and the row count into the summary, then sets a new adapter over
	 * displays.
	 */
	private void updateView() {
		ActivityManager actManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);

		StringBuffer summaryText = new StringBuffer();

		getMemoryOnly = sharedPreferences.getBoolean(
				"key_show_mem_only", false);
		if (getMemoryOnly) {
			summaryText.append(getResources().getString(R.string.free_mem));
			// availMem is in bytes and is divided by 1,000,000 with integer division; for example,
			// 52,500,000 becomes "52MB".
			summaryText.append((memInfo.availMem / 1000000) + "MB");
			summaryText.append(",  ");
			summaryText.append(getResources().getString(
					R.string.number_of_processes));
			// The count is the number of rows in displays, which includes excluded rows when they
			// are shown.
			summaryText.append(displays.size());
		} else {
			summaryText.append(getResources().getString(R.string.free_mem));
			summaryText.append((memInfo.availMem / 1000000) + "MB");
			summaryText.append(",  ");
			summaryText.append(getResources().getString(
					R.string.number_of_processes));
			summaryText.append(displays.size());
		}

		TextView summaryTextView = (TextView) findViewById(R.id.summaryText);
		summaryTextView.setText(summaryText.toString());

		// A new adapter is set on each call, so row flags changed in place show up.
		this.setListAdapter(new IconTextArrayAdapter(this,
				android.R.layout.simple_list_item_1, displays));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getResources().getString(R.string.actions));

		// Ids 1 to 5 are matched in onContextItemSelected. Exclude and Remove Exclusion are both
		// offered, and each handler does nothing for a row already in the target state.
		menu.add(0, 1, 0, SWITCHTO);
		menu.add(0, 2, 0, ENDTASK);
		menu.add(0, 3, 0, EXCLUDE);
		menu.add(0, 4, 0, INCLUDE);
		menu.add(0, 5, 0, UNINSTALL);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean returnValue = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// info.position is the row index into displays.
		switch (item.getItemId()) {
		case 1:
			switchToApplication(info.position);
			break;
		case 2:
			killProcess(info.position);
			break;
		case 3:
			excludeItem(info.position);
			break;
		case 4:
			removeExcludedItem(info.position);
			break;
		case 5:
			uninstallApplication(info.position);
			break;
		default:
			// Unknown ids are passed on to the superclass.
			returnValue = super.onContextItemSelected(item);
			break;
		}
		return returnValue;
	}

	/**
	 * Adds the currently selected application to exclude list so won't be
	 * killed.
	 * 
	 * @param position
	 */
	private void excludeItem(int position) {
		IconText iconText = displays.get(position);

		// Rows already excluded are left as they are; a newly excluded row is also unchecked.
		if (!iconText.isExcluded) {
			String packageName = getPackageName(iconText);

			mDbHelper.createNewExcludedItem(packageName);
			iconText.isExcluded = true;
			iconText.isChecked = false;
		}
		// Redraws even when nothing changed.
		updateView();
	}

	/**
	 * Switches to the main activity of the currently selected application
	 * 
	 * @param position
	 */
	private void switchToApplication(int position) {
		// MAIN activities are queried afresh on each call.
		activities = pManager.queryIntentActivities(new Intent(
				Intent.ACTION_MAIN), 0);
		if (displays == null) {
			updateTaskList();
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		int size = activities.size();

		for (int i = 0; i < size; i++) {
			ResolveInfo resolveInfo = activities.get(i);
			ActivityInfo actInfo = resolveInfo.activityInfo;

			// The first MAIN activity in the row's package is used.
			if (getPackageName(position).equals(actInfo.packageName)) {
				intent.setClassName(actInfo.packageName, actInfo.name);
				// The own package uses CLEAR_TOP to return to its existing activity; other apps
				// are started with NEW_TASK, as needed when launching outside this task.
				if (actInfo.packageName
						.equals("com.obrofen.taskManager")) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				break;
			}
		}
		startActivity(intent);
	}

	/**
	 * Ends one row regardless of its checkbox or exclusion, then reloads the list.
	 */
	public void killProcess(int position) {

		String packageName = getPackageName(position);

		// The own app goes through killTaskManagerProcess, which may exit this process.
		if (packageName.equals("com.obrofen.taskManager")) {
			killTaskManagerProcess(ApplicationListView.this, displays
					.get(position).pid);
		} else {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(packageName);
		}
		updateTaskList();
	}

	/**
	 * Static, so it can be called with any context, whose preferences decide the path taken.
	 */
	public static void killTaskManagerProcess(Context context, int pid) {
		SharedPreferences sp = context.getSharedPreferences(
				"com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);
		String pref = sp
				.getString("key_serviceEndFrequency", "0");

		// API levels below 8 with the preference at "0" use restartPackage on the own package.
		// Otherwise the notification icon is removed, the pid is killed and the VM exits. For
		// example, SDK "7" with pref "0" restarts the package, while SDK "10" takes the kill path.
		if ((Integer.parseInt(Build.VERSION.SDK) < 8)
				&& pref.equals("0")) {
			ActivityManager am = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			am.restartPackage("com.obrofen.taskManager");

		} else {
			MainTabHostActivity.disableNotificationIcon(context);
			android.os.Process.killProcess(pid);
			System.exit(0);
		}
	}

	private String getPackageName(int position) {
		IconText iconText = displays.get(position);
		return getPackageName(iconText);
	}

	/**
	 * Every action resolves the package through here, so a row with no packageName is acted on by
	 * its displayed text instead.
	 */
	private String getPackageName(IconText iconText) {
		String packageName = iconText.packageName;
		if (packageName == null) { // Fall back to the displayed text
			packageName = iconText.mText;
		}
		return packageName;
	}

	/**
	 * Asks the system to uninstall the currently selected application
	 * 
	 * @param position
	 */
	private void uninstallApplication(int position) {
		String packageName = getPackageName(position);

		Intent intent = new Intent(Intent.ACTION_DELETE);
		// A "package:" URI with ACTION_DELETE asks the system uninstaller to remove that package.
		Uri data = Uri.fromParts("package", packageName, null);
		intent.setData(data);
		startActivity(intent);
	}

	private void removeExcludedItem(int position) {
		IconText iconText = displays.get(position);

		// Unlike excludeItem, this redraws only when the state actually changes.
		if (iconText.isExcluded) {
			String packageName = getPackageName(iconText);

			mDbHelper.removeExcludedItem(packageName);
			iconText.isExcluded = false;
			updateView();
		}
	}

	/**
	 * Shows the actions dialog for the clicked item, offering to exclude it or
	 * to remove its exclusion depending on its current state
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		IconText iconText = displays.get(position);
		if (iconText.isExcluded) {
			// Each listener keeps the tapped position, so the later choice acts on that row.
			dialog.setItems(actions2, new DialogOnClickListener2(position));
		} else {
			dialog.setItems(actions, new DialogOnClickListener(position));
		}
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		Resources resources = getResources();
		// Ids come from ConstantsUtil and are matched in onOptionsItemSelected.
		menu.add(0, ConstantsUtil.MENU_EXCLUDE_LIST, 0, resources.getString(R.string.exclude_list)).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(1, ConstantsUtil.MENU_PREFERENCES, 1, resources.getString(R.string.preferences)).setIcon(
				android.R.drawable.ic_menu_preferences);
		menu.add(2, ConstantsUtil.MENU_INFO, 2, resources.getString(R.string.information)).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(2, ConstantsUtil.MENU_CHANGEDIALOG, 3, resources.getString(R.string.change_log)).setIcon(
				android.R.drawable.ic_menu_info_details);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		boolean returnValue = true;

		switch (item.getItemId()) {
		case ConstantsUtil.MENU_EXCLUDE_LIST:
			showExcludeList();
			break;
		case ConstantsUtil.MENU_PREFERENCES:
			launchPreferences();
			break;
		case ConstantsUtil.MENU_INFO:
			intent = new Intent();
			intent.setClass(this.context, InformationViewActivity.class);
			// NO_HISTORY keeps the information screen out of the back stack once the user leaves
			// it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			this.context.startActivity(intent);
			break;
		case ConstantsUtil.MENU_CHANGEDIALOG:
			showChangeLogDialog();
			break;

		default:
			returnValue = false;
			break;
		}
		return returnValue;
	}

	private void showChangeLogDialog() {

		// The builder is made once and reused on later calls.
		if (changeLogDialog == null) {
			changeLogDialog = new AlertDialog.Builder(this);
			changeLogDialog.setTitle(getResources().getString(
					R.string.change_log));
			changeLogDialog.setMessage(ChangeDialogText
					.getChangeDialogText(this.sdk_version));

			changeLogDialog.setNegativeButton(getResources().getString(
					R.string.close), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Cancelling fires the cancel listener below, so Close also records that the
					// log was seen.
					dialog.cancel();
				}
			});

			/*
			 * Ensures that change log does not show up after being closed once
			 */
			changeLogDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							// The preference is written only the first time.
							if (!sharedPreferences.getBoolean(
									"key_showChangeDialog"
											+ version, false)) {
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putBoolean(
										"key_showChangeDialog"
												+ version, true);
								editor.commit();
							}
						}

					});
		}
		changeLogDialog.show();
	}

	private void launchPreferences() {
		Intent intent = new Intent(this.context, PreferencesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	/**
	 * Find IconText value for application that matches the packageName
	 * 
	 * @param packageName
	 * @return the matching IconText or null if none matches
	 */
	private IconText findIconText(String packageName) {

		IconText iconText = null;
		for (int i = 0; i < displays.size(); i++) {
			// Names are compared using the same fallback to displayed text that the actions use.
			String name = getPackageName(i);

			if (name.equals(packageName)) {
				iconText = displays.get(i);
				break;
			}
		}
		return iconText;
	}

	public void showExcludeList() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exclude List");

		// The cursor is kept in a field so the dialog callbacks can move and close it. When the
		// list is empty it is closed at once; otherwise Remove closes it, or cancelling the dialog.
		exclusionListCursor = mDbHelper.fetchList();

		if (exclusionListCursor.getCount() == 0) {
			builder.setMessage(getResources().getString(R.string.no_items));
			exclusionListCursor.close();

		} else {
			// Labels come from the cursor's packageName column, and -1 means nothing is
			// preselected.
			builder.setSingleChoiceItems(exclusionListCursor, -1, "packageName",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							exclusionListCursor.moveToPosition(id);
							// Column 1 is packageName in fetchList's projection (_id, packageName,
							// isChecked).
							deletionItem = exclusionListCursor.getString(1);

						}
					}).setPositiveButton(
					getResources().getString(R.string.remove),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Pressing Remove with nothing picked only closes the cursor and
							// redraws.
							if (deletionItem != null) {
								mDbHelper.removeExcludedItem(deletionItem);
								IconText iconText = findIconText(deletionItem);
								if (iconText != null) {
									// Only the in-memory row is cleared here; the stored row was
									// deleted just above.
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
					}).setNegativeButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Cancelling here also runs the cancel listener, which clears the
							// pick.
							dialog.cancel();
							exclusionListCursor.close();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							// Cancel, the back key and a touch outside drop the pick.
							deletionItem = null;
							exclusionListCursor.close();
						}
					});
		}
		builder.show();
	}

	/**
	 * Does nothing when the shake listener was never created.
	 */
	public void stopShakeListener() {
		if (shakeListener != null) {
			shakeListener.stop();
		}
	}

	/**
	 * Maps a tapped item of actions to its method by label; Cancel and any other label simply
	 * dismiss the dialog.
	 */
	protected class DialogOnClickListener implements DialogInterface.OnClickListener {
		private int position;

		public DialogOnClickListener(int position) {
			this.position = position;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (displays == null) {
				updateTaskList();
			}
			if (actions[which].equals(ENDTASK)) {
				killProcess(position);
			} else if (actions[which].equals(SWITCHTO)) {
				switchToApplication(position);
			} else if (actions[which].equals(EXCLUDE)) {
				excludeItem(position);
			} else if (actions[which].equals(UNINSTALL)) {
				uninstallApplication(position);
			} else {
				dialog.dismiss();
			}
		}
	}

	/**
	 * The same mapping for excluded rows, using actions2.
	 */
	protected class DialogOnClickListener2 implements
			DialogInterface.OnClickListener {
		private int position;

		public DialogOnClickListener2(int position) {
			this.position = position;
		}

		public void onClick(DialogInterface dialog, int which) {
			if (displays == null) {
				updateTaskList();
			}
			if (actions2[which].equals(ENDTASK)) {
				killProcess(position);
			} else if (actions2[which].equals(SWITCHTO)) {
				switchToApplication(position);
			} else if (actions2[which].equals(INCLUDE)) {
				removeExcludedItem(position);
			} else if (actions[which].equals(UNINSTALL)) {
				uninstallApplication(position);
			} else {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Closes the database, stops the shake listener and drops the rows.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDbHelper.close();
		stopShakeListener();
		displays = null;
	}

}
