/*
 * Static helpers that act on another app by package name: killProcess asks the ActivityManager to
 * restart that package, and uninstallApplication starts the system uninstall prompt from the given
 * activity.
 */
package com.obrofen.taskManager.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ActivityUtil {
	public static void killProcess(String packageName, Activity activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(packageName);
	}


	public static void uninstallApplication(String packageName, Activity activity) {		
		Intent intent = new Intent(Intent.ACTION_DELETE);
		Uri packageURI = Uri.fromParts("package", packageName, null);
		intent.setData(packageURI);		
		activity.startActivity(intent);
	}

}
