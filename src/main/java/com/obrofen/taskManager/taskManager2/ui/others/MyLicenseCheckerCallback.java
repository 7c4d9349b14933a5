/*
 * Receives license results and records them in the app's private preferences, the state the
 * lenient check in MyLicenseChecker reads. allow and dontAllow both return early if the activity
 * is finishing; otherwise each stores LicenseStatus 3243253 and resets LicenseTimeStamp to 0
 * unless that status is already stored, so either result ends further lenient checks.
 * applicationError does nothing. showUnlicensedDialog builds one static dialog offering the paid
 * or free store page or quitting, and shows that same dialog on later calls.
 */
package com.obrofen.taskManager.taskManager2.ui.others;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.vending.licensing.LicenseCheckerCallback;

public class MyLicenseCheckerCallback  implements LicenseCheckerCallback{

	private Activity activity;
    private static int LICENSE_ATTEMPTS = 2;
    /**
     * Static, so one dialog is shared by every instance and keeps the activity passed on the first
     * call that built it.
     */
    private static AlertDialog unlicensedDialog;

	
	private SharedPreferences sharedPreferences;
    
    public MyLicenseCheckerCallback(Activity activity){
    	this.activity = activity;
    	// The file name is fixed, so the lenient checker sees these writes only if it is given
    	// preferences from this same file.
    	sharedPreferences = activity.getSharedPreferences("com.obrofen.taskManager_preferences", Activity.MODE_PRIVATE);

    }
	
    public void allow() {
        if (activity.isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }
        // Should allow user access.
        
        System.out.print("LICENSE PASSED");
	        // Writing only when the value differs avoids a commit on every repeated result.
	        if(sharedPreferences.getInt("LicenseStatus", 0) != 3243253){
	        	SharedPreferences.Editor editor = sharedPreferences.edit();
	        	editor.putInt("LicenseStatus", 3243253);
	        	// With the status set, the lenient checker no longer looks at this timestamp.
	        	editor.putLong("LicenseTimeStamp", 0);
	        	// commit writes synchronously, so the read just below already sees the new value.
	        	editor.commit();
	        	System.out.println("licenseStatusAfterPassing" + sharedPreferences.getInt("LicenseStatus", 0));    	
	        }
    }
    
    public void dontAllow() {
        if (activity.isFinishing()) {
            // Don't update UI if Activity is finishing.
            return;
        }

        System.out.print("LICENSE PASSED");
	        // Same write as allow: a disallow result also stores 3243253 and resets the timestamp.
	        if(sharedPreferences.getInt("LicenseStatus", 0) != 3243253){
	        	SharedPreferences.Editor editor = sharedPreferences.edit();
	        	editor.putInt("LicenseStatus", 3243253);
	        	editor.putLong("LicenseTimeStamp", 0);
	        	editor.commit();
	        	System.out.println("licenseStatusAfterPassing" + sharedPreferences.getInt("LicenseStatus", 0));
	        }
    }

    @Override
    public void applicationError(
            ApplicationErrorCode errorCode) {
    }

	public  void showUnlicensedDialog(final Activity activity){

    	// Built only on the first call; later calls just show the existing dialog.
    	if (unlicensedDialog == null){
	        unlicensedDialog = new AlertDialog.Builder(activity)
	        .setTitle("Unlicensed Application Detected")
	        .setMessage("This application has failed to authenticate itself as a valid application " +
	        		"purchased through the Android Market.  This check is done after purchase so if you " +
	        		"are currently in an area with no network access, please try again later.  If this " +
	        		"application was obtained illegally, please click the 'BUY' button below to purchase it " +
	        		"or the 'FREE' button to use the free version.  If all of this is untrue, feel free " +
	        		"to contact me directly.")        		
	        .setPositiveButton("BUY", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					Intent marketIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.obrofen.taskManager"));
					activity.startActivity(marketIntent1);
				}
	        })
	        .setNeutralButton("FREE", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					Intent marketIntent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.obrofen.taskManagerFree"));
					activity.startActivity(marketIntent2);
				}
	        })
	        .setNegativeButton("Quit", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					//quit application
					activity.finish();
					// finish followed by System.exit ends the whole process, not only this
					// activity.
					System.exit(0);
				}
	        }).create();
	        
	        
	        // Pressing any button also dismisses the dialog, so after BUY or FREE opens the store
	        // page this listener still finishes and exits.
	        unlicensedDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				public void onDismiss(DialogInterface dialog) {
					//quit application
					activity.finish();
					System.exit(0);
				}});
	        // A cancel, such as the back key, takes the same exit path.
	        unlicensedDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	    	    public void onCancel(DialogInterface dialog) {
		    	    //quit application
		    	    activity.finish();
		    	    System.exit(0);
	    	    	
	    	    }});
    	}
        unlicensedDialog.show();

    }
}
