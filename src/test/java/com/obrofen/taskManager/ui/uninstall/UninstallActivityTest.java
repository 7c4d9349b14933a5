/*
 * Opens the uninstall tab of the tabbed interface and checks what it lists: the installed packages
 * except the system-flagged one, with the app under test among them. Checking all and pressing
 * uninstall, or tapping a single row, starts one uninstall request per package, each addressed by
 * a package: data URI.
 */
package com.obrofen.taskManager.ui.uninstall;

import static com.obrofen.taskManager.Device.install;
import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.widget.ListView;

import com.obrofen.taskManager.Device;
import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.MainTabHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UninstallActivityTest {

	@Test
	public void listsInstalledPackagesButTheCoreOnesAndUninstallsChecked() throws Exception {
		install("com.example.beta", "Beta", 0);
		// Phone is flagged as a system app; the wait for exactly two rows shows it is left out of
		// the list.
		install("com.android.phone", "Phone", ApplicationInfo.FLAG_SYSTEM);
		MainTabHostActivity tabs = Robolectric.buildActivity(MainTabHostActivity.class).setup().get();
		tabs.getTabHost().setCurrentTabByTag("uninstall");
		final UninstallActivity uninstall = (UninstallActivity) Device.currentTab(tabs);
		// The list fills only after later work runs, so the test waits for both rows.
		Device.idleUntil(() -> uninstall.getListAdapter().getCount() == 2);

		assertEquals("Beta", ((IconText) uninstall.getListAdapter().getItem(0)).mText);
		assertEquals("Task Manager", ((IconText) uninstall.getListAdapter().getItem(1)).mText);

		uninstall.findViewById(R.id.checkAll).performClick();
		uninstall.findViewById(R.id.buttonUninstall).performClick();
		// Robolectric hands the started activities back newest first.
		assertEquals("package:com.obrofen.taskManager", Device.nextStartedActivity().getDataString());
		assertEquals("package:com.example.beta", Device.nextStartedActivity().getDataString());

		ListView list = uninstall.getListView();
		// Tapping row 0 starts an uninstall for Beta alone.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("package:com.example.beta", Device.nextStartedActivity().getDataString());
	}
}
