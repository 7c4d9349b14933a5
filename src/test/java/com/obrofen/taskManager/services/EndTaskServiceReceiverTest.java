/*
 * Sends a boot-completed broadcast to the app and checks the receiver's effects. With default
 * preferences the receiver starts EndTaskService and posts no notification. After both boot
 * preferences are set true and the device boots again, one notification shows.
 */
package com.obrofen.taskManager.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obrofen.taskManager.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndTaskServiceReceiverTest {

	@Test
	public void bootStartsTheServiceAndShowsTheIconWhenBothSettingsAreOn() {
		boot();
		assertEquals(EndTaskService.class.getName(), shadowOf(Device.context()).getNextStartedService().getComponent().getClassName());
		assertEquals(0, notifications());

		Device.preferences().edit()
				.putBoolean("key_startupOnReboot", true).putBoolean("key_notificatificationIcon", true).commit();
		boot();
		assertEquals(1, notifications());
	}

	private static void boot() {
		// setPackage limits delivery to this app's receivers. Idling the main looper delivers the
		// broadcast before the assertions run.
		Device.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(Device.context().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int notifications() {
		return shadowOf((NotificationManager) Device.context().getSystemService(Context.NOTIFICATION_SERVICE)).size();
	}
}
