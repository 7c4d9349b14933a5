/*
 * Lists installed applications that are either non-system apps or updated system apps, each with a
 * shortened label, an icon and a code-plus-data-plus-cache size, under one "Applications" root
 * node. onCreate reads the package list once and calls onRefreshList, which resets the list state,
 * cancels a running pass and starts the base class's background loader. That loader calls
 * onGetListBackgroundTask, which builds one slice of at most PORTION_SIZE entries starting at
 * portionStartNum. Each size comes from getPackageSize, which turns the asynchronous stats
 * callback into a blocking result.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.RemoteException;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.others.TreeNodeViewArrayAdapter;
import com.obrofen.taskManager.taskManager2.ui.widgets.ProgressListActivityWidget;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CurrentItemsToBackupActivity extends ProgressListActivityWidget {

	/**
	 * Written on the thread that delivers the stats callback and polled on the loading thread;
	 * volatile makes the write visible to the polling loop.
	 */
	private volatile long currentPackageSize = 0;
	private List<ApplicationInfo> applications;
	private boolean rootOnly = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_items_list);

		// GET_UNINSTALLED_PACKAGES also returns packages that were removed but kept their data, so
		// those can appear in the list as well.
		this.applications = pManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		// portionEndNum is the total package count, the end of the last slice.
		portionEndNum = applications.size();
		
		onRefreshList();
	}

	@Override
	public void onRefreshList() {
		listIsComplete = false;
		portionStartNum = 0;
		displays.clear();
		// Each load starts with the root node again; a pass still running is cancelled.
		rootOnly = true;
		if (taskThread != null)
			taskThread.cancel(false);
		enableProgressBar(true);
		initResourceThread();
		setListAdapter(new TreeNodeViewArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}
	
	@Override
	public void onRefreshDisplayOnly() {
		setListAdapter(new TreeNodeViewArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}
	
	public long getPackageSize(String packageName) throws Exception {
		PackageManager pm = getPackageManager();
	    // getPackageSizeInfo is not part of the public PackageManager API, so it is looked up by
	    // reflection; if the platform lacks it, the lookup exception leaves through the throws
	    // clause.
	    Method getPackageSizeInfo = pm.getClass().getMethod(
	            "getPackageSizeInfo", String.class,
	            IPackageStatsObserver.class);
	    
	    // -1 means "not delivered yet"; the callback always writes a sum of sizes, which is never
	    // negative, or 0 when the query failed.
	    currentPackageSize = -1;
	    getPackageSizeInfo.invoke(pm, packageName,
	            new IPackageStatsObserver.Stub() {

	                @Override
	                public void onGetStatsCompleted(PackageStats pStats,
	                        boolean succeeded) throws RemoteException {
	                	currentPackageSize = succeeded ? pStats.codeSize + pStats.dataSize + pStats.cacheSize : 0;
	                }

	            });
	    
	    // Wait until the observer has delivered the size.
	    while(currentPackageSize == -1){
	    	Thread.sleep(10);
	    }
	    
	    return currentPackageSize;
	}
	
	@Override
	public ArrayList<IconText> onGetListBackgroundTask(Context context) throws Exception {
		ArrayList<IconText> newDisplayList = new ArrayList<IconText>();
		
		IconText topRootApplicationIconText;
		// rootOnly is cleared after use, so the root node goes into only the first portion's
		// result; onRefreshList sets it again.
		if (rootOnly) {
			topRootApplicationIconText = new IconText();
			topRootApplicationIconText.mIcon = resources.getDrawable(R.drawable.ic_home_applications);
			topRootApplicationIconText.mText = "Applications";
			topRootApplicationIconText.type = 6;
			topRootApplicationIconText.isOpened = false;
			topRootApplicationIconText.packageName = "rootTreeNode";
			newDisplayList.add(topRootApplicationIconText);
			
			rootOnly = false;
		}

		// Example: with portionStartNum 20 and a PORTION_SIZE of 10, this visits indices 20 to 29,
		// or stops sooner at the end of the list.
		for (int i = portionStartNum; i < applications.size() && i < (portionStartNum + PORTION_SIZE) ; i++) {
			ApplicationInfo application = applications.get(i);
			if (application != null) {
				String packageName = application.packageName;
				boolean flag = false;
				// Updated system apps and non-system apps are kept; system apps that were never
				// updated are skipped.
				if (((application.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
					flag = true;
				} else if ((application.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					// Check whether this app is a system app.
					flag = true;
				}
				
				if (flag) {
					// We have extra information to set.
					String applicationName = ProcessCollectorUtil.shortenApplicationName(pManager.getApplicationLabel(application).toString());
					String text = applicationName;

					Drawable applicationIcon = pManager.getApplicationIcon(application);

					// Type 6 matches the type given to the root node.
					final IconText displayText = new IconText(text, applicationIcon, 0, null, application.packageName, 6);
					// This waits for each kept app's size in turn, so a slice takes as long as all
					// its size queries together.
					displayText.size = getPackageSize(packageName);

					newDisplayList.add(displayText);
				}
			}
		}
		return newDisplayList;
	}
}
