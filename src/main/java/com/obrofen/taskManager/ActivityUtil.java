/*
 * Static helpers that act on another application by package name: one asks the activity manager to
 * restart the package, which ends its processes, and the other opens the system uninstall screen
 * for it.
 */
package com.obrofen.taskManager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtil {

	public static void killProcess(String packageName ,Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(packageName);
	}
	
	public static void uninstallApplication(String packageName, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_DELETE); 
		Uri data = Uri.fromParts("package", packageName, null); 
		intent.setData(data); 
		activity.startActivity(intent); 
	}
	
	
}
