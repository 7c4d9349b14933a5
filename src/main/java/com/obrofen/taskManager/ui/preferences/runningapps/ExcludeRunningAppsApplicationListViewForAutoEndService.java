/*
 * Lets the user edit a stored list of application packages, kept in the table behind
 * ExcludeRunningAppsAdapterForAutoEndService. To load, updateTaskList opens the database and
 * passes a cursor to ResourceLoaderCurrentItemsThread. That task builds IconText rows in the
 * background, then closes the database and swaps in the new displays. The add button runs
 * ResourceLoaderThread to fetch the full application list from ProcessCollectorUtil, then
 * createAddDialog offers only apps not yet displayed and inserts the ones picked. The remove
 * button deletes each checked row and reloads.
 */
package com.obrofen.taskManager.ui.preferences.runningapps;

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
	 * Opened and closed around each batch of work. Each open() makes a new helper, so every open
	 * is matched by one close.
	 */
	private ExcludeRunningAppsAdapterForAutoEndService dbAdapter;

	/**
	 * Swapped for a new list after each finished reload. containsItem and the remove button read
	 * it, so it reflects the table only as of the last load.
	 */
	private ArrayList<IconText> displays = new ArrayList<IconText>(10);

	/**
	 * Shared by both loader tasks: shown before the background work and cancelled after it.
	 */
	private ProgressDialog progressBar;

	/**
	 * Written by ResourceLoaderThread in doInBackground and read only by createAddDialog, which
	 * onPostExecute calls after that write.
	 */
	private ArrayList<ApplicationHolder> allItemsList;
	/**
	 * Parallel to allItemPackagesList: the same dialog choice index picks the same app in both
	 * arrays.
	 */
	private String[] allItemNamesList;
	private String[] allItemPackagesList;

	/**
	 * Holds the picks of the open add dialog until the add button writes them to the database.
	 */
	private ArrayList<ApplicationHolder> addItemsList = new ArrayList<ApplicationHolder>();

	public class ResourceLoaderThread extends AsyncTask
	{

		private Context context;

		@Override
		protected void onPreExecute()
		{

			progressBar.show();

			super.onPreExecute();
		}

		ResourceLoaderThread(Context ctx)
		{

			this.context = ctx;
		}

		@Override
		protected Object doInBackground(Object... arg0)
		{

			allItemsList = ProcessCollectorUtil.getAllApplicationNames(context);
			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{

			progressBar.cancel();

			super.onPostExecute(result);

			// Runs on the UI thread after loading, so the dialog uses the freshly filled
			// allItemsList.
			createAddDialog(context);
		}
	}

	public class ResourceLoaderCurrentItemsThread extends AsyncTask
	{

		private Context context;
		private Cursor cursor;

		@Override
		protected void onPreExecute()
		{

			progressBar.show();

			super.onPreExecute();
		}

		ResourceLoaderCurrentItemsThread(Context ctx, Cursor cursor)
		{

			this.context = ctx;
			this.cursor = cursor;
		}

		@Override
		protected Object doInBackground(Object... arg0)
		{

			// A new list, which onPostExecute puts in place on the UI thread.
			return ProcessCollectorUtil.getCursorItems(context, new ArrayList<IconText>(), cursor);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result)
		{

			progressBar.cancel();

			super.onPostExecute(result);

			// The database closes only here, after the cursor has been read in doInBackground,
			// never earlier in updateTaskList.
			dbAdapter.close();

			displays = (ArrayList<IconText>) result;
			updateDisplayOnly();
		}
	}

	@Override
	public void onCreate(Bundle icicle)
	{

		super.onCreate(icicle);

		setContentView(R.layout.all_applications_listview);

		progressBar = new ProgressDialog(this);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage(getResources().getString(R.string.loading));
		progressBar.setIndeterminate(true);

		Button removeButton = (Button) findViewById(R.id.button_RemoveItems);
		removeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dbAdapter.open();

				for (int i = 0; i < displays.size(); i++) {

					IconText disp = displays.get(i);

					if (disp.isChecked) {

						// Removal matches on package name, so all rows sharing that package are
						// deleted.
						dbAdapter.removeItem(disp.packageName);
					}
				}
				// Closed before updateTaskList opens the database again to reload.
				dbAdapter.close();
				updateTaskList();
			}
		});

		Button addButton = (Button) findViewById(R.id.button_AddNewItems);
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ResourceLoaderThread thread = new ResourceLoaderThread(v.getContext());
				thread.execute();
			}
		});

		dbAdapter = new ExcludeRunningAppsAdapterForAutoEndService(this);

		updateTaskList();
	}

	private void createAddDialog(Context context) {
		Resources res = getResources();
		// Each add dialog starts with no picks, so picks from one that was cancelled are not stored.
		addItemsList.clear();

		// Large enough for the case where nothing is listed yet; only the first count slots are
		// set.
		int[] tempNameList = new int[allItemsList.size()];
		int count = 0;
		for (int i = 0; i < allItemsList.size(); ++i) {
			// Records the index of each app whose package is not yet displayed, keeping
			// allItemsList order.
			if (!containsItem(allItemsList.get(i).packageName)) {
				tempNameList[count] = i;
				count++;
			}
		}

		allItemNamesList = new String[count];
		allItemPackagesList = new String[count];
		count = 0;

		// Only the first allItemNamesList.length slots are filled, and index 0 can only land in
		// slot 0, so a 0 is taken only there. Example: four apps with 1 and 3 already listed give
		// [0, 2, 0, 0], and only apps 0 and 2 are copied.
		for (int i = 0; i < allItemNamesList.length; i++) {
			int temp = tempNameList[i];

			if (i == 0 && temp == 0) {
				allItemNamesList[count] = allItemsList.get(temp).appName;
				allItemPackagesList[count] = allItemsList.get(temp).packageName;
				count++;
			}
			if (temp != 0) {
				allItemNamesList[count] = allItemsList.get(temp).appName;
				allItemPackagesList[count] = allItemsList.get(temp).packageName;
				count++;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setPositiveButton(res.getString(R.string.add), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dbAdapter.open();

				for (int i = 0; i < addItemsList.size(); i++) {
					ApplicationHolder holder = addItemsList.get(i);
					// Each pick is inserted as a new row with isChecked set to 1.
					dbAdapter.createNewItem(holder.packageName, holder.appName);
				}
				// Emptied after the insert so a later press does not insert the same picks again.
				addItemsList.clear();

				dbAdapter.close();

				updateTaskList();

				return;
			}
		}).setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		}).setMultiChoiceItems(allItemNamesList, null, new DialogInterface.OnMultiChoiceClickListener()
		{

			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked)
			{
				// whichButton indexes the filtered arrays; with the example above, whichButton 1
				// means app 2. On uncheck, the last holder with that package is removed.
				if (!isChecked) {

					ApplicationHolder tempHolder = null;
					for (int i = 0; i < addItemsList.size(); i++) {
						if (addItemsList.get(i).packageName.equals(allItemPackagesList[whichButton])) {
							tempHolder = addItemsList.get(i);
						}
					}
					if (tempHolder != null)
						addItemsList.remove(tempHolder);
				}
				else {
					ApplicationHolder holder = new ApplicationHolder();
					holder.appName = allItemNamesList[whichButton];
					holder.packageName = allItemPackagesList[whichButton];

					addItemsList.add(holder);
				}
			}
		}).setTitle(res.getString(R.string.add_items));

		builder.show();
	}

	/**
	 * Linear scan of displays by package name. Returns true at the first match and false for an
	 * empty list.
	 */
	public boolean containsItem(String string)
	{

		for (int i = 0; i < displays.size(); i++) {
			if (displays.get(i).packageName.equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The database is left open here; ResourceLoaderCurrentItemsThread closes it after building
	 * the rows.
	 */
	private void updateTaskList()
	{

		dbAdapter.open();

		Cursor cursor = dbAdapter.fetchList();

		ResourceLoaderCurrentItemsThread thread = new ResourceLoaderCurrentItemsThread(this, cursor);
		thread.execute();
	}

	private void updateDisplayOnly()
	{

		// A fresh adapter is set because displays now refers to a new list rather than the one the
		// old adapter held.
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}
}
