package com.obrofen.taskManager.taskManager2.ui.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

public class MyLicenseChecker {
	
	public static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	// replace with your own random salt
	public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private LicenseChecker mChecker;
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, that is 30 minutes.
	 */
	private static long LICENSE_CHECK_RETRY_TIME = 1000 * 60 * 30;

	
	/**
	 * @param context - application context
	 * @param mLicenseCheckerCallback
	 */
	public void checkForValidLicenses(Context context, LicenseCheckerCallback mLicenseCheckerCallback){
		
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		mChecker = new LicenseChecker(
			context, new ServerManagedPolicy(context,
		    new AESObfuscator(SALT, context.getPackageName(), android_id)), BASE64_PUBLIC_KEY
		);
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	/**
	 * Checks the license only if it has not passed yet and the retry time has elapsed.
	 * @param context
	 * @param mLicenseCheckerCallback
	 * @param sharedPreferences
	 */
	public void checkForValidLicensesLenient(Context context, LicenseCheckerCallback mLicenseCheckerCallback, SharedPreferences sharedPreferences){
		
		System.out.println("licenseStatus: " + sharedPreferences.getInt("LicenseStatus", 0));
		
		// 3243253 is the value the callback stores on a result; once it is present, no further
		// check is started.
		if (sharedPreferences.getInt("LicenseStatus", 0) != 3243253){
		
			String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			java.util.Date date= new java.util.Date();
			long timeStamp = date.getTime();
			System.out.println("timeStamp: " + timeStamp);
	
			// An absent key reads as 0, which the condition below treats as due for a check.
			long savedTimeStamp = sharedPreferences.getLong("LicenseTimeStamp", 0);
			System.out.println("savedTimeStamp: " + savedTimeStamp);
			
			long licenseCheckedElapsedTime = timeStamp - savedTimeStamp;
			System.out.println("licenseCheckedElapsedTime: " + licenseCheckedElapsedTime);
			
			// Example: saved 1,000,000 and now 2,900,000 gives 1,900,000, at least 1,800,000, so a
			// check runs; a clock set back gives a negative difference and skips the check unless
			// saved is 0.
			if (licenseCheckedElapsedTime >= LICENSE_CHECK_RETRY_TIME || savedTimeStamp == 0){
				
				mChecker = new LicenseChecker(
					context, new ServerManagedPolicy(context,
				    new AESObfuscator(SALT, context.getPackageName(), android_id)), BASE64_PUBLIC_KEY
				);
				mChecker.checkAccess(mLicenseCheckerCallback);
			}
		}
	}
	
    public static boolean isValidLicense(SharedPreferences sharedPreferences){
    	// True when any LicenseStatus int has been stored, whatever its value; the -1 default only
    	// marks that the key is absent.
    	if(sharedPreferences.getInt("LicenseStatus", -1) != -1){
        	return true;
        }else{
        	return false;
        }
    }
    
    public void onDestroy() {
        // A checker exists only if one of the check methods ran, so the guard covers calling this
        // first.
        if (mChecker != null) {
            mChecker.onDestroy();
        }
    }
}
