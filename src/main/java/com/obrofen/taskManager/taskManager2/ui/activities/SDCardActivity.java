package com.obrofen.taskManager.taskManager2.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.widgets.ProgressListActivityWidget;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed applications that can be moved to the SD card. A tap opens the application's
 * details page, where the user moves it.
 */
public class SDCardActivity extends ProgressListActivityWidget {

	// Filled on the first portion of every load; later portions read from it.
	private ArrayList<IconText> movableApplications = new ArrayList<IconText>();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_sdcard);
		onRefreshList();
	}

	@Override
	public ArrayList<IconText> onGetListBackgroundTask(Context context) throws Exception {
		if (portionStartNum == 0) {
			movableApplications = getMovableApplications();
			portionEndNum = movableApplications.size();
		}
		return new ArrayList<IconText>(movableApplications.subList(portionStartNum,
				Math.min(portionStartNum + PORTION_SIZE, movableApplications.size())));
	}

	/**
	 * Applications that are not system applications, not on the SD card already, and whose install
	 * location allows external storage, sorted by name. The size shown is the application's package
	 * file, which is what moves.
	 */
	private ArrayList<IconText> getMovableApplications() {
		ArrayList<IconText> applications = new ArrayList<IconText>();
		List<PackageInfo> packages = pManager.getInstalledPackages(0);
		for (PackageInfo info : packages) {
			ApplicationInfo application = info.applicationInfo;
			if (application == null || (application.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| (application.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0
					|| (info.installLocation != PackageInfo.INSTALL_LOCATION_AUTO
							&& info.installLocation != PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)) {
				continue;
			}
			IconText iconText = ProcessCollectorUtil.getNewIconText(pManager, application, this, info.packageName);
			iconText.size = application.sourceDir == null ? 0 : new File(application.sourceDir).length();
			applications.add(iconText);
		}
		Collections.sort(applications);
		return applications;
	}

	@Override
	public void onListItemAction(IconText iconText) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		if (sdk_version > 7) {
			intent.putExtra("pkg", getPackageName(iconText));
		} else {
			intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName(iconText));
		}
		startActivity(intent);
	}

	@Override
	public void enableProgressBar(boolean on) {
		if (getParent() instanceof ApplicationsTabActivity) {
			((ApplicationsTabActivity) getParent()).enableProgressBar(on);
		}
	}
}
