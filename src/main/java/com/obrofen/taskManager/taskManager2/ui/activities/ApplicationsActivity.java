/*
 * Lists the running applications, shows free memory and the row count above the list, and ends,
 * switches to, uninstalls or excludes them. updateTaskList has ProcessCollectorUtil fill the
 * displays list, using memory figures gathered into informationList first. updateView then
 * rebuilds the summary and sets a fresh adapter over displays. Every list position used by the
 * menus, dialogs and buttons indexes into displays, so a column sort changes which app a position
 * means. Exclusions are stored through the ExcludedListAdapter opened in onCreate and closed in
 * onDestroy, and the key_killAppChoice preference decides how an app is ended.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.util.IconTextDescendingMemSortComparator;
import com.obrofen.taskManager.taskManager2.util.IconTextDescendingNameSortComparator;
import com.obrofen.taskManager.taskManager2.util.IconTextMemSortComparator;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;
import com.obrofen.taskManager.ui.MainTabHostActivity;
import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.util.ConstantsUtil;
import com.obrofen.taskManager.util.ProcessCollectorUtil;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationsActivity extends ListActivity
{

	private static final String APPLICATIONLISTVIEW = "ATM_APPLICATIONLISTVIEW";
	private static final String SWITCHTO = "Switch To";
	private static final String ENDTASK = "End Task";
	private static final String UNINSTALL = "Uninstall";
	private static final String CANCEL = "Cancel";
	private static final String EXCLUDE = "Exclude";
	private static final String INCLUDE = "Remove Exclusion";

	private PackageManager pManager;
	private SharedPreferences sharedPreferences;
	private List<ResolveInfo> activities;
	private ArrayList<IconText> displays = new ArrayList<IconText>();
	private ArrayList<IconText> informationList = new ArrayList<IconText>();
	private AlertDialog.Builder dialog;
	public int sdk_version;
	private ExcludedListAdapter mDbHelper;
	private Context context;
	/**
	 * Labels for the item dialog of a row that is not excluded; the dialog listeners index this
	 * array by the picked position and compare the label, so the order here sets the dialog order.
	 * actions2 differs only at index 2, where Exclude becomes Remove Exclusion.
	 */
	private String[] actions =
	{ SWITCHTO, ENDTASK, EXCLUDE, UNINSTALL, CANCEL };

	private String[] actions2 =
	{ SWITCHTO, ENDTASK, INCLUDE, UNINSTALL, CANCEL };
	/**
	 * Whether check-all is on; each click flips it and copies it to every row.
	 */
	private boolean checkAllState = false;

	private Resources resources = null;

	/**
	 * Direction of the last column sort, shared by the name and memory headers.
	 */
	private boolean ascendingSort = false;

	/**
	 * Package name picked in the exclude-list dialog, or null when nothing is picked; its Remove
	 * button reads it.
	 */
	private String deletionItem = null;
	private Cursor exclusionListCursor = null;

	/**
	 * Re-reads the running apps each time the screen comes back to the front.
	 */
	@Override
	protected void onResume()
	{
		updateTaskList();
		super.onResume();

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// The same preferences file that killTaskManagerProcess opens, so both read the same kill
		// settings.
		sharedPreferences = this.getSharedPreferences("com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);
		setContentView(R.layout.activity_applications);

		mDbHelper = new ExcludedListAdapter(this);
		// Build.VERSION.SDK is a string such as "8", parsed to the API level that
		// startApplicationDetailsActivity compares against 7.
		sdk_version = Integer.parseInt(Build.VERSION.SDK);

		// Opened before the first updateTaskList call, which hands mDbHelper to
		// ProcessCollectorUtil.
		mDbHelper.open();

		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(getListView());

		resources = this.getResources();
		// One builder is reused by onListItemClick, which replaces its items on each click.
		dialog = new AlertDialog.Builder(ApplicationsActivity.this);
		dialog.setTitle(this.getResources().getString(R.string.actions));

		context = this;

		// The kill-method question is asked once, and only while the parent tab host shows its
		// first tab; the parent must be an ApplicationsTabActivity or the cast throws.
		if (!sharedPreferences.getBoolean("key_showKillAppChoiceOnce", false) && (((ApplicationsTabActivity) getParent()).getCurrentTab() == 0))
		{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("How to kill an App");
			final CharSequence[] items =
			{ "Kill Background Process (Automated and Faster)", "Kill via App Details (More reliable and Slower)" };
			alertDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Stores the label itself; endApplication and the explanation text compare
					// against the first label, so any other value means the app-details route.
					editor.putString("key_killAppChoice", id == 0 ? "Kill Background Process (Automated and Faster)" : "Kill via App Details (More reliable and Slower)");
					editor.commit();
					dialog.cancel();
				}
			});

			// The once-flag is written before the dialog shows, so dismissing it without a pick
			// never brings it back, and reads then fall back to the background-kill default.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("key_showKillAppChoiceOnce", true);
			editor.commit();
			alertDialog.show();
		}

		TextView textView = (TextView) findViewById(R.id.applicationtab_explanation_text);
		if (textView != null)
		{
			// The explanation shows only when the app-details route is stored; a missing
			// preference counts as the background kill.
			if (sharedPreferences.getString("key_killAppChoice", "Kill Background Process (Automated and Faster)").equals("Kill Background Process (Automated and Faster)"))
			{
				textView.setVisibility(View.GONE);
			}
			else
			{
				textView.setVisibility(View.VISIBLE);
			}
		}

		updateTaskList();
	}

	/**
	 * Opens the system settings page for one package; the extra that carries the package name
	 * depends on API level, "pkg" above level 7 and the older settings key at 7 and below.
	 */
	private void startApplicationDetailsActivity(String packageName)
	{
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");

		if (this.sdk_version > 7)
		{
			intent.putExtra("pkg", packageName);
		}
		else
		{
			intent.putExtra("com.android.settings.ApplicationPkgName", packageName);
		}

		startActivity(intent);
	}

	/**
	 * Flips checkAllState, shows the matching icon on the clicked image and marks every row
	 * checked or unchecked; excluded rows get marked too, but the end buttons skip them.
	 */
	public void onCheckAllClick(View v)
	{
		ImageView view = (ImageView) v;
		if (checkAllState)
		{
			view.setImageDrawable(resources.getDrawable(R.drawable.uncheck2));
		}
		else
		{
			view.setImageDrawable(resources.getDrawable(R.drawable.checked2));
		}
		checkAllState = !checkAllState;
		for (int i = 0; i < displays.size(); i++)
		{
			IconText currentLine = displays.get(i);
			currentLine.isChecked = checkAllState;
		}
		updateView();
	}

	/**
	 * Ends every checked row that is not excluded. This app's own row is held back until the loop
	 * is done, because killing its own process mid-loop would stop the rest; it is then killed by
	 * the pid stored on its row, after the notification icon is removed.
	 */
	public void onButtonEndClick(View v)
	{

		IconText tm_iconText = null;
		for (int i = 0; i < displays.size(); i++)
		{
			IconText currentLine = displays.get(i);
			String packageName = getPackageName(currentLine);
			if (currentLine.isChecked && !displays.get(i).isExcluded)
			{
				if (packageName.equals("com.obrofen.taskManager"))
				{
					tm_iconText = currentLine;
				}
				else
				{
					endApplication(packageName);
				}

			}
		}
		if (tm_iconText != null)
		{
			MainTabHostActivity.disableNotificationIcon(context);
			android.os.Process.killProcess(tm_iconText.pid);
		}
		updateTaskList();
	}

	/**
	 * After the default back handling, starts HomeActivity; CLEAR_TOP closes activities above an
	 * existing HomeActivity in the task instead of stacking a new one.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);
	}

	public void onButtonRefreshClick(View v)
	{
		updateTaskList();
	}

	/**
	 * Like onButtonEndClick but ignores the check marks, so every non-excluded row is ended. For
	 * this app's own row it only removes the notification icon and finishes this screen after the
	 * loop, without killing the process by pid.
	 */
	public void onButtonEndAllClick(View v)
	{
		IconText tm_iconText = null;
		for (int i = 0; i < displays.size(); i++)
		{
			IconText currentLine = displays.get(i);
			String packageName = getPackageName(currentLine);
			if (!displays.get(i).isExcluded)
			{
				if (packageName.equals("com.obrofen.taskManager"))
				{
					tm_iconText = currentLine;
				}
				else
				{
					endApplication(packageName);
				}
			}
		}
		if (tm_iconText != null)
		{
			MainTabHostActivity.disableNotificationIcon(context);
			this.finish();
		}
		updateTaskList();
	}

	/**
	 * A stored background-kill label, or no stored value, kills through ActivityManager; any other
	 * value opens the app's settings page instead.
	 */
	public void endApplication(String packageName)
	{

		if (sharedPreferences.getString("key_killAppChoice", "Kill Background Process (Automated and Faster)").equals("Kill Background Process (Automated and Faster)"))
		{
			killBackgroundProcess(packageName);
		}
		else
		{
			startApplicationDetailsActivity(packageName);
		}
	}

	/**
	 * The own package goes to killTaskManagerProcess, all others to
	 * ActivityManager.restartPackage.
	 */
	public void killBackgroundProcess(String packageName)
	{
		if (packageName.equals("com.obrofen.taskManager"))
		{
			killTaskManagerProcess(this);
		}
		else
		{
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(packageName);
		}

	}

	/**
	 * At API level 8 or higher, or when key_serviceEndFrequency holds anything but "0", removes
	 * the notification icon, finishes and ends the VM with System.exit. Otherwise it restarts its
	 * own package through ActivityManager; for example level 7 with the key at "0" takes that
	 * route.
	 */
	public void killTaskManagerProcess(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);

		if ((Integer.parseInt(Build.VERSION.SDK) >= 8 || !sp.getString("key_serviceEndFrequency", "0").equals("0")))
		{
			MainTabHostActivity.disableNotificationIcon(context);
			this.finish();
			System.exit(0);
		}
		else
		{
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage("com.obrofen.taskManager");

		}

	}

	/**
	 * Stores the PackageManager that switchToApplication later uses, so that method relies on this
	 * having run. An empty informationList is passed on as null. Any exception is only logged, and
	 * the view is then not redrawn.
	 */
	private void updateTaskList()
	{
		try
		{
			pManager = this.getPackageManager();

			ProcessCollectorUtil.getMemoryOnlyForRunningApplications(context, informationList);

			// Excluded rows are listed unless this preference turns them off.
			boolean showExcludedItems = sharedPreferences.getBoolean("key_showExcludedItemOnList", true);

			ProcessCollectorUtil.getRunningApplications(context, pManager, mDbHelper, informationList.size() == 0 ? null : informationList, true, displays, showExcludedItems);

			updateView();

		}
		catch (Exception e)
		{
			Log.e("AdvancedTaskManager", "Error executing linux command", e);
		}
	}

	/**
	 * Sets a new adapter over displays, so changes to checks, exclusions or sort order show only
	 * after this call.
	 */
	private void updateView()
	{
		ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);

		StringBuffer summaryText = new StringBuffer();
		summaryText.append(this.getResources().getString(R.string.free_mem));
		// Integer division of bytes by 1,000,000: 523,456,789 available bytes shows as "523MB".
		summaryText.append(memInfo.availMem / 1000000L + "MB");
		summaryText.append(",  ");
		summaryText.append(this.getResources().getString(R.string.number_of_processes));
		// Counts rows in displays, not the system's processes.
		summaryText.append(displays.size());

		TextView summaryTextView = (TextView) findViewById(R.id.summaryText);
		summaryTextView.setText(summaryText.toString());

		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Item ids 1 to 5 here must match the cases in onContextItemSelected. Both Exclude and
		// Remove Exclusion appear for every row; each one leaves a row that is already in the
		// asked state unchanged.
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(this.getResources().getString(R.string.actions));
		menu.add(0, 1, 0, SWITCHTO);
		menu.add(0, 2, 0, ENDTASK);
		menu.add(0, 3, 0, EXCLUDE);
		menu.add(0, 4, 0, INCLUDE);
		menu.add(0, 5, 0, UNINSTALL);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		boolean returnVal = false;
		// The position indexes displays in its current sort order.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch (item.getItemId())
		{
		case 1:
			switchToApplication(info.position);
			returnVal = true;
			break;

		case 2:
			endApplication(info.position);
			returnVal = true;
			break;

		case 3:
			excludeItem(info.position);
			returnVal = true;
			break;

		case 4:
			removeExcludedItem(info.position);
			returnVal = true;
			break;
		case 5:
			uninstallApplication(info.position);
			returnVal = true;
			break;

		default:
			returnVal = super.onContextItemSelected(item);
		}

		return returnVal;
	}

	/**
	 * Stores the package in the exclusion table, marks the row excluded and unchecks it so the end
	 * buttons leave it alone; an already excluded row is left as is, and the view is redrawn
	 * either way.
	 */
	private void excludeItem(int position)
	{
		IconText iconText = displays.get(position);
		String packageName = null;
		if (!iconText.isExcluded)
		{
			packageName = getPackageName(iconText);
			mDbHelper.createNewExcludedItem(packageName);
			iconText.isExcluded = true;
			iconText.isChecked = false;
		}
		updateView();
	}

	/**
	 * Takes the first ACTION_MAIN activity whose package matches the row and starts it, bringing
	 * this app back with CLEAR_TOP and others with NEW_TASK. If none matches, the intent carries
	 * only the action and no target class. pManager must already be set by updateTaskList.
	 */
	private void switchToApplication(int position)
	{
		int count;

		activities = pManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN), 0);

		if (displays == null)
			updateTaskList();

		Intent intent = new Intent(Intent.ACTION_MAIN);

		for (count = 0; count < activities.size(); count++)
		{
			ActivityInfo actInfo = activities.get(count).activityInfo;

			if (getPackageName(position).equals(actInfo.packageName))
			{
				intent.setClassName(actInfo.packageName, actInfo.name);

				if (actInfo.packageName.equals("com.obrofen.taskManager"))
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				else
				{
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				break;
			}
		}
		startActivity(intent);
	}

	/**
	 * Ends the app at a list position and re-reads the list; used by the context menu and both
	 * item dialogs.
	 */
	public void endApplication(int position)
	{
		String packageName = getPackageName(position);
		endApplication(packageName);
		updateTaskList();
	}

	private String getPackageName(int position)
	{
		return getPackageName(displays.get(position));
	}

	/**
	 * Rows without a package name fall back to their display text.
	 */
	private String getPackageName(IconText iconText)
	{
		String packageName = iconText.packageName;
		return packageName == null ? iconText.mText : packageName;
	}

	/**
	 * Starts the system uninstall request with a package URI such as package:com.example.app.
	 */
	private void uninstallApplication(int position)
	{

		String packageName = getPackageName(position);
		Intent intent = new Intent(Intent.ACTION_DELETE);
		Uri uri = Uri.fromParts("package", packageName, null);
		intent.setData(uri);
		startActivity(intent);

	}

	/**
	 * Reverse of excludeItem: deletes the stored package and clears the row's flag. Nothing
	 * happens, not even a redraw, when the row is not excluded, and its checked state is not
	 * restored.
	 */
	private void removeExcludedItem(int position)
	{
		IconText iconText = displays.get(position);
		String packageName = null;
		if (iconText.isExcluded)
		{
			packageName = getPackageName(iconText);
			mDbHelper.removeExcludedItem(packageName);
			iconText.isExcluded = false;
			updateView();
		}
	}

	/**
	 * The listener keeps the clicked position, so it acts on whatever row sits at that index when
	 * the choice is made.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		IconText iconText = displays.get(position);
		if (iconText.isExcluded)
		{
			dialog.setItems(actions2, new DialogOnClickListener2(position));
		}
		else
		{
			dialog.setItems(actions, new DialogOnClickListener(position));
		}
		dialog.show();
	}

	/**
	 * which is an index into actions; the label there picks the step, and Cancel dismisses.
	 */
	protected class DialogOnClickListener implements DialogInterface.OnClickListener
	{

		private int position;

		public DialogOnClickListener(int position)
		{
			this.position = position;
		}

		public void onClick(DialogInterface dialog, int which)
		{

			if (displays == null)
				updateTaskList();

			if (actions[which].equals(ENDTASK))
			{
				endApplication(position);
			}

			else if (actions[which].equals(SWITCHTO))
			{
				switchToApplication(position);
			}
			else if (actions[which].equals(EXCLUDE))
			{
				excludeItem(position);
			}
			else if (actions[which].equals(UNINSTALL))
			{
				uninstallApplication(position);
			}
			else
			{
				dialog.dismiss();
			}
		}
	}

	/**
	 * Same as DialogOnClickListener for excluded rows, where index 2 removes the exclusion instead
	 * of adding it.
	 */
	protected class DialogOnClickListener2 implements DialogInterface.OnClickListener
	{

		private int position;

		public DialogOnClickListener2(int position)
		{
			this.position = position;
		}

		public void onClick(DialogInterface dialog, int which)
		{

			if (displays == null)
				updateTaskList();

			if (actions2[which].equals(ENDTASK))
			{
				endApplication(position);
			}

			else if (actions2[which].equals(SWITCHTO))
			{
				switchToApplication(position);
			}
			else if (actions2[which].equals(INCLUDE))
			{
				removeExcludedItem(position);
			}
			else if (actions[which].equals(UNINSTALL))
			{
				uninstallApplication(position);
			}
			else
			{
				dialog.dismiss();
			}
		}
	}

	/**
	 * Two entries in separate groups; their ids come from ConstantsUtil and are matched in
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Resources resources = this.getResources();
		menu.add(0, ConstantsUtil.MENU_EXCLUDE_LIST, 0, resources.getString(R.string.exclude_list)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(1, ConstantsUtil.MENU_PREFERENCES, 1, resources.getString(R.string.preferences)).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean returnVal;

		switch (item.getItemId())
		{
		case ConstantsUtil.MENU_EXCLUDE_LIST:
			showExcludeList();
			returnVal = true;
			break;
		case ConstantsUtil.MENU_PREFERENCES:
			launchPreferences();
			returnVal = true;
			break;
		default:
			// Unknown ids return false, leaving the item unconsumed.
			returnVal = false;
		}
		return returnVal;
	}

	private void launchPreferences()
	{
		Intent i = new Intent(context, PreferencesActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		this.startActivity(i);
	}

	/**
	 * Linear search over displays by getPackageName; returns the first match, or null when the
	 * package is not listed.
	 */
	private IconText findIconText(String packageName)
	{
		IconText iconText = null;
		for (int i = 0; i < displays.size(); i++)
		{
			if (getPackageName(i).equals(packageName))
			{
				iconText = displays.get(i);
				break;
			}
		}
		return iconText;
	}

	/**
	 * A left arrow on this header means it is the active sort, so a click flips direction: after
	 * ascending comes IconTextDescendingNameSortComparator, otherwise IconText's natural ordering.
	 * Without an arrow, sorting starts ascending and the memory header's arrow is cleared. For
	 * example, the first click gives an up arrow and ascending order, the second a down arrow and
	 * descending.
	 */
	public void onNameColumnClick(View v)
	{
		TextView textView = (TextView) v;
		Drawable[] drawables = textView.getCompoundDrawables();
		Drawable arrowUpDrawable = resources.getDrawable(R.drawable.ic_arrow_up);
		Drawable arrowDownDrawable = resources.getDrawable(R.drawable.ic_arrow_down);

		if (drawables[0] != null)
		{
			if (ascendingSort == true)
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(arrowDownDrawable, null, null, null);
				Collections.sort(displays, new IconTextDescendingNameSortComparator());
				ascendingSort = false;
			}
			else
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(arrowUpDrawable, null, null, null);
				Collections.sort(displays);
				ascendingSort = true;
			}
		}
		else
		{
			textView.setCompoundDrawablesWithIntrinsicBounds(arrowUpDrawable, null, null, null);
			Collections.sort(displays);
			ascendingSort = true;

			TextView sizeView = (TextView) findViewById(R.id.ApplicationActivityMemColumn);

			if (sizeView != null)
			{
				sizeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}

		updateView();
	}

	public void onRefreshClick(View v)
	{
		updateTaskList();
	}

	/**
	 * Mirror of onNameColumnClick for memory, with IconTextMemSortComparator ascending and
	 * IconTextDescendingMemSortComparator descending; ascendingSort is shared, so the first click
	 * here overwrites the value left by the name column.
	 */
	public void onMemColumnClick(View v)
	{
		TextView textView = (TextView) v;
		Drawable[] drawables = textView.getCompoundDrawables();
		Drawable arrowUpDrawable = resources.getDrawable(R.drawable.ic_arrow_up);
		Drawable arrowDownDrawable = resources.getDrawable(R.drawable.ic_arrow_down);

		if (drawables[0] != null)
		{
			if (ascendingSort == true)
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(arrowDownDrawable, null, null, null);
				Collections.sort(displays, new IconTextDescendingMemSortComparator());
				ascendingSort = false;
			}
			else
			{
				textView.setCompoundDrawablesWithIntrinsicBounds(arrowUpDrawable, null, null, null);
				Collections.sort(displays, new IconTextMemSortComparator());
				ascendingSort = true;
			}
		}
		else
		{
			textView.setCompoundDrawablesWithIntrinsicBounds(arrowUpDrawable, null, null, null);
			Collections.sort(displays, new IconTextMemSortComparator());
			ascendingSort = true;

			TextView nameView = (TextView) findViewById(R.id.ApplicationActivityNameColumn);

			if (nameView != null)
			{
				nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

		}
		updateView();
	}

	/**
	 * Shows stored exclusions in a single-choice dialog with no row preselected (-1), labelled by
	 * the packageName column. Remove deletes the picked package from the store and, if a listed
	 * row has it, clears that row's flag before the redraw; a package not listed is only logged.
	 * Remove with nothing picked just closes the cursor.
	 */
	public void showExcludeList()
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Exclude List");

		// The cursor is kept in a field because the dialog callbacks read it. It is closed right
		// away when empty, otherwise by Remove, or when the dialog is cancelled by its button, the
		// back key or a touch outside, which also drops the pick. Column 1 holds the package name.
		exclusionListCursor = mDbHelper.fetchList();

		if (exclusionListCursor.getCount() == 0)
		{
			builder.setMessage(this.getResources().getString(R.string.no_items));
			exclusionListCursor.close();
		}
		else
		{
			builder.setSingleChoiceItems(exclusionListCursor, -1, "packageName", new DialogInterface.OnClickListener()
			{

				public void onClick(DialogInterface dialog, int id)
				{
					exclusionListCursor.moveToPosition(id);
					deletionItem = exclusionListCursor.getString(1);
				}
			}).setPositiveButton(this.getResources().getString(R.string.remove), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{

					if (deletionItem != null)
					{
						mDbHelper.removeExcludedItem(deletionItem);
						IconText iconText = findIconText(deletionItem);
						if (iconText != null)
						{
							iconText.isExcluded = false;
						}
						else
						{
							Log.i(APPLICATIONLISTVIEW, "Name was not found " + deletionItem);
						}
					}

					deletionItem = null;
					exclusionListCursor.close();
					updateView();
				}
			}).setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialog.cancel();
					exclusionListCursor.close();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					deletionItem = null;
					exclusionListCursor.close();
				}
			});
		}

		builder.show();
	}

	/**
	 * Closes the exclusion store opened in onCreate, then drops displays.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mDbHelper.close();
		displays = null;
	}
}
