package com.obrofen.taskManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The test's own device: installed packages, running processes and their memory. */
public class Device {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the tab host's current tab, inside the host, from the intent the tab was given
	 * (Robolectric's tab host records the intent but starts nothing).
	 */
	public static Activity startCurrentTab(TabActivity host) throws Exception {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		ActivityController<? extends Activity> tab = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		shadowOf(tab.get()).setParent(host);
		return tab.setup().get();
	}

	public static PackageInfo install(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		shadowOf(context().getPackageManager()).installPackage(info);
		return info;
	}

	public static RunningAppProcessInfo process(int pid, String packageName, int importance) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, pid, new String[] { packageName });
		process.importance = importance;
		return process;
	}

	public static void running(RunningAppProcessInfo... processes) {
		activityManager().setProcesses(new ArrayList<RunningAppProcessInfo>(Arrays.asList(processes)));
	}

	public static ShadowActivityManager activityManager() {
		return shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE));
	}

	/** Answers getProcessMemoryInfo from the test's figures, in kB of proportional set size. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		public static final Map<Integer, Integer> PSS = new HashMap<Integer, Integer>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				infos[i].otherPss = PSS.containsKey(pids[i]) ? PSS.get(pids[i]) : 0;
			}
			return infos;
		}
	}
}
