/*
 * Backs the home-screen widget. On each update it rebinds every widget instance to a layout whose
 * tap opens EndTaskActivity. It then ends every running application that is neither excluded nor
 * this app, counts them, and reports the count in a toast unless the confirmation preference is
 * false. Applications are therefore ended on each widget update as well as on each tap.
 */
package com.obrofen.taskManager;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obrofen.taskManager.ui.application.ExcludedListAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class TaskManagerWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// A fresh RemoteViews is built for each id, but they are all alike because buildUpdate
		// depends only on the context.
		for(int i=0; i<appWidgetIds.length; i++){
			RemoteViews remoteView = buildUpdate(context);
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoteView);
		}

		SharedPreferences sharedPreferences = context.getSharedPreferences("com.obrofen.taskManager_preferences",Context.MODE_PRIVATE);

		ExcludedListAdapter mDbHelper = new ExcludedListAdapter(context);
		mDbHelper.open();
		ArrayList<IconText> displays = null;
		displays = ProcessCollectorUtil.getRunningApplications(context, context.getPackageManager(),mDbHelper, null, true);
		// Only packages actually passed to restartPackage are counted. For example, five listed
		// entries with one excluded plus this app give 3.
		int count = 0;
		if (displays != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			for (int i = 0; i < displays.size(); i++) {
				String packageName = displays.get(i).getPackageName();
				if (!packageName.equals("com.obrofen.taskManager")) {
					if (!displays.get(i).isExcluded()){
						am.restartPackage(packageName);
						count++;
					}
				}
			}
		}
		// The default true shows the toast when the key has never been saved.
		if(sharedPreferences.getBoolean("key_widgetConfirmation", true)){
			Toast.makeText(context,"Advanced Task Manager Widget ended "+count+" application(s)", Toast.LENGTH_LONG).show();
		}

		mDbHelper.close();

	}
	public void onCreate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
	}
	public static RemoteViews buildUpdate(Context context) {

		// Build an update that holds the updated widget contents
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.taskmanager_initial_layout);

		// When user clicks on widget, start the activity that ends running applications
		Intent detailIntent = new Intent(context, EndTaskActivity.class);
		// Request code 0 and flags 0 give an equal PendingIntent on every call, all pointing at
		// EndTaskActivity.
		PendingIntent pending = PendingIntent.getActivity(context, 0,detailIntent, 0);
		views.setOnClickPendingIntent(R.id.widget, pending);
		return views;
	}

}
