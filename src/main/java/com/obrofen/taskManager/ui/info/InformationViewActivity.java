/*
 * Shows a one-time snapshot of the battery's state in a scrolling vertical list. onCreate builds
 * the scroll view and its layout, then registers a receiver for the battery-changed broadcast. On
 * its first call the receiver unregisters itself, turns the broadcast's extras into a title and a
 * text block, and appends both views to the layout. Nothing refreshes the text afterwards, so the
 * screen keeps the values from that one broadcast.
 */
package com.obrofen.taskManager.ui.info;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Display information activity
 * 
 */
public class InformationViewActivity extends Activity {

    /**
     * Both views stay null until the receiver has run, and the receiver sets each of them once.
     */
    private TextView batteryInformationView;
    private TextView batteryTitleView;
    /**
     * The scroll view's one child; the battery receiver adds its views here once it has run.
     */
    private LinearLayout batteryLayout;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both dimensions fill the parent, so the scroll view takes the whole window once it is
        // attached at the end of onCreate.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        ScrollView scroller = new ScrollView(this);
        this.batteryLayout = new LinearLayout(this);
        this.batteryLayout.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(this.batteryLayout);
        // Get battery information; the receiver may run at once, so the layout comes first.
        this.monitorBatteryState();
        // The scroll view is attached last. Because batteryLayout is already its child, views the
        // receiver adds show up whether they arrive before or after this call.
        InformationViewActivity.this.addContentView(scroller, layoutParams);
    }
    /**
     * Retrieves the battery information based on the status, scale, level and
     * health parameters
     */
    private void monitorBatteryState() {
        BroadcastReceiver battReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                // Unregistering first makes the receiver handle only one broadcast, so the
                // displayed values are a snapshot and the receiver is not left registered.
                ctxt.unregisterReceiver(this);
                // Each missing extra reads as -1. Scale and health print that -1 as it is, and a
                // -1 status falls to the default Unknown case.
                int rawlevel = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                int status = intent.getIntExtra("status", -1);
                int health = intent.getIntExtra("health", -1);
                int level = -1;
                // The percentage is computed only for a usable reading. A missing level, or a zero
                // or missing scale, keeps level at -1, which also avoids dividing by zero.
                if (rawlevel >= 0 && scale > 0) {
                    // Integer division truncates: rawlevel 45 with scale 100 gives 45, and
                    // rawlevel 2 with scale 3 gives 200/3 = 66.
                    level = (rawlevel * 100) / scale;
                }

                InformationViewActivity.this.batteryTitleView = new TextView(ctxt);
                InformationViewActivity.this.batteryTitleView.setText("Battery Information");
                InformationViewActivity.this.batteryTitleView.setTextColor(0xFFFFFFFF);
                InformationViewActivity.this.batteryTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

                StringBuilder text = new StringBuilder();
                text.append("\n\t Battery Status: ");
                switch (status) {
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    text.append("Unknown");
                    break;
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    text.append("Charging");
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                // Discharging and not-charging share one label, so the text does not tell them
                // apart.
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    text.append("Not Charging");
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    text.append("Full");
                    break;
                default:
                    text.append("Unknown");
                }
                text.append("\n\t Battery Scale: ");
                text.append(scale);
                text.append("\n\t Battery Level: ");
                text.append(level);
                text.append("\n\t Battery Health: ");
                // Health is shown as the raw integer code from the broadcast, not as a word.
                text.append(health);

                InformationViewActivity.this.batteryInformationView = new TextView(ctxt);
                InformationViewActivity.this.batteryInformationView.setText(text.toString());
                InformationViewActivity.this.batteryInformationView.setTextColor(0xFFFFFFFF);
                InformationViewActivity.this.batteryInformationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // The title is added before the details so it sits above them in the vertical
                // layout.
                InformationViewActivity.this.batteryLayout.addView(InformationViewActivity.this.batteryTitleView);
                InformationViewActivity.this.batteryLayout.addView(InformationViewActivity.this.batteryInformationView);
            }
        };

        IntentFilter battFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(battReceiver, battFilter);
    }

}
