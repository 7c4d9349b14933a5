package com.obrofen.taskManager.ui.application.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;

import com.obrofen.taskManager.ApplicationHolder;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.application.preferences.alwaysapps.AutomaticEndAllListAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

/**
 * This class is used to show the users items (Applications) in a list, where the
 * user can select and delete some of the items in the list or add new ones
 * by choosing them from the list of installed applications. This is
 * used to store the users list of applications to be ended automatically.
 */
public class ListCheckboxActivity extends AlertDialog.Builder {

	private ArrayList<String> deletionList = new ArrayList<String>();

	private Context context;

	private AlertDialog.Builder mainDialog;

	private Cursor cursor;
	private AutomaticEndAllListAdapter dbAdapter;
	private DialogInterface.OnClickListener selectOnClickListener;
	private ArrayList<ApplicationHolder> allItemsList;
	private String[] allItemNamesList;
	private ArrayList<ApplicationHolder> addItemsList = new ArrayList<ApplicationHolder>();

	public ListCheckboxActivity(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public AlertDialog create() {
		Resources res = context.getResources();
		// Listeners call mainDialog.create() to rebuild this same builder, which reopens the
		// database and reloads the cursor so the list shows the current rows.
		mainDialog = this;
		// A rebuilt dialog starts with no row picked.
		deletionList.clear();
		dbAdapter = new AutomaticEndAllListAdapter(context);
		selectOnClickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				// A tap replaces the pick with the row's column 2 value, so Remove deletes only the
				// row picked last.
				cursor.moveToPosition(id);
				deletionList.clear();
				deletionList.add(cursor.getString(2));

			}

		};
		dbAdapter.open();
		cursor = dbAdapter.fetchList();

		setTitle(res.getString(R.string.apps_to_be_auto_ended));

		if (cursor.getCount() == 0) {
			setMessage(res.getString(R.string.no_items));
		} else {
			// A message left by an earlier empty list would hide the rows.
			setMessage(null);
			// -1 leaves no row preselected, and row labels come from the app_label column.
			setSingleChoiceItems(cursor, -1, "app_label", selectOnClickListener)
					.setNeutralButton(res.getString(R.string.remove_items),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									// The adapter was closed at the end of create(), so it is
									// reopened before deleting.
									dbAdapter.open();
									for (int i = 0; i < deletionList.size(); i++) {
										dbAdapter.removeItem(deletionList.get(i));
									}
									deletionList.clear();
									dbAdapter.close();
									mainDialog.create().show();
								}

							});
		}

		setCancelable(true).setPositiveButton(res.getString(R.string.add_items),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// Each add dialog starts with no picks, so picks from one that was cancelled
						// are not stored.
						addItemsList.clear();
						allItemsList = ProcessCollectorUtil
								.getAllApplicationNames(context);

						ArrayList<String> currentItems = new ArrayList<String>();
						dbAdapter.open();
						Cursor cursor = dbAdapter.fetchList();
						// Without this guard an empty cursor never reports isLast and moveToNext
						// keeps failing, so the loop would not end.
						if (cursor.getCount() > 0) {
							// The cursor starts before the first row, so it moves first and stops
							// once the last row has been read.
							while (!cursor.isLast()) {
								cursor.moveToNext();
								currentItems.add(cursor.getString(1));
							}
						}
						cursor.close();
						
						// Only offer applications that are not in the list yet. allItemsList keeps
						// just those, so that 'which' still matches it.
						for (int i = allItemsList.size() - 1; i >= 0; i--) {
							String name = allItemsList.get(i).appName;
							if (currentItems.contains(name)) {
								allItemsList.remove(i);
							}
						}
						allItemNamesList = new String[allItemsList.size()];
						for (int i = 0; i < allItemNamesList.length; i++) {
							allItemNamesList[i] = allItemsList.get(i).appName;
						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						 builder.setPositiveButton(context.getResources().getString(
										R.string.add),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dbAdapter.open();
										for (int i = 0; i < addItemsList.size(); i++) {
											ApplicationHolder applicationHolder = addItemsList
													.get(i);
											dbAdapter.createNewItem(
													applicationHolder.packageName,
													applicationHolder.appName);
										}
										addItemsList.clear();
										dbAdapter.close();
										mainDialog.create().show();
									}
								}).setNegativeButton(context.getResources().getString(
										R.string.cancel),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										dbAdapter.close();
										mainDialog.create().show();
									}
								}).setMultiChoiceItems(allItemNamesList, null,
								new DialogInterface.OnMultiChoiceClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										// which indexes allItemsList directly because
										// allItemNamesList keeps the same positions.
										if (isChecked)
											addItemsList.add(allItemsList.get(which));
										else
											addItemsList.remove(allItemsList.get(which));
									}
								}).setTitle(
								context.getResources().getString(R.string.add_items));
						builder.show();
						// show() does not wait for the user, and each button handler reopens the
						// adapter itself.
						dbAdapter.close();
					}
				}).setNegativeButton(res.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// Each button handler reopens the adapter when it needs it.
		dbAdapter.close();

		return super.create();
	}

}
