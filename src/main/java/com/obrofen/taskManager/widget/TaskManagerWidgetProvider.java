/*
 * Home-screen widget provider whose views, built by buildUpdate, send a tap on the widget to the
 * EndTaskActivity service and show or hide the widget's text from the key_showWidgetText
 * preference. onUpdate applies freshly built views to each widget id it receives.
 */
package com.obrofen.taskManager.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

import com.obrofen.taskManager.R;

public class TaskManagerWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			// The views are rebuilt for each id, so a preference change shows up on every widget
			// at the next update.
			RemoteViews updateViews = buildUpdate(context);

			appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
		}
	}

	public void onCreate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

	}

	public static RemoteViews buildUpdate(Context context) {
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.taskmanager_initial_layout);

		final Intent ending_intent = new Intent(context, EndTaskActivity.class);
		// With request code 0 and no flags, repeated builds match and reuse the same PendingIntent
		// for the service.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				ending_intent, 0);

		remoteView.setOnClickPendingIntent(R.id.widget, pendingIntent);

		final SharedPreferences sp = context.getSharedPreferences(
				"com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);

		// Defaults to true, so the text is shown until the preference is explicitly set false.
		final boolean showMsg = sp.getBoolean("key_showWidgetText", true);
		if (!showMsg) {
			// INVISIBLE rather than GONE keeps the space these views take in the layout.
			remoteView.setViewVisibility(R.id.temp_block, View.INVISIBLE);
			remoteView.setViewVisibility(R.id.EndText, View.INVISIBLE);
		} else {
			remoteView.setViewVisibility(R.id.temp_block, View.VISIBLE);
			remoteView.setViewVisibility(R.id.EndText, View.VISIBLE);
		}
		return remoteView;
	}
}
