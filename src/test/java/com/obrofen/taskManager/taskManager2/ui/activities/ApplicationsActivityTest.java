/*
 * Opens the Applications tab as a user does: tap the applications button on HomeActivity, then
 * build ApplicationsTabActivity from the intent that tap starts. Through it the tests check the
 * running-applications list, its memory column and summary, exclusions that survive reopening,
 * end-all and the app-details mode. Running processes come from Device.running and memory from
 * ProcessMemory's kB figure per pid. Every openFromHome builds fresh activities, so anything that
 * survives between openings is stored state such as the exclude list or the chosen mode.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import static com.obrofen.taskManager.Device.install;
import static com.obrofen.taskManager.Device.names;
import static com.obrofen.taskManager.Device.process;
import static com.obrofen.taskManager.Device.row;
import static com.obrofen.taskManager.Device.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ProcessMemory.class)
public class ApplicationsActivityTest {

	private static final int BACKGROUND = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;

	@Before
	public void installApplications() {
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		// Pids 101 and 102 match the processes the tests start, so alpha shows 20000 kB and beta
		// 30000 kB unless a test overrides them.
		Device.ProcessMemory.PSS.put(101, 20000);
		Device.ProcessMemory.PSS.put(102, 30000);
	}

	@Test
	public void listsRunningApplicationsFromHome() throws Exception {
		running(process(101, "com.example.alpha", BACKGROUND), process(102, "com.example.beta", BACKGROUND),
				process(1, "system", BACKGROUND));
		ApplicationsActivity applications = openFromHome();

		// The first opening shows this dialog. In appDetailsModeOpensDetailsInsteadOfKilling, its
		// item 1 switches the tab to app-details mode.
		assertEquals("How to kill an App", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The system process is left out; this app's own process runs too.
		assertEquals("Alpha Beta Task Manager", names(applications));
		View alphaRow = applications.getListAdapter().getView(0, null, applications.getListView());
		// Child 3 of a row is its memory text. Alpha's 20000 kB is 20480000 bytes, which the row
		// shows as "20480K".
		assertEquals("20480K", ((TextView) ((android.view.ViewGroup) alphaRow).getChildAt(3)).getText().toString());
		String summary = ((TextView) applications.findViewById(R.id.summaryText)).getText().toString();
		// Only the prefix and the process count are checked; the free-memory figure between them
		// is not fixed by this test.
		assertTrue(summary, summary.startsWith("Free memory: ") && summary.endsWith("Processes: 3"));
		assertEquals(View.GONE, applications.findViewById(R.id.applicationtab_explanation_text).getVisibility());
	}

	@Test
	public void exclusionIsKeptAndSparedByEndAll() throws Exception {
		running(process(101, "com.example.alpha", BACKGROUND), process(102, "com.example.beta", BACKGROUND));
		ApplicationsActivity applications = openFromHome();
		clickRow(applications, 1);
		// Clicking row 1, Beta, opens its action dialog, which is now the latest dialog. Its item
		// 2 adds Beta to the exclude list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // Exclude

		applications = openFromHome();
		assertTrue(row(applications, 1).isExcluded);
		// With Beta excluded, end-all must end Alpha. getBackgroundPackage holds only the latest
		// package ended.
		applications.findViewById(R.id.endAll).performClick();
		assertEquals("com.example.alpha", Device.activityManager().getBackgroundPackage());

		// An item is ticked and the dialog cancelled. The list is then reopened and confirmed
		// untouched, and Beta must still be excluded, so a cancelled pick may not carry over into
		// a later OK.
		applications.showExcludeList(); // a pick that is cancelled removes nothing later
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the queued dismissal of the cancelled dialog before the list is shown again.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		applications.showExcludeList();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(row(openFromHome(), 1).isExcluded);

		// Menu id 4 on position 1 removes Beta's exclusion, and the change holds after reopening.
		applications.onContextItemSelected(menuItem(4, 1)); // Remove Exclusion
		assertFalse(row(openFromHome(), 1).isExcluded);
	}

	@Test
	public void appDetailsModeOpensDetailsInsteadOfKilling() throws Exception {
		running(process(101, "com.example.alpha", BACKGROUND));
		ApplicationsActivity applications = openFromHome();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		// In app-details mode, End Task on row 0 opens the settings details page with the package
		// under "pkg" and asks the activity manager to end nothing.
		applications.onContextItemSelected(menuItem(2, 0)); // End Task
		Intent details = shadowOf(applications.getApplication()).getNextStartedActivity();
		assertEquals("com.android.settings.InstalledAppDetails", details.getComponent().getClassName());
		assertEquals("com.example.alpha", details.getStringExtra("pkg"));
		assertNull(Device.activityManager().getBackgroundPackage());
		assertEquals(View.VISIBLE, openFromHome().findViewById(R.id.applicationtab_explanation_text).getVisibility());
	}

	@Test
	public void memoryColumnSortsBothWays() throws Exception {
		// Beta's 150000 kB is 153600000 bytes against Alpha's 20480000. As text, "153600000" sorts
		// before "20480000", so only a numeric sort puts Alpha first.
		Device.ProcessMemory.PSS.put(102, 150000); // more digits than Alpha's: compared as numbers
		running(process(102, "com.example.beta", BACKGROUND), process(101, "com.example.alpha", BACKGROUND));
		ApplicationsActivity applications = openFromHome();
		View memColumn = applications.findViewById(R.id.ApplicationActivityMemColumn);

		// Clicks alternate the order: ascending, then descending, then ascending again. The app's
		// own process sorts below both applications.
		memColumn.performClick();
		assertEquals("Task Manager Alpha Beta", names(applications));
		memColumn.performClick();
		assertEquals("Beta Alpha Task Manager", names(applications));
		memColumn.performClick();
		assertEquals("Task Manager Alpha Beta", names(applications));
	}

	private static ApplicationsActivity openFromHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_btn_applications).performClick();
		Intent tabs = shadowOf(home.getApplication()).getNextStartedActivity();
		// currentTab returns the activity the framework's tab host started. That depends on the
		// real tab shadows being in effect.
		return (ApplicationsActivity) Device.currentTab(
				Robolectric.buildActivity(ApplicationsTabActivity.class, tabs).setup().get());
	}

	private static void clickRow(ApplicationsActivity applications, int position) {
		ListView list = applications.getListView();
		// performItemClick needs a row view, so one is built from the adapter; the position also
		// serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static RoboMenuItem menuItem(int id, final int position) {
		// A real long press would attach AdapterContextMenuInfo to the item. This fake carries
		// only the position, with no target view, for onContextItemSelected to read.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}
}
