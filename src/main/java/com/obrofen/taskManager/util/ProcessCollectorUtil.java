package com.obrofen.taskManager.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Debug;

import com.obrofen.taskManager.ApplicationHolder;
import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.ui.service.ExcludeServicesListAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects the rows of the list screens from Android's running processes, running services and
 * installed packages. Each row's type is one that IconifiedTextView draws: 0 a running
 * application (mem in bytes), 1 a process (mem holds its importance), 2 a system process (no
 * checkbox), 4 a service (mem is shown as it is), -1 a stored or installed application and 5 an
 * application with its size.
 */
public class ProcessCollectorUtil {

	/**
	 * Core packages that are never offered for ending or uninstalling.
	 */
	private static final String[] EXCLUDE_PACK_LIST = { "system", "android", "com.android.phone",
			"com.android.systemui", "android.process.acore", "android.process.media",
			"com.android.launcher", "com.android.inputmethod.latin" };

	private static final int MAX_NAME_LENGTH = 25;

	public static boolean isInExcludePackList(String packageName) {
		for (String name : EXCLUDE_PACK_LIST) {
			if (name.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	public static String shortenApplicationName(String applicationName) {
		if (applicationName.length() > MAX_NAME_LENGTH) {
			return applicationName.substring(0, MAX_NAME_LENGTH) + "...";
		}
		return applicationName;
	}

	/**
	 * Fills informationList with one row a running process: its pid, package and memory (the
	 * proportional set size in bytes). It stays empty where Android gives no memory figures.
	 */
	public static void getMemoryOnlyForRunningApplications(Context context, ArrayList<IconText> informationList) {
		informationList.clear();
		List<RunningAppProcessInfo> processes = runningProcesses(context);
		int[] pids = new int[processes.size()];
		for (int i = 0; i < pids.length; i++) {
			pids[i] = processes.get(i).pid;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] memoryInfos = am.getProcessMemoryInfo(pids);
		for (int i = 0; memoryInfos != null && i < memoryInfos.length && i < pids.length; i++) {
			informationList.add(new IconText(processes.get(i).processName, null, pids[i],
					String.valueOf(memoryInfos[i].getTotalPss() * 1024L), packageNameOf(processes.get(i)), 0));
		}
	}

	public static ArrayList<IconText> getMemoryOnlyForRunningApplications(Context context) {
		ArrayList<IconText> informationList = new ArrayList<IconText>();
		getMemoryOnlyForRunningApplications(context, informationList);
		return informationList;
	}

	/**
	 * The running processes with their memory and their share of the CPU time since boot, read
	 * from /proc where Android lets it be read. storeCPUPercentage gets the share of the system
	 * (index 0) and of the users (index 1).
	 */
	public static ArrayList<IconText> getRunningProcesses(Context context, String[] storeCPUPercentage) {
		ArrayList<IconText> processes = getMemoryOnlyForRunningApplications(context);
		String[] cpu = readStatFields("/proc/stat"); // cpu user nice system idle iowait irq softirq
		long total = 0;
		for (int i = 1; i < cpu.length && i < 8; i++) {
			total += Long.parseLong(cpu[i]);
		}
		if (total > 0) {
			storeCPUPercentage[0] = Long.parseLong(cpu[3]) * 100 / total + "%";
			storeCPUPercentage[1] = (Long.parseLong(cpu[1]) + Long.parseLong(cpu[2])) * 100 / total + "%";
			for (IconText process : processes) {
				String[] stat = readStatFields("/proc/" + process.pid + "/stat"); // from the state on
				if (stat.length > 12) {
					process.cpu = (Long.parseLong(stat[11]) + Long.parseLong(stat[12])) * 100 / total + "%";
				}
			}
		}
		return processes;
	}

	/**
	 * The fields of a /proc stat file's first line, after the command name where it has one.
	 */
	private static String[] readStatFields(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				String line = reader.readLine();
				return line.substring(line.lastIndexOf(')') + 1).trim().split("\\s+");
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return new String[0];
		}
	}

	/**
	 * The running applications, excluded ones marked; with an information list, each takes its
	 * memory and CPU figures from it.
	 */
	public static ArrayList<IconText> getRunningApplications(Context context, PackageManager pManager,
			ExcludedListAdapter dbHelper, ArrayList<IconText> informationList, boolean getMemory) {
		ArrayList<IconText> displays = new ArrayList<IconText>();
		getRunningApplications(context, pManager, dbHelper, informationList, informationList != null, displays, true);
		return displays;
	}

	/**
	 * Fills displays with the running applications a user installed or updated, one row a
	 * package, marked excluded from the exclude list (and left out when showExcludedItems is
	 * false). With getMemory, each row takes its memory from informationList, found by pid.
	 */
	public static void getRunningApplications(Context context, PackageManager pManager, ExcludedListAdapter dbHelper,
			List<IconText> informationList, boolean getMemory, List<IconText> displays, boolean showExcludedItems) {
		displays.clear();
		for (RunningAppProcessInfo process : runningProcesses(context)) {
			String packageName = packageNameOf(process);
			ApplicationInfo info = applicationInfo(pManager, packageName);
			if (!isUserApplication(info) || isInExcludePackList(packageName) || contains(displays, packageName)) {
				continue;
			}
			IconText iconText = newIconText(pManager, info, packageName, 0);
			iconText.pid = process.pid;
			iconText.importance = process.importance;
			iconText.isExcluded = dbHelper.exists(packageName);
			if (getMemory && informationList != null) {
				takeFigures(informationList, iconText);
			}
			if (showExcludedItems || !iconText.isExcluded) {
				displays.add(iconText);
			}
		}
	}

	/**
	 * Every running process, with its importance as the row's text.
	 */
	public static ArrayList<IconText> getAllRunningApps(Context context, PackageManager pManager) {
		ArrayList<IconText> displays = new ArrayList<IconText>();
		for (RunningAppProcessInfo process : runningProcesses(context)) {
			String packageName = packageNameOf(process);
			IconText iconText = newIconText(pManager, applicationInfo(pManager, packageName), packageName, 1);
			iconText.pid = process.pid;
			iconText.importance = process.importance;
			iconText.mem = String.valueOf(process.importance);
			displays.add(iconText);
		}
		return displays;
	}

	/**
	 * The running processes that are not a user's applications, with their memory where Android
	 * gives it.
	 */
	public static ArrayList<IconText> getRunningSystemProcesses(Context context) {
		PackageManager pManager = context.getPackageManager();
		ArrayList<IconText> informationList = getMemoryOnlyForRunningApplications(context);

		ArrayList<IconText> displays = new ArrayList<IconText>();
		for (RunningAppProcessInfo process : runningProcesses(context)) {
			String packageName = packageNameOf(process);
			ApplicationInfo info = applicationInfo(pManager, packageName);
			if (isUserApplication(info)) {
				continue;
			}
			IconText iconText = newIconText(pManager, info, packageName, 2);
			if (info == null) {
				iconText.mText = process.processName;
			}
			iconText.pid = process.pid;
			takeFigures(informationList, iconText);
			displays.add(iconText);
		}
		return displays;
	}

	/**
	 * The running services, marked excluded from the services' own exclude list (and left out
	 * when showExcludedItems is false).
	 */
	public static ArrayList<IconText> getAllRunningServices(Context context, PackageManager pManager,
			ExcludeServicesListAdapter dbHelper, boolean showExcludedItems) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<IconText> displays = new ArrayList<IconText>();
		for (RunningServiceInfo service : am.getRunningServices(100)) {
			String packageName = service.service.getPackageName();
			IconText iconText = newIconText(pManager, applicationInfo(pManager, packageName), packageName, 4);
			iconText.pid = service.pid;
			iconText.origComponentName = service.service;
			iconText.componentName = service.service.flattenToShortString();
			iconText.mem = service.service.getShortClassName();
			iconText.isExcluded = dbHelper.exists(iconText.componentName);
			if (showExcludedItems || !iconText.isExcluded) {
				displays.add(iconText);
			}
		}
		return displays;
	}

	/**
	 * The running services, marked excluded from the services' exclude list.
	 */
	public static ArrayList<IconText> getRunningServices(Context context, PackageManager pManager) {
		ExcludeServicesListAdapter dbHelper = new ExcludeServicesListAdapter(context);
		dbHelper.open();
		try {
			return getAllRunningServices(context, pManager, dbHelper, true);
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Replaces the rows of displays with the stored applications of an auto-end list (its
	 * app_label and packageName columns), then closes the cursor.
	 */
	public static ArrayList<IconText> getCursorItems(Context context, ArrayList<IconText> displays, Cursor cursor) {
		PackageManager pManager = context.getPackageManager();
		displays.clear();
		while (cursor.moveToNext()) {
			String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
			IconText iconText = newIconText(pManager, applicationInfo(pManager, packageName), packageName, -1);
			iconText.mText = cursor.getString(cursor.getColumnIndex("app_label"));
			displays.add(iconText);
		}
		cursor.close();
		return displays;
	}

	/**
	 * The installed applications outside the exclude pack list, by name.
	 */
	public static ArrayList<ApplicationHolder> getAllApplicationNames(Context context) {
		PackageManager pManager = context.getPackageManager();
		ArrayList<ApplicationHolder> applications = new ArrayList<ApplicationHolder>();
		for (ApplicationInfo info : pManager.getInstalledApplications(0)) {
			if (!isInExcludePackList(info.packageName)) {
				ApplicationHolder holder = new ApplicationHolder();
				holder.appName = pManager.getApplicationLabel(info).toString();
				holder.packageName = info.packageName;
				applications.add(holder);
			}
		}
		Collections.sort(applications);
		return applications;
	}

	public static IconText getNewIconText(PackageManager pManager, Context context, String packageName) {
		return newIconText(pManager, applicationInfo(pManager, packageName), packageName, -1);
	}

	/**
	 * A row for the size list; the caller sets its size.
	 */
	public static IconText getNewIconText(PackageManager pManager, ApplicationInfo info, Context context, String packageName) {
		return newIconText(pManager, info, packageName, 5);
	}

	private static IconText newIconText(PackageManager pManager, ApplicationInfo info, String packageName, int type) {
		if (info == null) {
			return new IconText(packageName, pManager.getDefaultActivityIcon(), 0, null, packageName, type);
		}
		return new IconText(pManager.getApplicationLabel(info).toString(), pManager.getApplicationIcon(info), 0, null,
				packageName, type);
	}

	/**
	 * Gives the row the memory and CPU figures of the information row with its pid.
	 */
	private static void takeFigures(List<IconText> informationList, IconText iconText) {
		for (IconText information : informationList) {
			if (information.pid == iconText.pid) {
				iconText.mem = information.mem;
				iconText.cpu = information.cpu;
			}
		}
	}

	private static List<RunningAppProcessInfo> runningProcesses(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		return processes == null ? new ArrayList<RunningAppProcessInfo>() : processes;
	}

	private static String packageNameOf(RunningAppProcessInfo process) {
		if (process.pkgList != null && process.pkgList.length > 0) {
			return process.pkgList[0];
		}
		return process.processName;
	}

	private static ApplicationInfo applicationInfo(PackageManager pManager, String packageName) {
		try {
			return pManager.getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Applications the user installed, or system applications the user updated.
	 */
	private static boolean isUserApplication(ApplicationInfo info) {
		return info != null && ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
				|| (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
	}

	private static boolean contains(List<IconText> displays, String packageName) {
		for (IconText iconText : displays) {
			if (packageName.equals(iconText.packageName)) {
				return true;
			}
		}
		return false;
	}
}
