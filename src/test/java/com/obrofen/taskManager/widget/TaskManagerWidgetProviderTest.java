/*
 * Places the home-screen widget through Robolectric's widget manager and checks its layout, the
 * service its tap starts, and what that service does with running processes. The tap helper
 * replays the widget's own intent into a service controller, feeds it a process list, then starts
 * it, so the service's ending pass runs over those processes. The two tap tests differ only in
 * whether the home activity was built first. That decides whether anything is ended and whether a
 * toast is shown.
 */
package com.obrofen.taskManager.widget;

import static com.obrofen.taskManager.Device.install;
import static com.obrofen.taskManager.Device.process;
import static com.obrofen.taskManager.Device.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.activities.HomeActivity;
import com.obrofen.taskManager.ui.application.ExcludedListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerWidgetProviderTest {

	@Test
	public void launcherUpdateShowsTheWidgetAndItsTextPerPreference() {
		View widget = placeWidget();
		assertEquals(View.VISIBLE, widget.findViewById(R.id.EndText).getVisibility());
		widget.findViewById(R.id.widget).performClick();
		assertEquals(EndTaskActivity.class.getName(),
				shadowOf(Device.context()).getNextStartedService().getComponent().getClassName());

		// With the text preference off, a newly placed widget keeps the text view's space but
		// hides it.
		Device.preferences().edit()
				.putBoolean("key_showWidgetText", false).commit();
		assertEquals(View.INVISIBLE, placeWidget().findViewById(R.id.EndText).getVisibility());
	}

	@Test
	public void tapEndsRunningApplicationsButExcludedOnesAfterTheLicenceCheck() {
		// Building the home activity first is what lets the service end apps; the next test,
		// without it, sees nothing ended.
		Robolectric.buildActivity(HomeActivity.class).setup();
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		// Beta goes onto the excluded list through the adapter, which is opened before writing and
		// closed after.
		ExcludedListAdapter excluded = new ExcludedListAdapter(Device.context());
		excluded.open();
		excluded.createNewExcludedItem("com.example.beta");
		excluded.close();

		tap(process(1, "com.example.alpha", RunningAppProcessInfo.IMPORTANCE_BACKGROUND),
				process(2, "com.example.beta", RunningAppProcessInfo.IMPORTANCE_BACKGROUND));

		assertEquals("com.example.alpha", Device.activityManager().getBackgroundPackage());
		// Only Alpha is ended, so the toast counts 1.
		assertEquals("Task Manager: ended 1 applications", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapEndsNothingBeforeTheLicenceCheck() {
		install("com.example.alpha", "Alpha", 0);
		tap(process(1, "com.example.alpha", RunningAppProcessInfo.IMPORTANCE_BACKGROUND));

		assertNull(Device.activityManager().getBackgroundPackage());
		assertNull(ShadowToast.getLatestToast());
	}

	private static View placeWidget() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.context()));
		// Each call creates a new widget instance, which runs the provider's update, and returns
		// the view built for it.
		int id = widgets.createWidget(TaskManagerWidgetProvider.class, R.layout.taskmanager_initial_layout);
		return widgets.getViewFor(id);
	}

	/** Runs the service with the intent that the widget's tap sends. */
	private static void tap(RunningAppProcessInfo... processes) {
		placeWidget().findViewById(R.id.widget).performClick();
		Intent tap = shadowOf(Device.context()).getNextStartedService();
		// create() only sets the service up; the process list must be in place before
		// startCommand, with flags 0 and start id 1, runs the service's work.
		ServiceController<EndTaskActivity> service = Robolectric.buildService(EndTaskActivity.class, tap).create();
		service.get().getSystemService(Context.ACTIVITY_SERVICE);
		running(processes);
		service.startCommand(0, 1);
	}
}
