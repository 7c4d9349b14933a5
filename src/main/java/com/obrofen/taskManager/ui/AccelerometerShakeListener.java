package com.obrofen.taskManager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.obrofen.taskManager.ui.application.ApplicationListView;

import java.util.List;

/**<b><br> com.obrofen.taskManager.ui
 * <br> AccelerometerShakeListener
 * <br>
 * <br>Listens on shake gestures if it exceeds a certain shake threshold
 */
public class AccelerometerShakeListener implements SensorEventListener {
	
	private SensorManager sensorManager;
	private List<Sensor> sensors;
	private Sensor sensor;
	private Activity parentActivity;
	
	private float force_threshold;
	private long lastUpdate = -1;
	private long currentTime = -1;
	
	private final int DATA_X = SensorManager.DATA_X;
	private final int DATA_Y = SensorManager.DATA_Y;
	private final int DATA_Z = SensorManager.DATA_Z;
	 
	private float currenForce;
	private float current_x, current_y, current_z;
	private float last_x, last_y, last_z;
	
	public AccelerometerShakeListener(Activity parent) {
		
		SharedPreferences preferences = parent.getSharedPreferences("com.obrofen.taskManager_preferences", Activity.MODE_PRIVATE);
    	
		// if we can retrieve threshold value from Preferences class
		try {
			// A missing, null or non-numeric threshold preference all fall back to 900.
			if (preferences != null)
				force_threshold = Float.parseFloat(preferences.getString("key_shakeThreshold", "900"));
			else
				force_threshold = 900;
		} catch (NumberFormatException e) {
			force_threshold = 900;
		}
		
		// get system wide sensor service
		sensorManager = (SensorManager) parent.getSystemService(Context.SENSOR_SERVICE);
		parentActivity = parent;
		
		// use accelerometer provider
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer, sensor stays null and start() registers nothing.
		if (sensors.size() > 0)
			sensor = sensors.get(0);
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description: register and start listening to accelerometer events
	 */
	public void start() {
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * 
	 * <b>Implementor Notes:</b>
	 * <br>	Description: unregister and stop listening to events
	 */
	
	public void stop() {
					
		// Removes this listener from every sensor it was registered for.
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) { }

	@Override
	public void onSensorChanged(SensorEvent event) {
		 if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
		 if (event.values.length < 3) return;
		 
		 currentTime = System.currentTimeMillis();
		 
		 // lastUpdate starts at -1, so the first event always passes, with a very large diffTime
		 // and last_x, last_y and last_z still at 0.
		 if ((currentTime - lastUpdate) > 100) {
		 
			 // calculates force by dividing total movement by time
			 long diffTime = (currentTime - lastUpdate);
			 lastUpdate = currentTime;
			 
			 current_x = event.values[DATA_X];
			 current_y = event.values[DATA_Y];
			 current_z = event.values[DATA_Z];
			 
			 // The three axes are summed before differencing, so opposite moves on two axes
			 // cancel. Example: the sum goes from 9.8 to 12.3 over 125 ms, giving 2.5 / 125 *
			 // 10000 = 200, below the default 900.
			 currenForce = Math.abs(current_x + current_y + current_z - last_x - last_y - last_z) / diffTime * 10000;
			 
			 if (currenForce > force_threshold)
			 {
				 // Only ApplicationListView reacts to a shake; for other activities, readings are
				 // only tracked.
				 if (parentActivity instanceof ApplicationListView) {
					 ApplicationListView listViewActivity = (ApplicationListView) parentActivity;
					 listViewActivity.endAllClick(); 
				 }
			 }

			 // Readings are stored only on sampled events, so each delta spans more than 100 ms.
			 last_x = current_x;
			 last_y = current_y;
			 last_z = current_z;
		 }
	}
}
