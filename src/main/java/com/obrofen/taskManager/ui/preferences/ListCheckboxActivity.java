/*
 * Builds a dialog that lists the applications stored through AutomaticEndAllListAdapter and lets
 * the user remove one of them or add more from the applications ProcessCollectorUtil returns. Each
 * call to create re-queries the adapter and resets the dialog's title, message, list and buttons.
 * The remove, add and add-cancel buttons end by calling create().show() on this same builder, so
 * the reopened dialog shows the current table. The fields carry state between these callbacks: the
 * cursor behind the list, the single pick waiting for removal, and the applications offered and
 * checked in the add dialog.
 */
package com.obrofen.taskManager.ui.preferences;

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

public class ListCheckboxActivity extends AlertDialog.Builder {

    private Context context;
    /**
     * Set to this builder in create; the button callbacks use it to rebuild and reshow the dialog
     * after a change.
     */
    private AlertDialog.Builder mainDialog;
    private DialogInterface.OnClickListener selectOnClickListener;
    private AutomaticEndAllListAdapter dbAdapter;
    /**
     * Backs the main dialog's list; the pick listener reads the chosen row from it by position,
     * and each create replaces it.
     */
    private Cursor cursor;
    /**
     * Holds at most one value, because each pick replaces the last one and removal empties the
     * list.
     */
    private ArrayList<String> deletionList = new ArrayList<String>();

    /**
     * Labels shown in the add dialog; index i names allItemsList.get(i), which the multi-choice
     * listener relies on.
     */
    private String[] allItemNamesList;
    private ArrayList<ApplicationHolder> allItemsList;
    /**
     * Applications checked in the add dialog; they are stored only when its Add button is pressed.
     */
    private ArrayList<ApplicationHolder> addItemsList = new ArrayList<ApplicationHolder>();

    public ListCheckboxActivity(Context ctx) {
        super(ctx);
        this.context = ctx;

    }

    /**
     * super.create runs only after every title, message, list and button is set, because the
     * dialog takes the builder's settings at that point.
     */
    @Override
    public AlertDialog create() {
        Resources resources = context.getResources();
        mainDialog = this;
        // A rebuilt dialog starts with no row picked.
        deletionList.clear();

        dbAdapter = new AutomaticEndAllListAdapter(context);
        selectOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The id is the row position, because the list is bound to this cursor. Column 2
                // of that row replaces the pick here, and removal waits for the remove button.
                cursor.moveToPosition(id);
                deletionList.clear();
                deletionList.add(cursor.getString(2));
            }
        };

        dbAdapter.open();
        cursor = dbAdapter.fetchList();
        this.setTitle(resources
                  .getString(R.string.apps_to_be_auto_ended));

        // An empty table gets a message in place of the list.
        if(cursor.getCount()==0){

            this.setMessage(resources
                    .getString(R.string.no_items));
        } else {
            // A message left by an earlier empty list would hide the rows.
            this.setMessage(null);

            // The -1 leaves no row checked at first, and the row labels come from the cursor's
            // app_label column.
            this.setSingleChoiceItems(cursor, -1, "app_label", selectOnClickListener)
            .setNeutralButton(resources
      .getString(R.string.remove_items), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // The adapter is opened again because create closes it once the dialog is built.
            dbAdapter.open();
            for (int i = 0; i < deletionList.size(); i++) {
                dbAdapter.removeItem(deletionList.get(i));
            }
            deletionList.clear();
            dbAdapter.close();
            // Calling create again re-queries the table, so the removed row is gone from the
            // reopened dialog.
            mainDialog.create().show();
        }
    });
        }

        this.setCancelable(true).setPositiveButton(resources
        .getString(R.string.add_items), new DialogInterface.OnClickListener()
{

public void onClick(DialogInterface dialog, int id) {
    // Each add dialog starts with no picks, so picks from one that was cancelled are not stored.
    addItemsList.clear();
    // A fresh list is fetched on every press, because earlier presses removed stored applications
    // from the old one.
    allItemsList = ProcessCollectorUtil.getAllApplicationNames(context);

                //Fetch all items currently in the database.
                ArrayList<String> currentItems= new ArrayList<String>();
                dbAdapter.open();
                Cursor tempCursor = dbAdapter.fetchList();
                // The guard matters because with no rows isLast stays false and the loop would
                // read past the end. The loop steps from before the first row to the last and
                // collects column 1 of each row, the value compared with application names below.
                if(tempCursor.getCount()>0){
                    while(!tempCursor.isLast()){
                        tempCursor.moveToNext();

                        currentItems.add(tempCursor.getString(1));
                    }
                }
                // Only the temporary cursor is closed here; the adapter stays open until the add
                // dialog has been shown.
                tempCursor.close();

                // Apps already stored are dropped from allItemsList, so index i of the names always
                // matches index i in allItemsList.
                for (int i = allItemsList.size() - 1; i >= 0; i--) {

                    String name = allItemsList.get(i).appName;

                    if(currentItems.contains(name)){
                        allItemsList.remove(i);
                    }
                }
                // Array sized to hold every application name offered
                allItemNamesList = new String[allItemsList.size()];
                for (int i = 0; i < allItemNamesList.length; i++) {
                    allItemNamesList[i]=allItemsList.get(i).appName;
                }
                AlertDialog.Builder addDialog = new AlertDialog.Builder(context);

                // Add writes each checked application with its package name and app name, then
                // rebuilds the main dialog so the new rows appear.
                addDialog.setPositiveButton(context.getResources().getString(R.string.add),
                        new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int id)
                    {
                        dbAdapter.open();
                        ApplicationHolder holder;
                        for (int i = 0; i < addItemsList.size(); i++)
                        {
                            holder=addItemsList.get(i);
                            dbAdapter.createNewItem(holder.packageName, holder.appName);
                        }
                        addItemsList.clear();
                        dbAdapter.close();
                        mainDialog.create().show();
                    }

                }).setNegativeButton(context.getResources()
                        .getString(R.string.cancel), new DialogInterface.OnClickListener()
                {

                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        dbAdapter.close();
                        // Cancelling returns to a rebuilt main dialog with nothing stored.
                        mainDialog.create().show();
                    }

                }).setMultiChoiceItems(allItemNamesList, null,
                        new DialogInterface.OnMultiChoiceClickListener()
                {

                    // which indexes allItemNamesList and therefore allItemsList, since both were
                    // filled in the same order. Unchecking uses remove(Object), which finds the
                    // holder because checking added that same object.
                    public void onClick(DialogInterface dialog, int which, boolean isChecked)
                    {
                        if (isChecked)
                        {
                            // If the user checked the item, add it to the
                            // selections
                            addItemsList.add(allItemsList.get(which));

                        }
                        else
                        {
                            // Otherwise, remove it from the selections
                            addItemsList.remove(allItemsList.get(which));
                        }
                    }
                }).setTitle(context.getResources().getString(R.string.add_items))
                .show();

                // Close the db connection
                dbAdapter.close();

}

}).setNegativeButton(resources
        .getString(R.string.cancel), new DialogInterface.OnClickListener() {
    // Cancel on the main dialog only closes it; nothing is reopened.
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
});

dbAdapter.close();
return super.create();
}

}
