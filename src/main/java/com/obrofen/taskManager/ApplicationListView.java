/*
 * Shows running applications as a checkable list and lets the user end, switch to, exclude,
 * re-include or uninstall them. Every refresh goes through updateTaskList, which starts a
 * background ResourceLoaderThread. That thread rebuilds the shared displays list from
 * ProcessCollectorUtil and the exclusion database. On the UI thread, updateView then writes the
 * memory or CPU summary and binds the list again. Preferences choose between memory-only,
 * CPU-and-memory and plain modes and are re-read on every refresh. The exclusion database handle
 * is opened in onCreate, before the first load needs it, and closed in onDestroy.
 */
package com.obrofen.taskManager;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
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
import android.os.AsyncTask;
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

import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;
import java.util.List;

public class ApplicationListView
        extends ListActivity {

    /**
     * Options menu ids; each item is added in its own group and matched again in
     * onOptionsItemSelected.
     */
    private static final int MENU_EXCLUDE_LIST = 0;

    private static final int MENU_PREFERENCES = 1;

    private static final int MENU_INFO = 2;

    /**
     * These labels are both the text shown in dialogs and menus and the values the click listeners
     * compare against, so changing one string changes both uses.
     */
    private static final String SWITCHTO = "Switch To";

    private static final String ENDTASK = "End Task";

    private static final String EXCLUDE = "Exclude";

    private static final String INCLUDE = "Remove Exclusion";

    private static final String UNINSTALL = "Uninstall";

    private static final String CANCEL = "Cancel";

    /**
     * Appended to KEY_SHOWONCE, so the change log is shown once per version value:
     * "key_showChangeDialog" plus "2.6" gives the flag key "key_showChangeDialog2.6".
     */
    private static final String version = "2.6";

    /**
     * Rows of the list, replaced as a whole by the background loader and read by position from
     * clicks, menus and buttons, so a position always refers to this list as last loaded.
     */
    private ArrayList<IconText> displays = new ArrayList<IconText>(0);

    /**
     * Order matters because a dialog's which index is looked up in this array: index 0 is Switch
     * To, 1 End Task, 2 Exclude, 3 Uninstall and 4 Cancel. actions2 keeps the same order, with
     * Remove Exclusion at index 2 for excluded rows.
     */
    private String[] actions = {
            SWITCHTO, ENDTASK, EXCLUDE, UNINSTALL, CANCEL
    };

    private String[] actions2 = {
            SWITCHTO, ENDTASK, INCLUDE, UNINSTALL, CANCEL
    };

    /**
     * Spinner shown while a load runs; it is created in onCreate before the first updateTaskList
     * because onPreExecute shows it.
     */
    private ProgressDialog progressBar;

    /**
     * One builder is shared by every row tap; setItems replaces its items and listener each time.
     */
    private AlertDialog.Builder dialog;

    private List<ResolveInfo> activities;

    private PackageManager pManager;

    private ExcludedListAdapter mDbHelper;

    /**
     * State of the header check box; each toggle copies the new value onto every row.
     */
    private boolean checkAllState = false;

    private Context context;

    private Resources resources = null;

    /**
     * Packages picked in the exclude list dialog; it holds at most one entry because each pick
     * clears it first.
     */
    private ArrayList<String> deleteList = new ArrayList<String>();

    private Cursor exclusionListCursor = null;

    private AlertDialog.Builder changeLogDialog;

    private SharedPreferences sharedPreferences;

    /**
     * Filled by ProcessCollectorUtil.getRunningProcesses in CPU-and-memory mode; entry 0 is shown
     * as System and entry 1 as User in the summary.
     */
    private String[] storeCPUPercentage = new String[2];

    private ResourceLoaderThread resourceThread;

    /**
     * Display mode flags, re-read from preferences on each refresh; memory-only takes precedence
     * over CPU-and-memory, and with both false only the process count is shown.
     */
    private boolean getMemoryOnly = false;

    private boolean getCpuAndMemory = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.applistview);
        mDbHelper = new ExcludedListAdapter(this);
        sharedPreferences = getSharedPreferences(ConstantsUtil.PREF_NAME, Context.MODE_PRIVATE);
        getMemoryOnly = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_MEM_ONLY, false);
        getCpuAndMemory = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_CPU_AND_MEM, true);
        // The change log opens at start until the Cancel button of that dialog sets this version's
        // flag.
        if (!sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOWONCE + version, false)) {
            showChangeLogDialog();
        }

        // It must be open before updateTaskList at the end of onCreate, since the loader reads
        // exclusions through it.
        mDbHelper.open(); // open db handler!
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());
        resources = getResources();
        ImageView checkAll = (ImageView) findViewById(R.id.checkAll);
        checkAll.setMinimumHeight(35);
        checkAll.setMinimumWidth(35);
        // On a new activity checkAllState starts false, so the unchecked image is the one set
        // here.
        if (checkAllState) {
            checkAll.setImageDrawable(resources.getDrawable(R.drawable.checked_orig));
        } else {
            checkAll.setImageDrawable(resources.getDrawable(R.drawable.uncheck_orig));
        }
        checkAll.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ImageView view = (ImageView) v;

                if (checkAllState) {
                    view.setImageDrawable(resources.getDrawable(R.drawable.uncheck_orig));
                } else {
                    view.setImageDrawable(resources.getDrawable(R.drawable.checked_orig));
                }
                checkAllState = !checkAllState; // toggle it!

                // The new state goes to every row, excluded ones included; updateView binds the
                // list again so the boxes redraw.
                for (int i = 0; i < displays.size(); i++) {
                    IconText currentLine = displays.get(i);
                    currentLine.setChecked(checkAllState);
                }
                updateView();
            }
        });
        // Refresh only reloads; it ends nothing.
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
                IconText taskManagerIconText = null;
                // Only checked, non-excluded rows of other packages are ended in this loop; the
                // task manager's own row is set aside.
                for (int i = 0; i < displays.size(); i++) {
                    IconText currentLine = displays.get(i);
                    String packageName = getPackageName(currentLine);
                    if (packageName.equals(ConstantsUtil.TM_PACKAGENAME)) {
                        taskManagerIconText = currentLine;
                    } else if (currentLine.isChecked()) {
                        if (!displays.get(i).isExcluded()) {
                            am.restartPackage(packageName);
                        }
                    }
                }
                // the task manager itself is ended last
                if (taskManagerIconText != null && taskManagerIconText.isChecked()) {
                    am.restartPackage(getPackageName(taskManagerIconText));
                }
                // Reloads so that ended processes drop out of the list.
                updateTaskList();
            }

        });

        Button endAllButton = (Button) findViewById(R.id.endAll);
        endAllButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Any failure while ending is shown as a toast with its message, and the list is
                // reloaded either way.
                try {
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    IconText taskManagerIconText = null;
                    // Check boxes are ignored here: every row that is not excluded is ended, and
                    // the own package is held back until the loop is done.
                    for (int i = 0; i < displays.size(); i++) {
                        IconText iconText = displays.get(i);
                        String packageName = getPackageName(iconText);
                        if (packageName.equals(ConstantsUtil.TM_PACKAGENAME)) {
                            taskManagerIconText = iconText;
                        } else {
                            if (!displays.get(i).isExcluded()) {
                                am.restartPackage(packageName);
                            }
                        }
                    }
                    // The own package is ended last, and only when it is not excluded.
                    if (taskManagerIconText != null && !taskManagerIconText.isExcluded()) {
                        am.restartPackage(ConstantsUtil.TM_PACKAGENAME);
                    }
                } catch (Exception exp) {
                    Toast toast = Toast.makeText(context, exp.getLocalizedMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }
                updateTaskList();
            }
        });

        dialog = new AlertDialog.Builder(this);
        progressBar = new ProgressDialog(this);
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setMessage("Loading");
        progressBar.setIndeterminate(true);

        // Column headers follow the display mode: memory-only hides the CPU column, CPU-and-memory
        // shows both columns and the plain mode hides both.
        if (getMemoryOnly) {
            TextView cpuTextView = (TextView) findViewById(R.id.cpuColumn);
            cpuTextView.setVisibility(View.INVISIBLE);
        } else {
            if (getCpuAndMemory) {
                TextView cpuTextView = (TextView) findViewById(R.id.cpuColumn);
                cpuTextView.setVisibility(View.VISIBLE);
                TextView memTextView = (TextView) findViewById(R.id.memColumn);
                memTextView.setVisibility(View.VISIBLE);
            } else {
                TextView cpuTextView = (TextView) findViewById(R.id.cpuColumn);
                cpuTextView.setVisibility(View.INVISIBLE);
                TextView memTextView = (TextView) findViewById(R.id.memColumn);
                memTextView.setVisibility(View.INVISIBLE);
            }
        }
        dialog.setTitle("Actions");
        // Set before the first load because updateView and the End All toast use context.
        context = this;
        updateTaskList();

    }

    /**
     * The preference flags are re-read after the load starts so the headers match the current
     * mode. Any exception is logged and the screen keeps its previous content.
     */
    private void updateTaskList() {
        try {
            // pManager is assigned before the task starts because doInBackground passes it to
            // ProcessCollectorUtil.
            pManager = this.getPackageManager();
            // An AsyncTask can run only once, so each refresh makes a new one.
            resourceThread = new ResourceLoaderThread(this);
            resourceThread.execute((Object[]) null);

            getMemoryOnly = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_MEM_ONLY, false);
            getCpuAndMemory = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_CPU_AND_MEM, true);
            if (getMemoryOnly) {
                TextView cpuTextView = (TextView) findViewById(R.id.cpuColumn);
                cpuTextView.setVisibility(View.INVISIBLE);
                TextView memTextView = (TextView) findViewById(R.id.memColumn);
                memTextView.setVisibility(View.VISIBLE);
            } else {
                if (getCpuAndMemory) {
                    TextView cpuTextView = (TextView) findViewById(R.id.cpuColumn);
                    cpuTextView.setVisibility(View.VISIBLE);
                    TextView memTextView = (TextView) findViewById(R.id.memColumn);
                    memTextView.setVisibility(View.VISIBLE);
                } else {
                    TextView cpuTextView = (TextView) findViewById(R.id.cpuColumn);
                    cpuTextView.setVisibility(View.INVISIBLE);
                    TextView memTextView = (TextView) findViewById(R.id.memColumn);
                    memTextView.setVisibility(View.INVISIBLE);
                }
            }
            // This adapter may still wrap the previous displays list; onPostExecute calls
            // updateView, which binds the newly loaded one.
            setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
        } catch (Exception e) {
            Log.e("AdvancedTaskManager", "Error executing linux command", e);
        }
    }

    /**
     * Builds the summary line from free memory and the display mode, then binds the adapter to
     * displays again.
     */
    private void updateView() {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        StringBuffer summaryText = new StringBuffer();

        getMemoryOnly = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_MEM_ONLY, false);
        getCpuAndMemory = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_CPU_AND_MEM, true);
        if (getMemoryOnly) {
            summaryText.append("Free MEM:");
            // Integer division uses 1,000,000 bytes per MB, so an availMem of 157,286,400 gives
            // "157MB".
            summaryText.append(memInfo.availMem / 1000000 + "MB");
            summaryText.append(", ");
            summaryText.append(" ");
            // A memory-only example reads "Free MEM:157MB,  Number of processes:12".
            summaryText.append("Number of processes:");
            summaryText.append(displays.size());
        } else {
            if (getCpuAndMemory) {
                summaryText.append("Free MEM:");
                summaryText.append(memInfo.availMem / 1000000 + "MB");
                summaryText.append(", ");
                summaryText.append(" ");
                // The CPU strings are whatever the last CPU-and-memory load stored; before such a
                // load both entries are null.
                summaryText.append("System:");
                summaryText.append(storeCPUPercentage[0]);
                summaryText.append(",  ");
                summaryText.append("User:");
                summaryText.append(storeCPUPercentage[1]);
                summaryText.append(",  ");
            } else {
                // The plain mode shows only the row count.
                summaryText.append("Number of processes:");
                summaryText.append(displays.size());
            }
        }

        TextView summaryTextView = (TextView) findViewById(R.id.summaryText);
        summaryTextView.setText(summaryText.toString());
        this.setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
    }

    /**
     * Every item is added whatever the row's exclusion state; ids 1 to 5 are matched in
     * onContextItemSelected.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Actions");
        menu.add(0, 1, 0, SWITCHTO);
        menu.add(0, 2, 0, ENDTASK);
        menu.add(0, 3, 0, EXCLUDE);
        menu.add(0, 4, 0, INCLUDE);
        menu.add(0, 5, 0, UNINSTALL);
    }

    public boolean onContextItemSelected(MenuItem item) {
        // The row position comes from the adapter's menu info; ids not in the switch go to the
        // superclass.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        boolean result;
        int itemPosition = info.position;

        switch (item.getItemId()) {
            case 1:
                switchToApplication(itemPosition);
                result = true;
                break;
            case 2:
                killProcess(itemPosition);
                result = true;
                break;
            case 3:
                excludeItem(itemPosition);
                result = true;
                break;
            case 4:
                removeExcludedItem(itemPosition);
                result = true;
                break;
            case 5:
                uninstallApplication(itemPosition);
                result = true;
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Stores the package in the exclusion database and unchecks the row so the End button passes
     * it over. Rows already excluded are left as they are, but the view is still redrawn.
     */
    private void excludeItem(int position) {
        IconText iconText = displays.get(position);
        if (!iconText.isExcluded()) {
            String packageName = getPackageName(iconText);
            mDbHelper.createNewExcludedItem(packageName);
            iconText.setExcluded(true);
            iconText.setChecked(false);
        }
        updateView();
    }

    /**
     * Finds the first activity answering ACTION_MAIN whose package matches the row and starts it
     * in a new task. If none matches, the intent is started with no component set.
     */
    private void switchToApplication(int position) {

        activities = pManager.queryIntentActivities(new Intent(Intent.ACTION_MAIN), 0);
        if (displays == null) {
            updateTaskList();
        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        for (int i = 0; i < activities.size(); i++) {
            ActivityInfo actInfo = activities.get(i).activityInfo;
            if (getPackageName(position).equals(actInfo.packageName)) {
                intent.setClassName(actInfo.packageName, actInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            }
        }
        startActivity(intent);
    }

    /**
     * Ends the row's package without looking at exclusion, then reloads the list.
     */
    public void killProcess(int position) {
        String packageName = getPackageName(position);
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(packageName);

        // Update view
        updateTaskList();

    }

    private String getPackageName(int position) {
        return getPackageName(displays.get(position));
    }

    /**
     * When a row has no stored package name, its label is used instead, so such rows are addressed
     * by their text.
     */
    private String getPackageName(IconText iconText) {
        String packageName = iconText.getPackageName();

        if (packageName == null) {
            packageName = iconText.getText(); // if we could not found a
            // name we have package name.
        }
        return packageName;
    }

    /**
     * Opens the system uninstall screen for a "package:" URI built from the row's package name.
     */
    private void uninstallApplication(int position) {
        String packageName = getPackageName(position);
        Intent intent = new Intent(Intent.ACTION_DELETE);
        Uri data = Uri.fromParts("package", packageName, null);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Acts only on excluded rows, so the view is redrawn only when something changed.
     */
    private void removeExcludedItem(int position) {
        IconText iconText = displays.get(position);
        if (iconText.isExcluded()) {
            String packageName = getPackageName(iconText);
            mDbHelper.removeExcludedItem(packageName);
            iconText.setExcluded(false);
            updateView();
        }
    }

    /**
     * Excluded rows get the list with Remove Exclusion. The listener keeps the tapped position so
     * the chosen action applies to that row.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        IconText iconText = displays.get(position);
        if (iconText.isExcluded()) {
            dialog.setItems(actions2, new DialogOnClickListener2(position));
        } else {
            dialog.setItems(actions, new DialogOnClickListener(position));
        }
        dialog.show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_EXCLUDE_LIST, 0, "Exclude List").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        menu.add(1, MENU_PREFERENCES, 1, "Preferences").setIcon(android.R.drawable.ic_menu_preferences);
        menu.add(2, MENU_INFO, 2, "Change Log").setIcon(android.R.drawable.ic_menu_info_details);

        return true;
    }

    /**
     * Ids that are not matched return false, so the menu event is not consumed.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {

            case MENU_EXCLUDE_LIST:
                showExcludeList();
                result = true;
                break;
            case MENU_PREFERENCES:
                launchPreferences();
                result = true;
                break;
            case MENU_INFO:
                showChangeLogDialog();
                result = true;
                break;
        }
        return result;
    }

    /**
     * The dialog is built once and reused. Only its Cancel button marks this version's log as
     * seen; closing it another way leaves the flag unset, so the log shows again on the next
     * start.
     */
    private void showChangeLogDialog() {
        if (changeLogDialog == null) {
            changeLogDialog = new AlertDialog.Builder(this);
            changeLogDialog.setTitle("Change Log");
            StringBuilder text = new StringBuilder("Version 2.6\n");
            text.append("1) Added CPU and Memory information view onto the list of running apps.\n\n");
            text
                    .append("2) Added numerous settings control to change the view content such as memory, cpu, and tabs.  Accessible through Menu+Preferences. \n\n");
            text
                    .append("3) Added automatic end-all capabilities onto wigdget which automatically runs every two hours.  Configurable interval will be provided in next update. \n\n");
            text.append("4) Removed text off of widget.");
            changeLogDialog.setMessage(text.toString());

            changeLogDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    if (!sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOWONCE + version, false)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean(ConstantsUtil.KEY_SHOWONCE + version, true);
                        editor.commit();
                    }
                    dialog.cancel();
                }
            });
        }
        changeLogDialog.show();
    }

    private void launchPreferences() {
        // Preference changes take effect on the next refresh, when the flags are read again.
        Intent intent = new Intent(context, PreferencesActivity.class);
        startActivity(intent);
    }

    /**
     * Linear search by package name, with the label fallback; returns the first matching row or
     * null.
     */
    private IconText findIconText(String packageName) {
        for (int i = 0; i < displays.size(); i++) {
            if (getPackageName(i).equals(packageName)) {
                return displays.get(i);
            }
        }
        return null;
    }

    /**
     * The cursor is kept in a field because the button listeners use it, and it is closed on the
     * empty case, on Remove and when the dialog is cancelled.
     */
    public void showExcludeList() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exclude List");
        exclusionListCursor = mDbHelper.fetchList();
        if (exclusionListCursor.getCount() == 0) {
            builder.setMessage("No Items");
            exclusionListCursor.close();
        } else {

            // Index -1 starts with no row picked, and the "packageName" column supplies each
            // item's label.
            builder
                    .setSingleChoiceItems(exclusionListCursor, -1, "packageName",
                            new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            exclusionListCursor.moveToPosition(id);
                            // A tap replaces the pick, so only the row picked last is removed.
                            // Column index 1 is read as the package name.
                            deleteList.clear();
                            deleteList.add(exclusionListCursor.getString(1));
                        }
                    }).setPositiveButton("Remove", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // Removes each picked package from the database and clears the
                            // exclusion mark of its row before the view is redrawn.
                            for (int i = 0; i < deleteList.size(); i++) {
                                mDbHelper.removeExcludedItem(deleteList.get(i));
                                // excluded packages that are not running have no list entry
                                IconText iconText = findIconText(deleteList.get(i));
                                if (iconText != null) {
                                    iconText.setExcluded(false);
                                }
                            }
                            deleteList.clear();
                            exclusionListCursor.close();
                            updateView();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            exclusionListCursor.close();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            // Cancel, the back key and a touch outside drop the pick.
                            deleteList.clear();
                            exclusionListCursor.close();
                        }
                    });
        }
        builder.show();
    }

    /**
     * Handles taps in the action dialog of a row that is not excluded; which indexes actions, and
     * Cancel or any unmatched item only dismisses the dialog.
     */
    protected class DialogOnClickListener
            implements DialogInterface.OnClickListener {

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
                dialog.dismiss(); // nothing
            }
        }

    } // End of DialogOnClickListener class

    /**
     * Same handling for excluded rows, indexed by actions2, where Remove Exclusion takes the place
     * of Exclude.
     */
    protected class DialogOnClickListener2
            implements DialogInterface.OnClickListener {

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
                dialog.dismiss(); // nothing
            }
        }

    } // End of DialogOnClickListener2 class

    /**
     * Loads the running application list in the background.
     */
    public class ResourceLoaderThread
            extends AsyncTask {
        /**
         * Context passed to ProcessCollectorUtil; it hides the activity's field of the same name.
         */
        private Context context;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the spinner is visible during
            // the load.
            progressBar.show();
            super.onPreExecute();
        }

        ResourceLoaderThread(Context context) {
            this.context = context;
        }

        /**
         * Runs off the UI thread and chooses the data source by mode. Memory-only asks for memory
         * figures, CPU-and-memory also fills storeCPUPercentage, and the plain mode passes a null
         * list. If an exception is thrown, it is logged and displays keeps its earlier rows.
         */
        protected Object doInBackground(Object... params) {
            try {
                getMemoryOnly = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_MEM_ONLY, false);
                getCpuAndMemory = sharedPreferences.getBoolean(ConstantsUtil.KEY_SHOW_CPU_AND_MEM, true);
                ArrayList<IconText> topDisplayList = null;
                if (getMemoryOnly) {
                    topDisplayList = ProcessCollectorUtil.getMemoryOnlyForRunningApplications(context);
                } else {
                    if (getCpuAndMemory) {
                        topDisplayList = ProcessCollectorUtil.getRunningProcesses(context, storeCPUPercentage);
                    }
                }
                displays = ProcessCollectorUtil.getRunningApplications(context, pManager, mDbHelper, topDisplayList,
                        getMemoryOnly);
            } catch (Exception e) {
                Log.e("AdvancedTaskManager", "Error while loading up list", e);
            }
            return null;

        }

        @Override
        protected void onPostExecute(Object result) {

            progressBar.cancel();
            super.onPostExecute(result);
            updateView();
        }

    } // End of ResourceLoaderThread

    /**
     * Closes the exclusion database opened in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDbHelper.close();
    }
}
