/*
 * Robolectric tests for the uninstall tab of the applications tab screen. Before each test four
 * packages are installed, and three packages get code, data and cache sizes in Robolectric's
 * package stats map. Each test opens the tabs through the home screen and waits until the list
 * holds its three rows. The tests cover labels, summed sizes, sorting by the size column, the
 * delete intents for clicked or ticked rows, and reloading on refresh. openTabs is shared with the
 * SD card test.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import static com.obrofen.taskManager.Device.install;
import static com.obrofen.taskManager.Device.names;
import static com.obrofen.taskManager.Device.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageStats;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

	@Before
	public void installApplications() throws Exception {
		// Beta is a user app, Alpha an updated system app, and Core a system app that was never
		// updated. Only Beta and Alpha are expected among the rows, with this app itself, labelled
		// Task Manager, as the third.
		sized(install("com.example.beta", "Beta", 0).packageName, 1000, 200, 30);
		sized(install("com.example.alpha", "Alpha", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP).packageName, 5000, 0, 0);
		install("com.example.core", "Core", ApplicationInfo.FLAG_SYSTEM);
		sized("com.obrofen.taskManager", 3000, 0, 0);
	}

	@Test
	public void listsUninstallableApplicationsWithSizesFromHome() throws Exception {
		final UninstallActivity uninstall = (UninstallActivity) Device.currentTab(openTabs());
		Device.idleUntil(() -> uninstall.getListAdapter().getCount() == 3);

		assertEquals("Alpha", row(uninstall, 0).mText);
		assertEquals("Beta", row(uninstall, 1).mText);
		assertEquals("Task Manager", row(uninstall, 2).mText);
		// The size is code plus data plus cache: 1000 + 200 + 30 = 1230.
		assertEquals(1230, row(uninstall, 1).size);
		View betaRow = uninstall.getListAdapter().getView(1, null, uninstall.getListView());
		// Child index 3 of a row is the size text.
		assertEquals(android.text.format.Formatter.formatFileSize(uninstall, 1230),
				((TextView) ((ViewGroup) betaRow).getChildAt(3)).getText().toString());

		ListView list = uninstall.getListView();
		// Clicking a row asks to delete that package with an ACTION_DELETE intent on its package
		// URI.
		list.performItemClick(betaRow, 1, 1);
		Intent delete = Device.nextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.beta", delete.getDataString());
	}

	@Test
	public void sizeColumnSortsBothWaysAndUninstallTakesCheckedRows() throws Exception {
		final UninstallActivity uninstall = (UninstallActivity) Device.currentTab(openTabs());
		Device.idleUntil(() -> uninstall.getListAdapter().getCount() == 3);
		View sizeColumn = uninstall.findViewById(R.id.UninstallActivitySizeColumn);

		// Sizes are Beta 1230, Task Manager 3000 and Alpha 5000, so the first click sorts smallest
		// first and the second click reverses the order.
		sizeColumn.performClick();
		assertEquals("Beta Task Manager Alpha", names(uninstall));
		sizeColumn.performClick();
		assertEquals("Alpha Task Manager Beta", names(uninstall));

		((ViewGroup) uninstall.getListAdapter().getView(2, null, uninstall.getListView())).getChildAt(0).performClick();
		// After the descending sort row 2 is Beta, and the click above ticked its first child.
		// Uninstall starts one delete intent for it, so a second lookup finds none.
		uninstall.findViewById(R.id.buttonUninstall).performClick();
		assertEquals("package:com.example.beta", Device.nextStartedActivity().getDataString());
		assertEquals(null, Device.nextStartedActivity());
	}

	@Test
	public void refreshReadsTheInstalledApplicationsAgain() throws Exception {
		final UninstallActivity uninstall = (UninstallActivity) Device.currentTab(openTabs());
		Device.idleUntil(() -> uninstall.getListAdapter().getCount() == 3);
		// The package manager changes after the first load, so only a new query on refresh can
		// show Zoo in place of Beta.
		shadowOf(uninstall.getPackageManager()).removePackage("com.example.beta");
		install("com.example.zoo", "Zoo", 0);

		uninstall.findViewById(R.id.buttonRefresh).performClick();
		Device.idleUntil(() -> "Alpha Task Manager Zoo".equals(names(uninstall)));
		assertEquals("Alpha Task Manager Zoo", names(uninstall));
	}

	@Test
	public void refreshWhileAPortionLoadsListsEachApplicationOnce() throws Exception {
		// Twenty-five more apps make the list load in more than one portion. Numbering from 10
		// keeps every label two digits long, so alphabetical order matches numeric order.
		for (int i = 10; i < 35; i++) {
			install("com.example.app" + i, "App " + i, 0);
		}
		ApplicationsTabActivity tabs = openTabs();
		final UninstallActivity uninstall = (UninstallActivity) Device.currentTab(tabs);
		// The first portion is shown once the list is rebuilt, and the second one then loads.
		final ListAdapter loading = uninstall.getListAdapter();
		Device.idleUntil(() -> uninstall.getListAdapter() != loading);

		uninstall.findViewById(R.id.buttonRefresh).performClick();
		final View progress = tabs.findViewById(R.id.title_progressbar);
		// The shared progress bar hides once loading ends.
		Device.idleUntil(() -> progress.getVisibility() == View.GONE);
		StringBuilder each = new StringBuilder("Alpha");
		for (int i = 10; i < 35; i++) {
			each.append(" App ").append(i);
		}
		// Expected are Alpha, App 10 through App 34, Beta and Task Manager: 28 labels in order,
		// each exactly once.
		assertEquals(each + " Beta Task Manager", names(uninstall));
	}

	/**
	 * Goes through the home screen's uninstall shortcut and builds the tab activity from the
	 * intent it started, so the tabs open on the tab that intent selects. It is package-private so
	 * the SD card test can use it.
	 */
	static ApplicationsTabActivity openTabs() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_btn_Uninstall).performClick();
		Intent tabs = shadowOf(home.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(ApplicationsTabActivity.class, tabs).setup().get();
	}

	/** The sizes that the package size query reports for a package. */
	@SuppressWarnings("unchecked")
	private static void sized(String packageName, long code, long data, long cache) {
		// Robolectric keeps package stats in a static map keyed by package name, reached here by
		// reflection. A second call for the same package replaces its entry.
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = code;
		stats.dataSize = data;
		stats.cacheSize = cache;
		((Map<String, PackageStats>) ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap"))
				.put(packageName, stats);
	}
}
