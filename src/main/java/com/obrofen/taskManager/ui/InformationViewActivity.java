/*
 * Shows a fixed, scrolling help page about the task manager's tabs, exclusion, the end-all
 * shortcut and the auto-end service settings. The text is built in code as one string and shown in
 * a single TextView inside a ScrollView, with no layout resource.
 */
package com.obrofen.taskManager.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Holds no state and overrides no other callbacks, so the page is built once in onCreate.
 */
public class InformationViewActivity extends Activity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The TextView is added below without explicit layout params, so the ScrollView's default
        // child params apply to it.
        TextView textView = new TextView(this);
        StringBuilder buffer = new StringBuilder();
        // Each append adds one section, in the order shown on screen, and the trailing "\n\n"
        // leaves a blank line between sections.
        buffer.append("The widget has been removed and has been replaced with a Press-To-End shortcut which operates"+
        		" exactly the same way.  There is no loss in functionality.  In order to use the new shortcut, long press" +
        		" the homescree, choose shortcuts, and then 'ATM Press to End'."+
        		"\n\n");

        // The text is hard-coded English rather than string resources, so it is not translated
        // with the rest of the app.
        buffer.append("Applications are programs installed on the phone which run on its own process."+
        		"  The lifecycle of an application, in general, is maintained by Android.\n\n" +
        		"Services are long running processes that may run for an indefinite period of time.  They are the usual suspects"+
        		" bogging and slowing a phone down.\n\n" +
        		"Both of these fundamentals are separated by the two equivalent tabs: 'Apps & Services.'  The 'All Apps' tab" +
        		" shows all the running applications while the 'Apps' tab show a safer and auto-condensed collection of running" +
        		" apps that users should preferably interact with.\n\n" +
        		"" +
        		" Services: To end services, simply press the end or use the end-all. To exclude services, single click on" +
        		" a service and choose 'Exclude.'\n\n" +
        		"Ending applications: To end applications, simply press end, use the end-all, or the shortcut.  Auto-end service" +
        		" is described below.  As a note, ending any applications will cause all services and notifications for that" +
        		" application to be stopped.  Exclude any applications to prevent this.  Examples include Email, Facebook, or" +
        		" Twitter. \n\n");
        
        buffer.append("Excluding applications: Applications not related to the auto-end service can be excluded by single" +
        		" clicking or long pressing from the application list and choosing exclude.  Once excluded, the appplication" +
        		" will not be terminated from end-all or the widget.  The auto-end service operates differently and is explained" +
        		" below.\n\n");
        
        buffer.append("Auto-End Apps Service: A service that runs briefly in the background and auto-ends applications by" +
        		" the frequency period specified.    The service does not run constantly.  It works regardless if the application" +
        		" is running and whether the phone is sitting idle.  It will awake itself up, terminate the required applications" +
        		" and sleep itself afterward immediately.  This can be enabled from the Preferences menu.\n\n");
        
        // Items 1 to 4 describe the auto-end preferences, and item 4 notes that enabling item 2
        // takes precedence over it.
        buffer.append("1) Auto-End Frequency - Change the frequency of when the Auto-End Service will wake itself up.\n\n");
        
        buffer.append("2) Auto-End Running Apps - Enable this to auto-end non-active running applications.\n\n");
        
        buffer.append("3) Auto-End Excluded List - Exclude apps that should not be ended from the Auto-End Service." +
        		"  *Recommendations include apps that provide notificaton such as Gmail, Email, Messaging, Calendar & etc." +
        		"  If not, these notifications will be erased when the service runs.*\n\n");
        
        buffer.append("4) Auto-End Apps List - Select apps to be explicitly auto-ended instead of ending running apps." +
        		"  Only the specified apps in the list will be auto-ended when the service runs." +
        		"This is overriden if Auto-End Running Apps is selected\n\n");
        
        // A bare number here is in scaled pixels, so the size of 15 follows the user's font size
        // setting.
        textView.setText(buffer.toString());
        textView.setTextSize(15);
        
        // Both dimensions fill the window, so the ScrollView takes the whole screen and scrolls
        // when the text is taller than it.
        ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        ScrollView sv = new ScrollView(this);
        // A ScrollView accepts only one direct child, so the whole page has to live in this single
        // TextView.
        sv.addView(textView);
        // No setContentView is called, so the ScrollView added here is the only content in the
        // window.
        this.addContentView(sv, p);
	}
}
