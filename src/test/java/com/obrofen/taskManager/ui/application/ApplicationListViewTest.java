/*
 * Robolectric tests for the Apps tab of the older interface. Before each test two user apps are
 * installed, the custom process memory shadow gets a PSS figure for process 1, and the pre-Froyo
 * preference is set so the home screen starts the tab host. openAppsTab then replaces the running
 * processes and refreshes the list. The tests check rows and the memory column, ending ticked
 * rows, the change log and information menu, and ending all apps on a strong enough accelerometer
 * shake.
 */
package com.obrofen.taskManager.ui.application;

import static com.obrofen.taskManager.Device.install;
import static com.obrofen.taskManager.Device.preferences;
import static com.obrofen.taskManager.Device.process;
import static com.obrofen.taskManager.Device.row;
import static com.obrofen.taskManager.Device.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.InformationViewActivity;
import com.obrofen.taskManager.ui.MainTabHostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** The old interface's Apps tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.ProcessMemory.class)
public class ApplicationListViewTest {

	private static final int BACKGROUND = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;

	@Before
	public void installApplications() {
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		// Process 1, which openAppsTab gives to Alpha, gets a PSS of 52000. The row shows 53248K,
		// which equals 52000 * 1024 / 1000.
		Device.ProcessMemory.PSS.put(1, 52000);
		preferences().edit().putBoolean("key_switchToPreFroyo", true).commit();
	}

	@Test
	public void appsTabListsShowsMemoryAndEndsChecked() {
		// This preference makes the memory column visible.
		preferences().edit().putBoolean("key_show_mem_only", true).commit();
		ApplicationListView apps = openAppsTab();

		assertEquals("Alpha", row(apps, 0).mText);
		assertEquals("Beta", row(apps, 1).mText);
		assertEquals(View.VISIBLE, apps.findViewById(R.id.memColumn).getVisibility());
		ViewGroup alphaRow = (ViewGroup) apps.getListAdapter().getView(0, null, apps.getListView());
		assertEquals("53248K", ((TextView) alphaRow.getChildAt(3)).getText().toString());
		// The summary ends with the count of listed processes, two here.
		assertTrue(((TextView) apps.findViewById(R.id.summaryText)).getText().toString().endsWith("Processes: 2"));

		// Ticking Alpha's first child and pressing end hands Alpha to Device's activity manager.
		alphaRow.getChildAt(0).performClick();
		apps.findViewById(R.id.end).performClick();
		assertEquals("com.example.alpha", Device.activityManager().getBackgroundPackage());
	}

	@Test
	public void menuOpensInformationAndTheChangeLogShowsUntilClosed() {
		ApplicationListView apps = openAppsTab();
		AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
		// The change log shows when the tab first opens; in this interface the negative button
		// closes it.
		assertEquals("Change log", shadowOf(changeLog).getTitle());
		changeLog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idle so work posted by the close runs before later launches.
		shadowOf(Looper.getMainLooper()).idle();

		// Menu item id 2 starts the information screen, built here from that intent. Its first
		// scrolled child holds the text.
		apps.onOptionsItemSelected(new RoboMenuItem(2));
		InformationViewActivity information = Robolectric
				.buildActivity(InformationViewActivity.class, Device.nextStartedActivity()).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) information.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("The widget has been removed"));

		// With the dialog record cleared, a second open shows no change log, so the close was
		// kept.
		ShadowAlertDialog.reset();
		openAppsTab();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void shakeAboveTheThresholdEndsAll() throws Exception {
		// Shake listening is on with a threshold of 500, stored as a string.
		preferences().edit().putBoolean("key_shakeListener", true).putString("key_shakeThreshold", "500").commit();
		// The accelerometer is registered before the tab opens, so the tab finds one to listen to.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) Device.context().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		ApplicationListView apps = openAppsTab();
		SensorManager sensors = (SensorManager) apps.getSystemService(Context.SENSOR_SERVICE);

		// The first reading only sets the value later readings are compared with.
		shake(sensors, accelerometer, 0);
		shake(sensors, accelerometer, 3); // 3 in at least 110 ms: a force below 273
		assertNull(Device.activityManager().getBackgroundPackage());
		shake(sensors, accelerometer, 63); // 60 in 110 to 1200 ms: a force above 500
		// Beta, the second row, is the package recorded last when all are ended.
		assertEquals("com.example.beta", Device.activityManager().getBackgroundPackage());
	}

	/** The listener reads the wall clock and takes one reading per 100 ms. */
	private static void shake(SensorManager sensors, Sensor accelerometer, float x) throws InterruptedException {
		Thread.sleep(110);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, 0, 0 }).build());
	}

	/** Home hands over to the old interface, whose first tab is Apps. */
	private static ApplicationListView openAppsTab() {
		// With the pre-Froyo preference set before each test, building Home starts the tab host,
		// which is then built from that intent.
		Robolectric.buildActivity(com.obrofen.taskManager.taskManager2.ui.activities.HomeActivity.class).setup();
		MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class, Device.nextStartedActivity())
				.setup().get();
		ApplicationListView apps = (ApplicationListView) Device.currentTab(tabs);
		// The tab's own context added this app's process; the test's processes replace it, since
		// ending this app here would end the test's JVM.
		running(process(1, "com.example.alpha", BACKGROUND), process(2, "com.example.beta", BACKGROUND));
		// Refresh makes the list read the processes just set.
		apps.findViewById(R.id.buttonRefresh).performClick();
		return apps;
	}
}
