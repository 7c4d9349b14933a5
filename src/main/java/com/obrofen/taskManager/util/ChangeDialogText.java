/*
 * Builds the release-notes text as one string, newest entry first, each entry a "Version X:"
 * header line followed by its notes. The caller's sdk_version selects one of two wordings for the
 * four newest entries. The ten older entries are appended the same way for every input, so both
 * wordings end with an identical history.
 */
package com.obrofen.taskManager.util;

public class ChangeDialogText {
	/**
	 * Example: 7 takes the else branch and gets the shorter notes, while 8 or any higher number
	 * takes the first branch, whose notes explain the choice of termination methods.
	 */
	public static String getChangeDialogText(int sdk_version) {
		// One builder collects every append, so the text is joined only once, in toString at the
		// end.
		StringBuilder text = new StringBuilder();		

		// The boundary is inclusive, so exactly 8 falls in this branch.
		if (sdk_version >= 8) {
			text.append("Version 5.2:\n");
			// Adjacent string literals joined with + form a single argument; each "\n" inside
			// marks a line break, and the closing "\n\n" leaves a blank line before the next
			// header.
			text.append("1) Please use the press-to-end shorcut instead of the widget. It " +
					"performs exactly the same way, allowing you to end applications from homescreen " +
					" To add the shortcut, long press on home screen, select shortcuts, and then 'ATM Press to End.'\n" +
					"2) Improved performance on Uninstall screen where it will load instantly. \n"
					+ "3) Google's License checking has been added.  \n"
					+ "4) Bug fixes \n"
					+ "5) Backup functionalities delayed once more.  Sorry."
					+ "\n\n Note: Inside preferences, there's a " +
					"setting for users to choose how they want an application to be terminated.  \n1)" +
					" Background Process - An automated API call that will kill the app but the" +
					" system may bring it back up if needed.\n" +
					"2) Force Stop via App Details - This is manual but is a more reliable way to " +
					"do it since everything will be stopped.\n\n");

			// Both branches list the same four headers in the same order; only the notes under
			// them differ.
			text.append("Version 5.1:\n");	
			text.append("Added a preference setting for users to choose how they want an application to be terminated.  \n" 
					+ "\n1) Background Process - An automated API call that will kill the app but the system " +
					"may bring it back up if needed."
					+ "\n2) Force Stop via App Details - This is manual but is a more reliable way to do it " +
					"since everything will be stopped.\n\n"
					+ "Other Changes:\n1) Widget should be fixed.  Note: placing the app in the sd card will " +
					"cause the widget to disappear."
					+"\n2)Expect the backup functionalities in the next release. \n\n");
			
			
			// The notes under this header explain that ending an app now goes through the app
			// details page's Force Stop.
			text.append("Version 5.0:\n");	
			text.append("Due to changes in Android 2.2 (Froyo), the only way to end an app is via the " +
					"'Application Details' page and clicking 'Force Stop.'  Sorry there is no other way. " +
					" View 'Info' for more information about this.\n\n" 
					+ "1) Brand new home screen with battery and device information.  Also contains " +
					"shortcuts to a number of useful system tools.\n"
					+"2) Enhanced Uninstall screen with sizes and sorting capabilities.\n"
				    +"3) New SD Card screen which lists all applications that can be moved to the SD Card\n"
				    + "4) Backup delayed due to problems I haven't been able to solve yet \n\n");

			// This entry, like the other three in this branch, ends with a blank line before the
			// shared history begins.
			text.append("Version 4.1:\n");
			text.append("In Android 2.2, the SDK has been changed where terminating applications will not"
					+" end the associated services and notifications.  Currently it will only kill the " 
					+ "application's immediate background processes.  Due to this, I will be transforming "
					+ "and adding a number of functionalities over the next few weeks to make this app into more of "
					+ "a backup and application manager.  I apologize for any inconvenience.\n\n");
		}  else {
			// Shorter wording for the same header; its notes leave out the termination-method
			// explanation found in the other branch.
			text.append("Version 5.2:\n");
			text.append("1) Please use the press-to-end shorcut instead of the widget. It " +
					"performs exactly the same way, allowing you to end applications from homescreen " +
					" To add the shortcut, long press on home screen, select shortcuts, and then 'ATM Press to End.' \n"
					+ "2) Google's License checking has been added.  \n"
					+ "3) Bug fixes \n\n ");


			text.append("Version 5.1:\n");
			text.append("Various bug fixes including fixing the widget's size.\n\n");
			
			// These notes warn that app ending weakens on Android 2.2 and suggest excluding apps
			// to keep their notifications.
			text.append("Version 5.0:\n");
			text.append("This update was for Android 2.2 and above mainly.  For other versions, a number " +
					"of minor bugs have been fixed.  As a warning, the application's ability to end applications will be" +
					" will greatly decreased after Android 2.2.\n\n"
					+ "Note: Ending an application will cause it to lose notifications.  Exclude them to avoid this.\n\n");
			
			
			// Last entry of the short wording; after it, both paths continue with the shared
			// entries.
			text.append("Version 4.1:\n");
			text.append("1) A very small update to support Android 2.2.\n"
					+ "2) Large changes are underway to change this application to add more backup functionalities " +
					"and to fix other cosmetic issues that have been identified.\n\n");
		}	

		// From here on, every entry is appended regardless of sdk_version.
		text.append("Version 4.0:\n");
		// Items inside an entry are numbered again from 1) and each ends in "\n"; the last item
		// adds a second newline to separate entries.
		text.append("1) Added Nexus One and Android 2.1 support.\n");
		text.append("2) Added new 'Services' tab and renamed 'Process' to 'All Apps'.\n");
		text.append("3) Added multi-select support in Uninstall tab\n");
		text.append("4) Added new information in 'Info' under Menu \n");
		text.append("5) Refined tabs' icons \n\n");	

		text.append("Version 3.9:\n");
		text.append("1) Fixed data connection ending for Cliq.\n");
		text.append("2) Fixed auto-end service stopping calls for Droid. (again)\n");
		text.append("3) Removed accidental expire code (sorry). \n\n");	

		text.append("Version 3.8:\n");
		text.append("1) Fixed Shake Threshold preference setting not sticking.\n");
		text.append("2) Fixed auto-end service stopping calls for Droid.\n");
		text.append("3) Fixed other bugs.\n");
		text.append("4) Added a lot of new info under menu/information\n\n");	

		text.append("Version 3.7:\n");
		text.append("1) Android 2.0 support.\n");
		text.append("2) Added new shake-to-end preference settings.\n\n");		

		text.append("Version 3.5:\n");
		text.append("1) Fixed a FC bug when adding to exclude list.\n");
		text.append("2) Added multiple locale support: Chinese, Polish, Spanish, German, French.\n");
		text.append("3) Added auto-start on reboot preference option.\n");
		text.append("4) Added new 30 min frequency for auto-end service.\n\n");		

		text.append("Version 3.4:\n");
		text.append("1) Supports Android 1.6 (Donut) now.\n");
		text.append("2) Added ability to hide excluded items off the main list\n");
		text.append("Next release will be a major update.\n\n");

		text.append("Version 3.3:\n");
		text.append("1) Fixed the black home screen.  It's really just ending an app that is needed by Android\n");
		text.append("2) Other Bug Fixes\n\n");		

		text.append("Version 3.2:\n");
		text.append("1) Fixed the widget to display correctly in landscape mode.  You must recreate widget\n");
		text.append("2) Fixed checkboxes remaining checked after ending an item\n");
		text.append("3) Fixed exclude list sometimes force closing\n");
		// The long item is split across literals only for layout; it reads as one line and ends
		// with a blank line.
		text.append("4) Still working on a way to end the Advanced Task Manager appropriately " +
				"without losing notifications/alarms set from the auto-end service.  When you press end-all and" +
				" the application is still there, just press again to end it.\n\n");		

		text.append("Version 3.1:\n");
		text.append("1) Added new Auto-End Service.  Enable the service from preferences.  Go to Information under Menu for more info.\n");
		text.append("2) Re-added showing memory information.  Disable this in preferences if the application hangs.\n");        
		text.append("3) Added new notification icon to indicate when the app is running.\n");
		text.append("4) Changed the look of the widget. Recreate it to see the new widget.\n\n");

		// The oldest entry closes the text and has no trailing blank line.
		text.append("Version 2.8:\n");
		text.append("1) Removed CPU and memory info.  There's a bug within android causing these hanging processes that I can not resolve.");
		text.append("Need to rethink the strategy on how to do this. \n");
		text.append("2) Small revision to fix the above error.  Next update will have a lot of options to do auto-ending.");

		// Every input yields the same non-empty shared history at the end, since all appends use
		// constant text.
		return text.toString();
	}

}
