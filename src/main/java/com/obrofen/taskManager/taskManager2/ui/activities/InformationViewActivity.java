/*
 * Shows a fixed help text, built paragraph by paragraph and set once into the informationText
 * view, alongside a preferences button and a home button bound from the layout.
 */
package com.obrofen.taskManager.taskManager2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.application.preferences.PreferencesActivity;

public class InformationViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informationview);
		TextView textView = (TextView) findViewById(R.id.informationText);
		// The paragraphs are string literals rather than resources, so they are not localized
		// through the resource system like the app's other strings.
		StringBuilder strBuilder = new StringBuilder("The widget has been removed and has been replaced with a Press-To-End shortcut which operates exactly the same way.  There is no loss in functionality.  In order to use the new shortcut, long press the homescreen, choose shortcuts, and then 'ATM Press To End'.\n");
		// Each paragraph already ends in a newline; this extra one leaves an empty line between
		// paragraphs.
		strBuilder.append("\n");
		strBuilder.append("There is now a preference setting for users to choose how they want an application to be terminated.  \n");
	    strBuilder.append("1) Background Process - An automated API call that will kill the application but the system may bring it back up if needed.\n");
	    strBuilder.append("2) Force Stop via Application Details - This is manual but is a more reliable way to do it since everything will be stopped including service and alarms.\n");
		strBuilder.append("\n");
		strBuilder.append("Installing the application in the SD card will cause the widget to disappear.  There is now a shortcut option that will replace the widget's functionality.\n");
		strBuilder.append("\n");
		strBuilder.append("Due to changes in Android 2.2 (Froyo), there is no way to automatically or programaticaly end an application anymore.  The only way is via the 'Application Details' page and clicking 'Force Stop.'  Therefore this application will now just drive users to this screen.  Users will need to click 'Force Stop,' click the back button and keep resuming.  \n");
		strBuilder.append("\n");
		strBuilder.append("Additionally on the home screen, there are now numerous shortcuts to great system tools that will have help manage the device's performance including 'Services' and 'Battery Usage.'  By engaging these tools, users can find applications that are using the most battery  and also end running services, which are processes that run indefinitely and may potentially drain battery and cause slowdowns. \n");
		strBuilder.append("\n");
		strBuilder.append("The Uninstall screen has also been enhanced to include application's size calculations.  Users can also click on the 'Name' or 'Size' links at the top to sort appropriate.\n");
		strBuilder.append("\n");
		strBuilder.append("The SD Card screen displays all installed applications that can be moved to SD Card.  Users can move them accordingly by going to the 'Application Details' page and clicking 'Move to SD Card' button.\n");
		strBuilder.append("\n");
		strBuilder.append("Backup functionalties are coming very soon.  I am hitting a number of problems.  Instead of delaying it more, I am releasing this update without this feature yet. Expect this to be completed in the next release with more device and application analysis to help monitor battery and performance.\n");
		strBuilder.append("\n");
		strBuilder.append("If the old Advanced Task Manager interface is preferred, you can go to preferences and select 'Switch back to V4.1' to get the old interface back.  It will requirea restart of the application to see the effect.");
		// Set once in onCreate, so the text is rebuilt only when the activity is created again.
		textView.setText(strBuilder.toString());
	}
	
	public void onPreferencesClick(View view) {
		Intent mIntent = new Intent(this, PreferencesActivity.class);
		// FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET marks the preferences screen to be dropped when the
		// task is reset, for example when the app is relaunched from the launcher, so it does not
		// come back on top.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    	startActivity(mIntent);
	}

	public void onHomeClick(View view) {
		Intent mIntent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP returns to an existing HomeActivity in this task by removing what sits above
		// it; finish also removes this screen when home is started fresh.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mIntent);
		finish();
	}
}
