/*
 * On any broadcast, starts EndTaskService and, when both the startup-on-reboot and
 * notification-icon preferences are true, enables the notification icon.
 */
package com.obrofen.taskManager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obrofen.taskManager.ui.MainTabHostActivity;

public class EndTaskServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// The service is started unconditionally. It checks the end-frequency preference itself
		// and simply stops when that is 0.
		context.startService(new Intent(context, EndTaskService.class));

		SharedPreferences shared_preferences_readable = context.getSharedPreferences(
				"com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);

		if (shared_preferences_readable.getBoolean("key_startupOnReboot", false)
				&& shared_preferences_readable.getBoolean("key_notificatificationIcon", false)) {
			// show the notification icon when enabled for startup on reboot
			MainTabHostActivity.enableNotificationIcon(context);
		}
	}

}
