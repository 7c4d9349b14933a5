package com.obrofen.taskManager.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.TextView;

/**<b><br> com.obrofen.taskManager.ui
 * <br> ExpiredView
 * <br>
 * <br>Displays a view that is used to inform user that software has expired
 */
public class ExpiredView extends Activity {
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		TextView tv = new TextView(ExpiredView.this);
		tv.setPadding(30, 30, 30, 30);
    	tv.setText("This application has expired.");
    	
		TextView mainView = new TextView(ExpiredView.this);
		mainView.setText("This application has expired.");
		
    	// The dialog gets its own TextView because a View can have only one parent, and mainView
    	// becomes the activity content.
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	dialog.setView(tv);
    	dialog.show();
    	
		setContentView(mainView);
	}
}
