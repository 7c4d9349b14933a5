/*
 * Shows the home dashboard on API level 8 or higher when the key_switchToPreFroyo preference is
 * not set. On that path it runs a lenient license check, fills in internal and SD card storage
 * figures, shows the change log once and can post an ongoing notification. Battery level and
 * status arrive through a receiver that is registered in onResume and unregistered in onPause; it
 * stores them in fields and hands them to setBatteryInformation. On the other path it starts
 * MainTabHostActivity, removes the notification and finishes. In landscape the storage and battery
 * views are not updated, and the click handlers open other screens or system settings pages.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.ui.others.MyLicenseChecker;
import com.obrofen.taskManager.taskManager2.ui.others.MyLicenseCheckerCallback;
import com.obrofen.taskManager.ui.MainTabHostActivity;
import com.obrofen.taskManager.util.ChangeDialogText;
import com.obrofen.taskManager.util.ConstantsUtil;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;

import java.io.File;
import java.text.MessageFormat;

public class HomeActivity extends Activity {
	
	private static final String version = "29";
	
	private ImageView batteryImageView;
	private String batteryLevel;
	private TextView batteryLevelTextView;
	private int batteryRawLevel;
	private String batteryStatus;
	private TextView batteryStatusTextView;

	private AlertDialog.Builder changeLogDialog;
	private boolean landscapeMode = false;

	private MyLicenseChecker licenseChecker;
	private Resources resources; 
	
	private SharedPreferences sharedPreferences;

	/**
	 * Build.VERSION.SDK holds the API level as a string, so it is parsed here, once per instance.
	 */
	public int sdk_version = Integer.parseInt(Build.VERSION.SDK);

	/**
	 * Set only on the hand-off path, where the home layout is never inflated, so the battery
	 * receiver must not touch its views.
	 */
	public boolean disableBatteryChecking = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before anything else because the branch below depends on its values.
		sharedPreferences = getSharedPreferences("com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		licenseChecker = new MyLicenseChecker(); 

		if (sdk_version >= 8
				&& !sharedPreferences.getBoolean("key_switchToPreFroyo", false)) {
			licenseChecker.checkForValidLicensesLenient(this,
					new MyLicenseCheckerCallback(this),
					sharedPreferences);
				
	        // Requested before setContentView; requesting a feature after content is set throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_home);
			resources = getResources();
			// Check for landscape mode.
			landscapeMode = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			
			batteryLevelTextView = (TextView) findViewById(R.id.HomeActivityInformation_percentage);
			batteryImageView = (ImageView) findViewById(R.id.HomeActivityInformation_battery_image);
			batteryStatusTextView = (TextView) findViewById(R.id.HomeActivityInformation_status);
			
			setDeviceMemoryCapacityInfo();
			
			// The dialog's cancel listener sets this key to true, so the change log keeps
			// appearing until the user dismisses it once.
			if (!sharedPreferences.getBoolean("key_showChangeDialog29", false)) {
				showChangeLogDialog();
			}
			if (sharedPreferences.getBoolean("key_notificatificationIcon", false)) {
				enableNotificationIcon(this);
			}
		} else {
			disableBatteryChecking = true;
			Intent mIntent = new Intent(this, MainTabHostActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(mIntent);
			// The old interface takes over, so any notification posted from this screen is removed
			// before finishing.
			disableNotificationIcon(this);
			finish();
		}
	}
	
	// Set the change dialog log here.
	private void showChangeLogDialog() {
		// A fresh builder and view on every show: the view can sit in one dialog only.
    		changeLogDialog = new AlertDialog.Builder(this);
    		TextView textView = new TextView(this);
    		textView.setTextSize(16);
    		textView.setText(ChangeDialogText.getChangeDialogText(sdk_version));
    		ScrollView scrollView = new ScrollView(this);
    		scrollView.addView(textView);
    		scrollView.setPadding(10, 10, 10, 10);
    		
    		changeLogDialog.setView(scrollView);
    		
    		changeLogDialog.setTitle(getResources().getString(R.string.change_log));
    		// Both buttons cancel the dialog, so the cancel listener marks the change log as seen
    		// whichever one is pressed; Info then opens the information screen.
    		changeLogDialog.setNegativeButton("Info", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.cancel();
    					launchInformationView();
    				}
    		});
    		changeLogDialog.setPositiveButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.cancel();
    				}
    		});
    		changeLogDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				// Writes only while the flag is still false, so cancelling a dialog reopened
    				// from the menu does not write again.
    				if (!sharedPreferences.getBoolean("key_showChangeDialog29", false)) {
    					SharedPreferences.Editor editor = sharedPreferences.edit();
    					editor.putBoolean("key_showChangeDialog29", true);
    					editor.commit();
    				}
    			}
    		});
    	changeLogDialog.show();
	}
	
	/**
	 * Redraws with the last stored battery values and re-reads storage; before any battery
	 * broadcast the texts are null and the raw level is 0.
	 */
	public void onRefreshClick(View view) {
		if (!landscapeMode) {
			setBatteryInformation();
			setDeviceMemoryCapacityInfo();
		}
	}
	
	public void onPreferencesClick(View view) {
		Intent mIntent = new Intent(this, PreferencesActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	startActivity(mIntent);
	}
	
	/**
	 * Opens tab index 0 of ApplicationsTabActivity; finishing drops the home screen from the back
	 * stack.
	 */
	public void onApplicationClick(View view) {
		Intent mIntent = new Intent(this, ApplicationsTabActivity.class);
		mIntent.putExtra("currentTab", 0);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(mIntent, 1);
		
		finish();
	}
	
	/**
	 * Opens the running services screen of the system Settings app through an explicit component
	 * name.
	 */
	public void onServicesClick(View view) {
		Intent intent = new Intent();
		intent.setClassName("com.android.settings", "com.android.settings.RunningServices");
		startActivity(intent);
	}
	
	public void onUninstallClick(View view) {
		Intent mIntent = new Intent(this, ApplicationsTabActivity.class);
		// Same path as the applications button, but with tab index 2.
		mIntent.putExtra("currentTab", 2);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(mIntent, 1);
		
		finish();
	}
	
	public void onBackupClick(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Backup");
		builder.setMessage("Backup functionality is still being implemented.");
		builder.show();
	}
	
	public void onBatteryUsageClick(View view) {
		Intent mIntent = new Intent();

		mIntent.setClassName("com.android.settings",
                "com.android.settings.fuelgauge.PowerUsageSummary");
		startActivity(mIntent);
	}
	
	public void setDeviceMemoryCapacityInfo() {
		if (!landscapeMode) {
			// Do the internal memory first.
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availableBlocks = stat.getAvailableBlocks();
			// Bytes are block count times block size in long arithmetic: 250000 available blocks
			// of 4096 bytes give 1,024,000,000 bytes, which Formatter turns into a readable size.
			String deviceAvailableInternalMemory = Formatter.formatFileSize(this, availableBlocks * blockSize);
			String deviceTotalInternalMemory = Formatter.formatFileSize(this, totalBlocks * blockSize);
	
			// Then the SD card. StatFs fails on a card that is not mounted, which counts as empty.
			File sdcard_path = Environment.getExternalStorageDirectory();
			String sdcard_state = Environment.getExternalStorageState();
			// These stay at zero when the card is not mounted, so both SD figures then format a
			// size of 0.
			long sdcard_blockSize = 0, sdcard_totalBlocks = 0, sdcard_availableBlocks = 0;
			if (Environment.MEDIA_MOUNTED.equals(sdcard_state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdcard_state)) {
				StatFs sdcard_stat = new StatFs(sdcard_path.getPath());
				sdcard_blockSize = sdcard_stat.getBlockSize();
				sdcard_totalBlocks = sdcard_stat.getBlockCount();
				sdcard_availableBlocks = sdcard_stat.getAvailableBlocks();
			}
			String deviceAvailableSDCardMemory = Formatter.formatFileSize(this, sdcard_availableBlocks * sdcard_blockSize);
			String deviceTotalSDCardMemory = Formatter.formatFileSize(this, sdcard_totalBlocks * sdcard_blockSize);
			
			// Set SD Card information.
			TextView sdCardInfoAvailableTextView = (TextView) findViewById(R.id.HomeActivityInformation_SDCard_available);
			sdCardInfoAvailableTextView.setText(new StringBuilder(resources
					.getString(R.string.avail)).append(" ").append(deviceAvailableSDCardMemory).toString());
			TextView sdCardInfoTotalTextView = (TextView) findViewById(R.id.HomeActivityInformation_SDCard_total);
			sdCardInfoTotalTextView.setText(new StringBuilder(resources
					.getString(R.string.total)).append(" ").append(deviceTotalSDCardMemory).toString());
			
			// Set System Memory information.
			TextView systemMemoryInfoAvailableTextView = (TextView) findViewById(R.id.HomeActivityInformation_SystemMemory_available);
			systemMemoryInfoAvailableTextView.setText(new StringBuilder(resources
					.getString(R.string.avail)).append(" ").append(deviceAvailableInternalMemory).toString());
			TextView systemMemoryInfoTotalTextView = (TextView) findViewById(R.id.HomeActivityInformation_SystemMemory_total);
			systemMemoryInfoTotalTextView.setText(new StringBuilder(resources
					.getString(R.string.total)).append(" ").append(deviceTotalInternalMemory).toString());
		}
	}
	
	private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
	    @Override public void onReceive(Context context, Intent intent) {
	        // Ignored in landscape and after the hand-off to the old interface.
	        if (!landscapeMode && !disableBatteryChecking) {
	        	// Check for data change.
		        String action = intent.getAction();
		        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
		    		// Grab the battery level.
		    		int level = intent.getIntExtra("level", 0);
		    		int scale = intent.getIntExtra("scale", 100);
		    		// Integer percentage of level over scale, rounded down: level 45 with scale 50
		    		// gives 90%, and a missing scale counts as 100.
		    		batteryLevel = new StringBuilder(String.valueOf((level * 100) / scale)).append("%").toString(); // given as a percentage
		    		
		    		String batteryStatusString;
		    		int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
		    		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
		    			batteryStatusString = "Charging";
		    		} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
		    			batteryStatusString = "Discharging";
		    		} else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
		    			batteryStatusString = "Not Charging";
		    		} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
		    			batteryStatusString = "Full";
		    		} else {
		    			batteryStatusString = "Unknown";
		    		}
		    		batteryStatus = batteryStatusString;
		    		
		    		// The raw level, not the percentage, drives the icon choice; the two agree
		    		// when scale is 100.
		    		batteryRawLevel = level;
		    		setBatteryInformation();
		        }
	        }
	    }
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// ACTION_BATTERY_CHANGED is sticky, so registering delivers the last battery state at once
		// and the display fills without waiting for a change.
		registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registration in onResume; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(mBatteryInfoReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passes the destroy on to the checker only when one exists.
		if (licenseChecker != null) {
			licenseChecker.onDestroy();
		}
	}
	
	private void setBatteryInformation() {
		batteryLevelTextView.setText(batteryLevel);
		batteryStatusTextView.setText(batteryStatus);
		// Buckets by raw level: 75 falls in the band above 60 and shows the 080 image, while a
		// level of 0 or below leaves the current image in place.
		if (batteryRawLevel > 80) {
			batteryImageView.setImageDrawable(resources.getDrawable(R.drawable.battery_discharging_100));
		} else if (batteryRawLevel > 60) {
			batteryImageView.setImageDrawable(resources.getDrawable(R.drawable.battery_discharging_080));
		} else if (batteryRawLevel > 40) {
			batteryImageView.setImageDrawable(resources.getDrawable(R.drawable.battery_discharging_060));
		} else if (batteryRawLevel > 20) {
			batteryImageView.setImageDrawable(resources.getDrawable(R.drawable.battery_discharging_040));
		} else if (batteryRawLevel > 0) {
			batteryImageView.setImageDrawable(resources.getDrawable(R.drawable.battery_discharging_000));
		}
	}
	
	/**
	 * Posts a notification under ConstantsUtil.NOTIFICATION_UNIQUE_ID, so repeated calls replace
	 * it and disableNotificationIcon cancels it by the same ID. Tapping it reopens HomeActivity
	 * with CLEAR_TOP, and its text is app_name_running with the app name filled in as argument 0.
	 */
	public static void enableNotificationIcon(Context context) {
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.taskmanager;
		CharSequence tickerText = context.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);

		CharSequence contentTitle = context.getResources().getString(R.string.app_name);
		CharSequence contentText = MessageFormat.format(context.getResources().getString(R.string.app_name_running), contentTitle);
		
		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		// FLAG_ONGOING_EVENT keeps the notification from being cleared along with ordinary ones.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		notificationManager.notify(ConstantsUtil.NOTIFICATION_UNIQUE_ID, notification);
    }
    
    public static void disableNotificationIcon(Context context) {
    	NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.cancel(ConstantsUtil.NOTIFICATION_UNIQUE_ID);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Resources resources = getResources();
		// Each item gets its own group; onOptionsItemSelected dispatches on the item IDs.
		menu.add(0, ConstantsUtil.MENU_PREFERENCES, 0, resources.getString(R.string.preferences))
			.setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(1, ConstantsUtil.MENU_CHANGEDIALOG, 1, resources.getString(R.string.change_log))
			.setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(2, ConstantsUtil.MENU_INFO, 1, resources.getString(R.string.information))
			.setIcon(android.R.drawable.ic_menu_info_details);
		return true;
	}
	
	public void launchInformationView() {
		Intent mIntent = new Intent(this, InformationViewActivity.class);
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ConstantsUtil.MENU_PREFERENCES:
			// onPreferencesClick never reads its view argument, so passing null is accepted.
			onPreferencesClick(null);
			return true;
		case ConstantsUtil.MENU_INFO:
			launchInformationView();
			return true;
		case ConstantsUtil.MENU_CHANGEDIALOG:
			showChangeLogDialog();
			return true;
		}
		// Unhandled items return false so default menu processing continues.
		return false;
	}
}
