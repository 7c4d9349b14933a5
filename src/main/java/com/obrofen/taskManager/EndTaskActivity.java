/*
 * Ends running applications in one pass as soon as the activity is created. It asks
 * ProcessCollectorUtil for the running applications, then calls ActivityManager.restartPackage on
 * each entry not marked excluded. The app's own package is held back until every other entry has
 * been handled and is restarted last, inside a try block.
 */
package com.obrofen.taskManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.os.Bundle;

import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class EndTaskActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExcludedListAdapter mDbHelper = new ExcludedListAdapter(this);
		// The exclusion store must be open while the list is collected, because the collector
		// takes it as an argument; it is closed right after, before any package is restarted.
		mDbHelper.open();
		ArrayList<IconText> displays = null;
		displays = ProcessCollectorUtil.getRunningApplications(this, getPackageManager(),mDbHelper, null, true);
		mDbHelper.close();
		if (displays != null) { //End all applications that are not excluded, this one last
			ActivityManager am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
			IconText taskManagerIconText = null;
			for (int i = 0; i < displays.size(); i++) {
				IconText currentLine = displays.get(i);
				String packageName = currentLine.getPackageName();
				// The app's own entry is remembered here instead of restarted, and its exclusion
				// flag is never checked.
				if (!packageName.equals("com.obrofen.taskManager")) {
					if (!displays.get(i).isExcluded())
						am.restartPackage(packageName);
				}
				else
					taskManagerIconText = currentLine;
			}
			if (taskManagerIconText != null)
				try{am.restartPackage(taskManagerIconText.getPackageName());}catch(Exception e){}
		}
	}
	   
}
