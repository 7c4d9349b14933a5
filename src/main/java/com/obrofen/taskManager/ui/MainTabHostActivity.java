/*
 * Builds the app's main tab screen. It starts a license check, adds one tab per list activity,
 * with some tabs depending on the Android version or on boolean preferences, and restyles each
 * tab's indicator as it is added. Static helpers post or cancel an ongoing notification that
 * reopens this screen. The license checker is released in onDestroy.
 */
package com.obrofen.taskManager.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.others.MyLicenseChecker;
import com.obrofen.taskManager.taskManager2.ui.others.MyLicenseCheckerCallback;
import com.obrofen.taskManager.ui.application.ApplicationListView;
import com.obrofen.taskManager.ui.process.AllAppsListView;
import com.obrofen.taskManager.ui.service.ServiceListView;
import com.obrofen.taskManager.ui.system.SystemListView;
import com.obrofen.taskManager.ui.uninstall.UninstallActivity;
import com.obrofen.taskManager.util.ConstantsUtil;

import java.text.MessageFormat;

public class MainTabHostActivity extends TabActivity {
	private TabHost.TabSpec appsTab;
	private TabHost.TabSpec allAppsTab;
	private TabHost.TabSpec servicesTab;
	private TabHost.TabSpec uninstallTab;
	private TabHost.TabSpec systemsTab;
	private TabHost tabHost;
	private MyLicenseChecker licenseChecker;
	private SharedPreferences sharedPreferences;
	private Resources resources;
	
	@Override
    protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The no-title feature must be requested before content is installed in the window, which
		// the getTabHost call below does.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// This is the same preference file that AccelerometerShakeListener reads, and the tab and
		// notification switches below come from it.
		sharedPreferences = getSharedPreferences ("com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);
		licenseChecker = new MyLicenseChecker();
		// The check runs on every creation, and the checker is kept in a field so that onDestroy
		// can release it.
		licenseChecker.checkForValidLicensesLenient(this, 
				new MyLicenseCheckerCallback(this),
				sharedPreferences);

		resources = MainTabHostActivity.this.getResources();
		tabHost = MainTabHostActivity.this.getTabHost();
		tabHost.setPadding(0, 0, 0, 0);
		this.setTitle(null);
		// Index of the next tab to be added. Because tabs are added conditionally, it counts only
		// the tabs actually added, so setImageView styles the right indicator. Example on Froyo or
		// later with every switch at its default: apps is 0, all apps 1, system 2 and uninstall 3.
		int tabCount = 0;
		appsTab = tabHost.newTabSpec("apps");
		appsTab.setContent(new Intent(this, ApplicationListView.class));
		appsTab.setIndicator(resources.getString(R.string.apps), resources.getDrawable(R.drawable.tab_image));
		tabHost.addTab(appsTab);
		setImageView(tabHost, tabCount);
		tabCount ++;
		
		// The services tab exists only before Froyo. The version string is parsed as an integer
		// API level.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			servicesTab = tabHost.newTabSpec("services");
			servicesTab.setContent(new Intent(this, ServiceListView.class));
			servicesTab.setIndicator(resources.getString(R.string.services), resources.getDrawable(R.drawable.tab1_image));
			tabHost.addTab(servicesTab);
			setImageView(tabHost, tabCount);
			tabCount ++;
		}
	
		// Each optional tab is shown when its key is absent.
		if (sharedPreferences.getBoolean("key_showAllAppsTab", true)) {
			allAppsTab = tabHost.newTabSpec("allapps");
			allAppsTab.setContent(new Intent(this, AllAppsListView.class));
			allAppsTab.setIndicator(resources.getString(R.string.all_apps), resources.getDrawable(R.drawable.tab2_image));
			tabHost.addTab(allAppsTab);
			setImageView(tabHost, tabCount);
			tabCount ++;
		}
		
		if (sharedPreferences.getBoolean("key_showSystemsTab", true)) {
			systemsTab = tabHost.newTabSpec("systems");
			systemsTab.setContent(new Intent(this, SystemListView.class));
			systemsTab.setIndicator(resources.getString(R.string.system), resources.getDrawable(R.drawable.tab3_image));
			tabHost.addTab(systemsTab);
			setImageView(tabHost, tabCount);
			tabCount ++;
		}
		
		if (sharedPreferences.getBoolean("key_uninstallTab", true)) {
			uninstallTab = tabHost.newTabSpec("uninstall");
			uninstallTab.setContent(new Intent(this, UninstallActivity.class));
			uninstallTab.setIndicator(resources.getString(R.string.uninstall), resources.getDrawable(R.drawable.tab4_image));
			tabHost.addTab(uninstallTab);
			setImageView(tabHost, tabCount);
			tabCount ++;
		}
		
		// The notification is off by default. When it is on, it is posted again on every creation,
		// and because the ID is the same it replaces the earlier one.
		if (sharedPreferences.getBoolean("key_notificatificationIcon", false)) {
			enableNotificationIcon(MainTabHostActivity.this);
		}
	}

	/**
	 * Call this right after addTab, with i set to the position of the added tab in the tab widget.
	 * Max width and height only take effect with adjustViewBounds set, and here they cap the icon
	 * at 60 pixels.
	 */
	private void setImageView(TabHost tabHost, int i) {
		ImageView imageView = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
		imageView.setAdjustViewBounds(true);
		imageView.setMaxHeight(60);
		imageView.setMaxWidth(60);
		imageView.setPadding(0, 5, 0, 5);
		TextView textView = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		textView.setTextSize(13f);
		textView.setPadding(0, 0, 0, 0);
	}
	
	/**
	 * The method is static, so other components can post the notification with any Context. The
	 * shared fixed ID lets disableNotificationIcon remove it.
	 */
	public static void enableNotificationIcon(Context context) {
		 NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 
		 int icon = R.drawable.taskmanager;
		 CharSequence tickerText = context.getResources().getString(R.string.app_name);
		 long when = System.currentTimeMillis();

		 Notification notification = new Notification(icon, tickerText, when);
		 CharSequence contentTitle = context.getResources().getString(R.string.app_name);
		 // The app_name_running resource is used as a MessageFormat pattern, with the app name as
		 // argument 0.
		 CharSequence contentText = MessageFormat.format(context.getResources()
				                                                .getString(R.string.app_name_running), contentTitle);
		 Intent notificationIntent = new Intent(context, MainTabHostActivity.class);
		 // Clear-top brings an existing instance of this screen forward and discards the
		 // activities above it, instead of stacking another copy.
		 notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		 PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		 notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		 // Assigning the field replaces any earlier flags. The ongoing flag keeps the user from
		 // clearing the notification.
		 notification.flags = Notification.FLAG_ONGOING_EVENT;
		 mNotificationManager.notify(ConstantsUtil.NOTIFICATION_UNIQUE_ID, notification);
	}
	
	public static void disableNotificationIcon(Context context) {
		 NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		 mNotificationManager.cancel(ConstantsUtil.NOTIFICATION_UNIQUE_ID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is null when onCreate did not reach the point where the checker is created.
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
	}
}
