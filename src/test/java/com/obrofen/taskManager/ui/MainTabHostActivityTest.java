/*
 * Robolectric tests for the older tabbed interface, reached by setting the pre-Froyo preference so
 * the home screen starts MainTabHostActivity. They check how preferences change the number of tabs
 * and the status notification. They also check what the all apps, system and services lists show
 * for processes and services handed to the activity manager from Device, and which package ending
 * a ticked row records there. The last test checks the battery text on the older information
 * screen.
 */
package com.obrofen.taskManager.ui;

import static com.obrofen.taskManager.Device.install;
import static com.obrofen.taskManager.Device.names;
import static com.obrofen.taskManager.Device.preferences;
import static com.obrofen.taskManager.Device.process;
import static com.obrofen.taskManager.Device.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ListActivity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.activities.HomeActivity;
import com.obrofen.taskManager.ui.service.ServiceListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The old interface: its tabs and the lists of the All apps, System and Services tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabHostActivityTest {

	@Test
	public void tabsFollowTheirPreferences() {
		MainTabHostActivity tabs = openFromHome();
		TabWidget widget = tabs.getTabWidget();
		assertEquals(4, widget.getTabCount()); // no Services tab from API 8
		ImageView appsIcon = (ImageView) widget.getChildTabViewAt(0).findViewById(android.R.id.icon);
		assertEquals(R.drawable.tab_image, shadowOf(appsIcon.getDrawable()).getCreatedFromResId());
		// By default no notification is posted.
		assertEquals(0, notifications());

		// Hiding the all apps and uninstall tabs leaves two tabs, and the notification preference
		// adds one notification when the tabs open again.
		preferences().edit().putBoolean("key_showAllAppsTab", false).putBoolean("key_uninstallTab", false)
				.putBoolean("key_notificatificationIcon", true).commit();
		tabs = openFromHome();
		assertEquals(2, tabs.getTabWidget().getTabCount());
		tabs.getTabHost().setCurrentTab(1);
		assertTrue(Device.currentTab(tabs) instanceof com.obrofen.taskManager.ui.system.SystemListView);
		assertEquals(1, notifications());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void listsHoldTheirRows() {
		install("com.example.alpha", "Alpha", 0);
		install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
		MainTabHostActivity tabs = openFromHome();
		// The processes are set after the tabs open, so each list must be refreshed to read them.
		running(process(1, "com.example.alpha", RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
				process(2, "com.android.phone", RunningAppProcessInfo.IMPORTANCE_FOREGROUND));

		tabs.getTabHost().setCurrentTabByTag("allapps");
		ListActivity allApps = (ListActivity) Device.currentTab(tabs);
		allApps.findViewById(R.id.buttonRefresh).performClick();
		assertEquals("Alpha Phone Task Manager", names(allApps)); // every process: the tab's start runs this app
		// Row 1 is Phone, whose foreground importance shows as ForeG in child 3.
		assertEquals("ForeG", text(allApps, 1, 3));
		View state = ((ViewGroup) allApps.getListAdapter().getView(1, null, allApps.getListView())).getChildAt(3);
		assertEquals(24f, ((TextView) state).getTextSize(), 0f); // 12 dip at twice the density

		// The system tab lists only Phone, the one installed package with the system flag.
		tabs.getTabHost().setCurrentTabByTag("systems");
		ListActivity system = (ListActivity) Device.currentTab(tabs);
		system.findViewById(R.id.buttonRefresh).performClick();
		assertEquals("Phone", names(system));

		// One running service of Alpha. The services list is built on its own, since it is not
		// among the tabs from API 8.
		RunningServiceInfo service = new RunningServiceInfo();
		service.service = new ComponentName("com.example.alpha", "com.example.alpha.SyncService");
		Device.activityManager().setServices(Arrays.asList(service));
		ServiceListView services = Robolectric.buildActivity(ServiceListView.class).setup().get();
		assertEquals("Alpha", names(services));
		// The service's class is shown relative to its package, so com.example.alpha.SyncService
		// reads .SyncService.
		assertEquals(".SyncService", text(services, 0, 3));
		assertEquals(View.GONE, services.findViewById(R.id.endAll).getVisibility());
	}

	@Test
	public void allAppsEndsThisAppsOwnTickedRowLast() {
		MainTabHostActivity tabs = openFromHome();
		tabs.getTabHost().setCurrentTabByTag("allapps");
		ListActivity allApps = (ListActivity) Device.currentTab(tabs);
		// This app runs in the foreground and an uninstalled package in the background. The
		// uninstalled package has no label, so it is listed by its package name.
		running(process(1, "com.obrofen.taskManager", RunningAppProcessInfo.IMPORTANCE_FOREGROUND),
				process(2, "com.example.alpha", RunningAppProcessInfo.IMPORTANCE_BACKGROUND));
		allApps.findViewById(R.id.buttonRefresh).performClick();
		assertEquals("Task Manager com.example.alpha", names(allApps));
		((android.view.ViewGroup) allApps.getListAdapter().getView(0, null, allApps.getListView())).getChildAt(0).performClick();

		// Only row 0, this app's own, is ticked, so the package recorded by Device's activity
		// manager after end is this app's.
		allApps.findViewById(R.id.buttonEnd).performClick();
		assertEquals("com.obrofen.taskManager", Device.activityManager().getBackgroundPackage());
	}

	private static MainTabHostActivity openFromHome() {
		// The pre-Froyo preference makes the home screen start the older tab host. That intent is
		// then built into the activity, since Robolectric does not launch it.
		preferences().edit().putBoolean("key_switchToPreFroyo", true).commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		return Robolectric.buildActivity(MainTabHostActivity.class, Device.nextStartedActivity()).setup().get();
	}

	@Test
	public void servicesEndEndsEveryCheckedRow() {
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		// Two running services, one per installed package.
		Device.activityManager().setServices(Arrays.asList(service("com.example.alpha"), service("com.example.beta")));
		ServiceListView services = Robolectric.buildActivity(ServiceListView.class).setup().get();
		for (int i = 0; i < 2; i++) {
			((ViewGroup) services.getListAdapter().getView(i, null, services.getListView())).getChildAt(0).performClick();
		}

		// Both rows are ticked, and Beta, the second row, is the package Device's activity manager
		// holds afterwards.
		services.findViewById(R.id.end).performClick(); // the button shows below API 8
		assertEquals("com.example.beta", Device.activityManager().getBackgroundPackage());
	}

	@Test
	public void olderInformationScreenShowsTheBattery() {
		// Level 45 on scale 50 gives 90, the value the screen should show.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra("level", 45);
		battery.putExtra("scale", 50);
		Device.context().sendStickyBroadcast(battery);
		Activity info = Robolectric.buildActivity(com.obrofen.taskManager.ui.info.InformationViewActivity.class).setup().get();
		// Idling runs work the screen posted to the main looper before its views are read.
		shadowOf(Looper.getMainLooper()).idle();

		// The screen builds its views in code: the content root holds a scroller, whose first
		// child holds the title and then the battery text.
		ViewGroup scroller = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup views = (ViewGroup) scroller.getChildAt(0);
		assertEquals("Battery Information", ((TextView) views.getChildAt(0)).getText().toString());
		assertTrue(((TextView) views.getChildAt(1)).getText().toString().contains("Battery Level: 90"));
	}

	/**
	 * A running service named after the package's SyncService class.
	 */
	private static RunningServiceInfo service(String packageName) {
		RunningServiceInfo service = new RunningServiceInfo();
		service.service = new ComponentName(packageName, packageName + ".SyncService");
		return service;
	}

	/**
	 * Returns the text of the child at index child in the row at index row, building the row view
	 * through the adapter.
	 */
	private static String text(ListActivity list, int row, int child) {
		View view = list.getListAdapter().getView(row, null, list.getListView());
		return ((android.widget.TextView) ((android.view.ViewGroup) view).getChildAt(child)).getText().toString();
	}

	/**
	 * Counts the notifications currently recorded by the shadow notification manager.
	 */
	private static int notifications() {
		return shadowOf((NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}
}
