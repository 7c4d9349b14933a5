/*
 * Robolectric tests for the newer interface's home screen. Each test builds HomeActivity through
 * setup, so create, start and resume have run before any check. The first test feeds in device
 * state before the build: a sticky battery broadcast, file-system stats and the storage state. The
 * other tests check that the change log dialog shows at launch until it is closed once, that the
 * menu reopens it, and that shortcut buttons and menu items start the expected screens. Started
 * screens are read back through Device.nextStartedActivity.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void showsBatteryAndStorage() {
		// The extras give level 45 on a scale of 50, so the screen should show 45 * 100 / 50 = 90
		// percent. The sticky broadcast is sent before the activity is built, so it is already
		// there when the screen reads the battery state.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra("level", 45);
		battery.putExtra("scale", 50);
		battery.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		// ShadowStatFs takes the block count, free blocks and available blocks, with a block size
		// of 4096 bytes. The data partition thus has 500000 * 4096 bytes in total and 100000 *
		// 4096 available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 500000, 200000, 100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 900000, 800000);
		// The card must read as mounted for its figures to be shown. Its directory uses the same
		// 4096-byte blocks.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		assertEquals("90%", text(home, R.id.HomeActivityInformation_percentage));
		assertEquals("Charging", text(home, R.id.HomeActivityInformation_status));
		ImageView icon = (ImageView) home.findViewById(R.id.HomeActivityInformation_battery_image);
		assertEquals(R.drawable.battery_discharging_060, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Available follows the available-block count, not the free one: 100000 blocks, not
		// 200000.
		assertEquals("Available: " + Formatter.formatFileSize(home, 100000L * 4096),
				text(home, R.id.HomeActivityInformation_SystemMemory_available));
		assertEquals("Total: " + Formatter.formatFileSize(home, 500000L * 4096),
				text(home, R.id.HomeActivityInformation_SystemMemory_total));
		// The SD card's available figure likewise comes from its 800000 available blocks, not the
		// 900000 free ones.
		assertEquals("Available: " + Formatter.formatFileSize(home, 800000L * 4096),
				text(home, R.id.HomeActivityInformation_SDCard_available));

		// A card that is taken out counts as empty on refresh.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Refresh reads storage again, so the removed state set just above takes effect without
		// rebuilding the activity.
		home.findViewById(R.id.btn_title_refresh).performClick();
		assertEquals("Total: " + Formatter.formatFileSize(home, 0), text(home, R.id.HomeActivityInformation_SDCard_total));
	}

	@Test
	public void changeLogShowsUntilClosedOnce() {
		// A first launch in a fresh test shows the change log as the latest dialog.
		Robolectric.buildActivity(HomeActivity.class).setup();
		AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(changeLog);
		assertTrue(changeLog.isShowing());
		// Closing with the positive button marks the change log as seen. Idling the main looper
		// lets work posted by the click finish before the next launch.
		changeLog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clearing the recorded dialogs means the next lookup can only see a dialog created by the
		// second launch.
		ShadowAlertDialog.reset();

		Robolectric.buildActivity(HomeActivity.class).setup();
		// The second launch in the same test shows no dialog, so the closed state outlives the
		// first activity instance.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuShowsTheChangeLogAgainAndAgain() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The launch dialog is closed first, so the dialogs checked below come only from the menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 2; i++) {
			// Menu item id 3 opens the change log. Doing it twice shows that closing the dialog
			// does not stop the menu from showing it again.
			home.onOptionsItemSelected(new RoboMenuItem(3));
			AlertDialog changeLog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(changeLog.isShowing());
			// The dialog's custom view is a ScrollView whose first child is the text view holding
			// the log.
			TextView text = (TextView) ((android.widget.ScrollView) shadowOf(changeLog).getView()).getChildAt(0);
			assertTrue(text.getText().toString().startsWith("Version 5.2:"));
			assertEquals("Info", changeLog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
			assertEquals("Close", changeLog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			changeLog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
	}

	@Test
	public void shortcutsOpenTheirScreens() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Each shortcut's intent is read before the next click, since nextStartedActivity hands
		// back the started intents one at a time.
		home.findViewById(R.id.home_btn_services).performClick();
		assertEquals("com.android.settings.RunningServices", Device.nextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.home_btn_batteryUsage).performClick();
		assertEquals("com.android.settings.fuelgauge.PowerUsageSummary",
				Device.nextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.home_btn_backup).performClick();
		// The backup shortcut opens a dialog titled Backup instead of starting an activity.
		assertEquals("Backup", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// The uninstall shortcut opens the tab activity on tab index 2 and finishes the home
		// screen.
		home.findViewById(R.id.home_btn_Uninstall).performClick();
		Intent tabs = Device.nextStartedActivity();
		assertEquals(ApplicationsTabActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals(2, tabs.getIntExtra("currentTab", 0));
		assertTrue(home.isFinishing());
	}

	@Test
	public void menuOpensInformation() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Menu item id 2 starts the information screen. It is built here from that intent, since
		// Robolectric does not launch started activities by itself.
		home.onOptionsItemSelected(new RoboMenuItem(2));
		InformationViewActivity information = Robolectric
				.buildActivity(InformationViewActivity.class, Device.nextStartedActivity()).setup().get();
		assertTrue(text(information, R.id.informationText).startsWith("The widget has been removed"));
		// The title logo leads back to the home screen.
		information.findViewById(R.id.title_logo).performClick();
		assertEquals(HomeActivity.class.getName(), Device.nextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Looks up a view by id on any activity and returns its text. The id must belong to a TextView
	 * or the cast fails, and an id not in the layout gives a null pointer.
	 */
	private static String text(android.app.Activity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
