/*
 * Exercises each auto-end list screen, current and older, by clicking its add and remove buttons.
 * The add dialog lists installed apps not already stored, confirming it stores the checked picks,
 * a newly built screen shows them again, and remove drops the checked rows. The screens fill their
 * lists and dialogs only after later work runs. So each step waits through Device.idleUntil for
 * the state it needs before asserting.
 */
package com.obrofen.taskManager.ui.application.preferences.alwaysapps;

import static com.obrofen.taskManager.Device.install;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.view.ViewGroup;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.application.preferences.runningapps.ExcludeRunningAppsApplicationListViewForAutoEndService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** Both auto-end list screens: add from the installed apps, kept across restarts, remove checked. */
@RunWith(RobolectricTestRunner.class)
public class EndAllApplicationListViewTest {

	@Test
	public void alwaysEndListKeepsAddedApps() throws Exception {
		addKeepAndRemove(EndAllApplicationListView.class);
	}

	@Test
	public void excludedListKeepsAddedApps() throws Exception {
		addKeepAndRemove(ExcludeRunningAppsApplicationListViewForAutoEndService.class);
	}

	@Test
	public void addOffersNothingOnceEveryAppIsListed() throws Exception {
		install("com.example.alpha", "Alpha", 0);
		for (Class<? extends ListActivity> screen : SCREENS) {
			final ListActivity list = Robolectric.buildActivity(screen).setup().get();
			AlertDialog add = addDialog(list);
			// all counts every offered app, the app under test included; checking each one and
			// confirming should leave nothing to offer.
			final int all = add.getListView().getAdapter().getCount();
			for (int i = 0; i < all; i++) {
				shadowOf(add).clickOnItem(i);
			}
			add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Device.idleUntil(() -> list.getListAdapter().getCount() == all);

			assertEquals(0, addDialog(list).getListView().getAdapter().getCount());
		}
	}

	@Test
	public void addStoresOnlyThePicksOfTheDialogConfirmed() throws Exception {
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		for (Class<? extends ListActivity> screen : SCREENS) {
			final ListActivity list = Robolectric.buildActivity(screen).setup().get();
			AlertDialog add = addDialog(list);
			// The pick made in a cancelled dialog must not carry over into the next dialog or into
			// the stored list.
			shadowOf(add).clickOnItem(0); // Alpha
			add.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			add = addDialog(list);
			shadowOf(add).clickOnItem(1); // Beta
			add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Device.idleUntil(() -> list.getListAdapter().getCount() > 0);

			assertEquals("Beta", Device.names(list));
		}
	}

	/** The current screens and their older copies. */
	private static final List<Class<? extends ListActivity>> SCREENS = Arrays.asList(EndAllApplicationListView.class,
			ExcludeRunningAppsApplicationListViewForAutoEndService.class,
			com.obrofen.taskManager.ui.preferences.alwaysapps.EndAllApplicationListView.class,
			com.obrofen.taskManager.ui.preferences.runningapps.ExcludeRunningAppsApplicationListViewForAutoEndService.class);

	private static AlertDialog addDialog(ListActivity list) throws Exception {
		// Clearing the shadow's record makes the wait below see only a dialog opened by this
		// click, not one left over from an earlier step.
		ShadowAlertDialog.reset();
		list.findViewById(R.id.button_AddNewItems).performClick();
		// Matching the title as well keeps the helper from returning a different dialog.
		Device.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Add items".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void addKeepAndRemove(Class<? extends ListActivity> screen) throws Exception {
		install("com.example.alpha", "Alpha", 0);
		install("com.example.beta", "Beta", 0);
		final ListActivity list = Robolectric.buildActivity(screen).setup().get();
		AlertDialog add = addDialog(list);
		// Alpha is listed first, so clicking item 1 picks Beta.
		assertEquals("Alpha", add.getListView().getAdapter().getItem(0));
		shadowOf(add).clickOnItem(1); // Beta
		add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idleUntil(() -> list.getListAdapter().getCount() == 1);

		// A second instance of the screen must read the pick back from storage, not from the first
		// instance's adapter.
		final ListActivity again = Robolectric.buildActivity(screen).setup().get();
		Device.idleUntil(() -> again.getListAdapter() != null && again.getListAdapter().getCount() == 1);
		// The row is matched by package name, not by label.
		assertEquals("com.example.beta", ((IconText) again.getListAdapter().getItem(0)).packageName);

		((ViewGroup) again.getListAdapter().getView(0, null, again.getListView())).getChildAt(0).performClick();
		again.findViewById(R.id.button_RemoveItems).performClick();
		Device.idleUntil(() -> again.getListAdapter().getCount() == 0);
		assertEquals(0, again.getListAdapter().getCount());
	}
}
