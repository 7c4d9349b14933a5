/*
 * A broadcast receiver whose onReceive body is empty, so every broadcast delivered to it is
 * ignored.
 */
package com.obrofen.taskManager.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmsCancelServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
