/*
 * Drives the auto-end list dialog through both builder classes in turn, against the same home
 * activity. The add dialog offers installed apps not yet stored, and a cancelled pick is dropped.
 * Confirmed picks come back as the list dialog's rows, and the neutral button removes the row
 * picked last. The two helpers read what a dialog shows, one from a plain adapter and one from
 * cursor rows.
 */
package com.obrofen.taskManager.ui.application.preferences;

import static com.obrofen.taskManager.Device.install;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;

import com.obrofen.taskManager.taskManager2.ui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The auto-end list dialog, current and older copy: add skips what is stored, cancel and re-picks. */
@RunWith(RobolectricTestRunner.class)
public class ListCheckboxActivityTest {

	@Test
	public void addOffersOnlyNewAppsAndRemoveTakesTheLastPick() {
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		install("com.example.gamma", "Gamma", 0);
		HomeActivity context = Robolectric.buildActivity(HomeActivity.class).setup().get();
		for (AlertDialog.Builder builder : new AlertDialog.Builder[] { new ListCheckboxActivity(context),
				new com.obrofen.taskManager.ui.preferences.ListCheckboxActivity(context) }) {
			builder.show();
			AlertDialog add = press(AlertDialog.BUTTON_POSITIVE);
			// Task Manager is offered too, because the app under test is itself installed.
			assertEquals("Alpha Beta Gamma Task Manager", items(add.getListView().getAdapter()));
			shadowOf(add).clickOnItem(0);
			press(AlertDialog.BUTTON_NEGATIVE);

			add = press(AlertDialog.BUTTON_POSITIVE);
			shadowOf(add).clickOnItem(1);
			shadowOf(add).clickOnItem(2);
			AlertDialog list = press(AlertDialog.BUTTON_POSITIVE);
			assertEquals("", shadowOf(list).getMessage().toString());
			assertEquals("Beta Gamma", labels(list));

			add = press(AlertDialog.BUTTON_POSITIVE);
			// Beta and Gamma are stored, so only the rest is offered; Alpha is back because its
			// earlier pick was cancelled.
			assertEquals("Alpha Task Manager", items(add.getListView().getAdapter()));
			press(AlertDialog.BUTTON_NEGATIVE);

			// Picks Gamma, then Beta; only the later pick, Beta, is removed by the neutral button.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			assertEquals("Gamma", labels(press(AlertDialog.BUTTON_NEUTRAL)));
			// Removing Gamma empties the list again, as the next builder's pass expects all four
			// apps to be offered.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			press(AlertDialog.BUTTON_NEUTRAL);
		}
	}

	/** Presses a button of the dialog on top and returns the dialog then on top. */
	private static AlertDialog press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the click posted, so the next dialog exists before
		// it is fetched.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String items(ListAdapter adapter) {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.append(i == 0 ? "" : " ").append(adapter.getItem(i));
		}
		return items.toString();
	}

	private static String labels(AlertDialog list) {
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
			android.database.Cursor row = (android.database.Cursor) list.getListView().getAdapter().getItem(i);
			// Column 1 of each cursor row holds the label the list shows, such as Beta.
			labels.append(i == 0 ? "" : " ").append(row.getString(1));
		}
		return labels.toString();
	}
}
