package com.obrofen.taskManager.taskManager2.ui.widgets;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.activities.HomeActivity;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;

import java.util.ArrayList;

/**<b><br> com.obrofen.taskManager.taskManager2.ui.widgets
 * <br> ProgressListActivityWidget
 * <br> 
 * <br> A list activity that fills its list in portions on a background task.
 * <br>	- Override onGetListBackgroundTask(Context) and return a populated IconText ArrayList
 * <br> 	- Override the optional methods if you wish (for example enableProgressBar to show a progressbar
 * <br>		on your layout, onTaskPreExecute, onTaskPostExecute and onListItemAction)
 * <br> - The list view is registered for a context menu
 */
public abstract class ProgressListActivityWidget extends ListActivity implements AdapterView.OnItemClickListener,
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{
	protected PackageManager pManager;

	protected UpdateTaskListThread taskThread;
	
	protected ArrayList<IconText> displays = new ArrayList<IconText>();
	
	// Default boolean value to safely check all
	protected boolean checkAllState = false; 
	
	// Default resources object
	protected Resources resources = null; 
	
	// sdk version of the device
	public int sdk_version = Integer.parseInt(Build.VERSION.SDK); 
	
	//registers if list is already complete since startIndex is at max
	protected boolean listIsComplete = false; 
	
	// This variable determines the length of the list at a single initResourceThread pass
	protected int PORTION_SIZE = 15;
	
	// This variable determines the starting number for every portion
	protected int portionStartNum = 0;
	
	// This variable determines when to terminate the algorithm
	protected int portionEndNum = 0;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Cached for onCheckAllClick, which fetches checkbox drawables from it; it stays null
		// until onCreate has run.
		resources = getResources();
		pManager = getPackageManager();
		
        // The list view used here is the one ListActivity supplies, so this must follow
        // super.onCreate.
        registerForContextMenu(getListView());      
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description:  When the user backs out of an activity, return to the existing home
	 			activity instead of another instance of it.
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// CLEAR_TOP brings an existing HomeActivity in the task forward and closes the activities
		// above it, instead of stacking a new copy.
		Intent mainMenuIntent = new Intent(this, HomeActivity.class);
		mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mainMenuIntent);
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description: This method will be called every time user wants to either uncheck or check all
 			since one checkbox is being used for global check/uncheck
	 */
	public void onCheckAllClick(View v) {
		
	    // check state
		ImageView image = (ImageView) v;
    	// The image chosen is the state after the toggle below: when everything is currently
    	// checked, the unchecked image is shown.
    	if (checkAllState)
        	image.setImageDrawable(resources.getDrawable(R.drawable.uncheck2));
        else
        	image.setImageDrawable(resources.getDrawable(R.drawable.checked2));
    
    	// toggle button
    	checkAllState = !checkAllState;
    	
        // update checked
    	for (int i = 0; i < displays.size(); ++i)
    	{
    		// Excluded entries are set too; this differs from the per-row checkbox, which ignores
    		// taps on excluded items.
    		IconText currentLine = displays.get(i);
    		currentLine.isChecked = checkAllState;	
    	}
    	
    	// update display
    	onRefreshDisplayOnly();
    }

	public void onButtonRefreshClick(View v) {
		onRefreshList();
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description: like refresh click, but provided for others to call also
 			to refresh. The view version shouldnt be used anywhere else.
	 */
	
	public void onRefreshList() {
		
		// renew
		listIsComplete = false;
		// The offset and the rows start again, and a pass still running is cancelled, so that it
		// neither adds its portion nor starts another pass.
		portionStartNum = 0;
		displays.clear();
		if (taskThread != null)
			taskThread.cancel(false);
		
		// revive thread
		enableProgressBar(true);		
		initResourceThread();
		
		// The adapter wraps the same displays list that each pass fills, so later portions
		// appear when onRefreshDisplayOnly rebuilds it.
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description:  Returns to the launcher screen, clearing the activities on top of it.
	 */
	public void onHomeClick(View v)
	{
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
    
	public void onRefreshClick(View v)
	{
		onRefreshList();
	}

	public void enableProgressBar(boolean on) {}
	
	public void onRefreshDisplayOnly() {
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}
	
	public String getPackageName(int index) {
		return getPackageName(this.displays.get(index));
	}
	
	/**
	 * Falls back to the display text when the item has no package name.
	 */
	public String getPackageName(IconText iconText) {
		String packageName = iconText.packageName;
		
		if (packageName == null)
			packageName = iconText.mText;
	 
		return packageName;
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description: Passes the clicked item to onListItemAction and refreshes the display.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
				
        // position is used as an index into displays, so the list adapter must be backed by that
        // same list in the same order.
        IconText iconText = displays.get(position);
        onListItemAction(iconText);
        
		// then update display
		onRefreshDisplayOnly();
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description: Initiate and start the background thread
	 */
	public void initResourceThread(){
		// An AsyncTask instance can run only once, so each portion gets a new task.
		taskThread = new UpdateTaskListThread(this);
		taskThread.execute((Object[]) null);
	}
	
	public void onTaskPreExecute(){}
	
	public void onTaskPostExecute(){}

	public void onListItemAction(IconText iconText){}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

	/**
	 * Runs on a background thread once per portion; portionStartNum holds the offset of the
	 * current portion. The returned items are appended to displays on the UI thread.
	 */
	public abstract ArrayList<IconText> onGetListBackgroundTask(Context context) throws Exception;
	
	/**<b><br> com.obrofen.taskManager.taskManager2.ui.widgets
	 * <br> ProgressListActivityWidget.UpdateTaskListThread
	 * <br>
	 */
	public class UpdateTaskListThread extends AsyncTask
	{
        private Context context;
        
		UpdateTaskListThread(Context context) 
		{
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			// The subclass hook runs on the UI thread before the background work starts.
			onTaskPreExecute();
			super.onPreExecute();
		}
		
		@Override
		protected Object doInBackground(Object ... objects) {
			try {
				
				// Implemented by the sublcasses; the portion is added to displays on the UI thread.
				return onGetListBackgroundTask(context);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object res) {
			// Runs on the UI thread. After each portion the adapter is rebuilt, and then either
			// the progress bar is hidden or the next portion is started.
			super.onPostExecute(res);
			// A failed pass (an exception or a null list) ends the list, so that a loader that
			// keeps failing is not restarted without end.
			if (res == null)
				listIsComplete = true;
			else {
		    	displays.addAll((ArrayList<IconText>) res);
		    	
				// if portion algorithm occurs
				portionStartNum += PORTION_SIZE;
				// Example: PORTION_SIZE 15 and portionEndNum 40 give passes ending at 15, 30 and
				// 45, and the third marks the list complete. With portionEndNum left at 0, the
				// first pass completes it.
				if (portionStartNum == portionEndNum || portionStartNum > portionEndNum)
					listIsComplete = true;
			}
			onTaskPostExecute();
			onRefreshDisplayOnly();
			if (listIsComplete)
				enableProgressBar(false);
			else
				initResourceThread();
		}
	}
}
