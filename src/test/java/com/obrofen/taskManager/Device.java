/*
 * Static helpers that let the Robolectric tests fake a device and read back what it shows.
 * Packages go in through the shadow package manager, running processes through the shadow activity
 * manager, and per-pid memory through ProcessMemory's map. The tests then read rows, started
 * activities and tab children through the other helpers. The nested shadow classes take effect
 * only where robolectric.properties or a test's @Config names them, as ApplicationsActivityTest
 * does for ProcessMemory.
 */
package com.obrofen.taskManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The test's own device: installed packages, running processes and their memory. */
public class Device {

	public static Application context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The activity that the tab host started for its current tab. */
	public static Activity currentTab(TabActivity host) {
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/** The app's default preferences, as its preference screen stores them. */
	public static SharedPreferences preferences() {
		// Android's default preferences live in a file named after the package plus
		// "_preferences", so values written here are the ones the app reads as its defaults.
		return context().getSharedPreferences("com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);
	}

	public static IconText row(ListActivity list, int position) {
		return (IconText) list.getListAdapter().getItem(position);
	}

	/** The names of a list's rows, in order. */
	public static String names(ListActivity list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			// Rows are joined by single spaces with none at the ends, so rows Alpha and Beta give
			// "Alpha Beta"; a label that contains a space, such as "Task Manager", reads the same
			// as two rows.
			names.append(i == 0 ? "" : " ").append(row(list, i).mText);
		}
		return names.toString();
	}

	public static Intent nextStartedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the main looper, while background tasks work, until done says so. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// done is checked before each round, and there are at most 500 rounds of about 10 ms each;
		// on timeout it returns quietly and leaves the failure to the caller's assertion.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	public static PackageInfo install(String packageName, String label, int flags) {
		PackageInfo info = packageInfo(packageName, label, flags);
		// After installPackage, getInstalledPackages and getApplicationInfo on the app's package
		// manager find the package.
		shadowOf(context().getPackageManager()).installPackage(info);
		return info;
	}

	public static PackageInfo packageInfo(String packageName, String label, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// getApplicationLabel returns nonLocalizedLabel when it is set, which is how rows get
		// names such as "Alpha". Flags of 0 mark an application that is not a system one.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = flags;
		return info;
	}

	public static RunningAppProcessInfo process(int pid, String packageName, int importance) {
		// The process name and the single pkgList entry are both the package name, so the package
		// is found whether a caller reads pkgList or processName.
		RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, pid, new String[] { packageName });
		process.importance = importance;
		return process;
	}

	public static void running(RunningAppProcessInfo... processes) {
		// setProcesses replaces the whole list of running processes, so each call starts over from
		// exactly the processes given.
		activityManager().setProcesses(new ArrayList<RunningAppProcessInfo>(Arrays.asList(processes)));
	}

	public static ShadowActivityManager activityManager() {
		return shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE));
	}

	/*
	 * Robolectric's own tab shadows start no tab content; robolectric.properties swaps them for
	 * these, so that the framework's tab host starts each tab's activity as Android does.
	 */
	@Implements(Activity.class)
	public static class TabChildActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// Returns the real mParent field. For an activity the tab host starts, that field
			// holds the TabActivity, so a tab's getParent() check against ApplicationsTabActivity
			// can succeed.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/**
	 * Extending TabChildActivity keeps the real getParent for tab activities as well. With no
	 * methods of its own, the framework's TabActivity code runs.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends TabChildActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * isInAndroidSdk = false because the class is not part of the public SDK. Always answering
	 * false means no started intent is treated as a sandbox activity intent.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/** Answers getProcessMemoryInfo from the test's figures, in kB of proportional set size. */
	@Implements(ActivityManager.class)
	public static class ProcessMemory extends ShadowActivityManager {
		/**
		 * Keyed by pid, with the figure in kB. A pid with no entry reads as 0.
		 */
		public static final Map<Integer, Integer> PSS = new HashMap<Integer, Integer>();

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// With the other PSS fields left at 0, getTotalPss returns this figure. For
				// example, 20000 kB for pid 101 becomes 20480000 bytes in ProcessCollectorUtil.
				infos[i].otherPss = PSS.containsKey(pids[i]) ? PSS.get(pids[i]) : 0;
			}
			return infos;
		}
	}
}
