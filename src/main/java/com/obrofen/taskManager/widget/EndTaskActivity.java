/*
 * Ends the running applications that are not marked excluded, reports how many it ended in a
 * toast, then stops itself; it runs only after the license check on the shared preferences passes.
 * An ExcludedListAdapter is opened before ProcessCollectorUtil fills the list of running
 * applications, and it is closed after the toast. The app's own package is never ended. Its entry
 * is remembered so that, if the package is not in the excluded store, the notification icon is
 * turned off.
 */
package com.obrofen.taskManager.widget;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.others.MyLicenseChecker;
import com.obrofen.taskManager.ui.MainTabHostActivity;
import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class EndTaskActivity extends Service {
	private static final String ENDTASKACTIVITY = "ATM_EndTaskActivity";
	private static final String ATM_ENDED = "ATM_ENDED ";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(final Intent intent, final int startId) {
		super.onStart(intent, startId);

		// This is the same preferences file the widget provider reads, so license data and widget
		// settings live in one store.
		final SharedPreferences sp = getSharedPreferences(
				"com.obrofen.taskManager_preferences", MODE_PRIVATE);

		// Without a valid license nothing is collected or ended, but the service still reaches
		// stopSelf below.
		if (MyLicenseChecker.isValidLicense(sp)) {
			final ExcludedListAdapter mDbHelper = new ExcludedListAdapter(this);
			mDbHelper.open();

			// The capacity of 10 only presizes the list; getRunningApplications adds its entries
			// in place rather than returning a new list.
			final List<IconText> applicationsRunning = new ArrayList<IconText>(
					10);
			ProcessCollectorUtil.getRunningApplications(EndTaskActivity.this,
					getPackageManager(), mDbHelper, null, true,
					applicationsRunning, false);

			int completelyEndedApplications = 0;
			IconText taskManagerIconText = null;
			if (applicationsRunning != null) {
				final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

				// Only end applications that are not excluded
				for (int i = 0; i < applicationsRunning.size(); i++) {
					final IconText currentLine = applicationsRunning.get(i);
					final String packageName = currentLine.packageName;
					// The own package is skipped so the tool never ends itself; its entry is kept
					// for the icon check after the loop.
					if (!packageName.equals("com.obrofen.taskManager")) {
						if (!applicationsRunning.get(i).isExcluded) {
							Log.i(ENDTASKACTIVITY, ATM_ENDED + packageName);
							am.restartPackage(packageName);
							completelyEndedApplications++;
						}
					} else {
						taskManagerIconText = currentLine;
					}
				}

				final String appName = getResources().getString(
						R.string.app_name);
				// The ended_applications pattern gets the app name as argument 0 and the count as
				// argument 1; with three apps ended, 3 is passed.
				final String message = MessageFormat.format(getResources()
						.getString(R.string.ended_applications), appName,
						completelyEndedApplications);

				Toast.makeText(EndTaskActivity.this, message,
						Toast.LENGTH_LONG).show();

				// The icon is only considered when the own package showed up among the running
				// applications.
				if (taskManagerIconText != null) {
					if (mDbHelper != null
							&& !mDbHelper
									.exists("com.obrofen.taskManager")) {
						MainTabHostActivity
								.disableNotificationIcon(EndTaskActivity.this);
					}
				}
				mDbHelper.close();
			} else {
				Toast.makeText(EndTaskActivity.this,
						"Invalid Application detected.  Please launch main application",
						Toast.LENGTH_LONG).show();
			}
		} 
		// Called on every start, licensed or not, so each widget tap is a single run and the
		// service does not stay alive.
		stopSelf();
	}
}
