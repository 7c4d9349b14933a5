/*
 * Robolectric test for the SD card tab of the applications tab screen. It installs packages that
 * differ in install location and flags, opens the tabs through the home screen's uninstall
 * shortcut, and switches to tab 1. It then waits until loading ends and checks which packages are
 * listed. It also checks that a row click opens the system's details screen for that package and
 * that refresh rebuilds the same list.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDCardActivityTest {

	@Test
	public void listsMovableApplicationsAndOpensTheirDetails() throws Exception {
		// Of these five, the list is expected to hold only packages with an automatic or
		// external-preferred install location that are neither on external storage already nor
		// system apps. That gives External and Mover.
		movable("com.example.mover", "Mover", 0, PackageInfo.INSTALL_LOCATION_AUTO);
		movable("com.example.external", "External", 0, PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL);
		movable("com.example.fixed", "Fixed", 0, PackageInfo.INSTALL_LOCATION_INTERNAL_ONLY);
		movable("com.example.moved", "Moved", ApplicationInfo.FLAG_EXTERNAL_STORAGE, PackageInfo.INSTALL_LOCATION_AUTO);
		movable("com.example.core", "Core", ApplicationInfo.FLAG_SYSTEM, PackageInfo.INSTALL_LOCATION_AUTO);

		ApplicationsTabActivity tabs = UninstallActivityTest.openTabs();
		// Tab index 1 holds the SD card list; openTabs starts on tab 2.
		tabs.getTabHost().setCurrentTab(1);
		final SDCardActivity sdCard = (SDCardActivity) Device.currentTab(tabs);
		// The progress bar sits in the tab screen's title, so its view is found on the tab
		// activity, not on the list.
		final View progress = tabs.findViewById(R.id.title_progressbar);
		// The other tabs' loaders run first and hide the shared progress bar too.
		Device.idleUntil(() -> progress.getVisibility() == View.GONE && sdCard.getListAdapter().getCount() == 2);

		// Rows come sorted by label, so External precedes Mover.
		assertEquals(2, sdCard.getListAdapter().getCount());
		assertEquals("External", Device.row(sdCard, 0).mText);
		assertEquals("Mover", Device.row(sdCard, 1).mText);

		ListView list = sdCard.getListView();
		// Position 1 is Mover, so the details intent should carry its package in the pkg extra.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = Device.nextStartedActivity();
		assertEquals("com.android.settings.InstalledAppDetails", details.getComponent().getClassName());
		assertEquals("com.example.mover", details.getStringExtra("pkg"));

		// Waiting again for the progress bar to hide makes sure the reload has ended before the
		// count is read.
		sdCard.findViewById(R.id.buttonRefresh).performClick();
		Device.idleUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(2, sdCard.getListAdapter().getCount());
	}

	/**
	 * Builds package info through Device, sets its install location and registers it with the
	 * shadow package manager, so the list's package query returns it.
	 */
	private static void movable(String packageName, String label, int flags, int installLocation) {
		PackageInfo info = Device.packageInfo(packageName, label, flags);
		info.installLocation = installLocation;
		shadowOf(Device.context().getPackageManager()).installPackage(info);
	}
}
