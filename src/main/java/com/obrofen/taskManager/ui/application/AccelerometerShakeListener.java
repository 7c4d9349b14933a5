/*
 * Detects shakes from accelerometer readings and, when the owning activity is an
 * ApplicationListView, calls its end-all action. The threshold is read once, at construction.
 * start registers for the first accelerometer found and stop unregisters, so callers pair the two.
 */
package com.obrofen.taskManager.ui.application;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

public class AccelerometerShakeListener implements SensorEventListener {
	private long lastUpdate = -1;
	private long currentTime = -1;
	private float current_x, current_y, current_z; 
	private float last_x, last_y, last_z; 
	private float currenForce;
	private final int DATA_X = SensorManager.DATA_X;
	private final int DATA_Y = SensorManager.DATA_Y;
	private final int DATA_Z = SensorManager.DATA_Z;

	private SensorManager sensorManager;
	private Sensor sensor;
	private float force_threshold;
	private Activity parentActivity;
	private List<Sensor> sensors;
	
	public AccelerometerShakeListener(Activity parent) {
		SharedPreferences sharedPreferences = parent.getSharedPreferences("com.obrofen.taskManager_preferences", Context.MODE_PRIVATE);
		
		// The threshold is stored as a string preference, and an unparsable value falls back to
		// 900.
		try {
			if (sharedPreferences != null)
				force_threshold = Float.parseFloat(sharedPreferences.getString("key_shakeThreshold", "900"));
			else
				force_threshold = 900.0f;
		} catch(NumberFormatException nfe) {
			force_threshold = 900.0f;
		}
			
		sensorManager = (SensorManager) parent.getSystemService(Context.SENSOR_SERVICE);
		parentActivity = parent;
		
		sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer present, sensor stays null and start does nothing.
		if (sensors.size() > 0)
			sensor = sensors.get(0);
	}

	public void onAccuracyChanged(Sensor changedSensor, int accuracy) { }

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER || event.values.length < 3)
			return;
		
		currentTime = System.currentTimeMillis();
		// Readings are sampled at most about once every 100 ms. On the first reading lastUpdate is
		// -1, so diffTime is close to the epoch time and the computed force is near zero.
		if ((currentTime - lastUpdate) > 100) {
			long diffTime = (currentTime - lastUpdate);
			lastUpdate = currentTime;
	
			current_x = event.values[DATA_X];
			current_y = event.values[DATA_Y];
			current_z = event.values[DATA_Z];

			// The force is the change in the sum of the three axes per millisecond, scaled by
			// 10000. Example: a change of 10 over 101 ms gives about 990, which is above the
			// default of 900.
			currenForce = Math.abs(current_x + current_y + current_z 
					- last_x - last_y - last_z) / diffTime * 10000;
			if (currenForce > force_threshold) {
				if (parentActivity instanceof ApplicationListView) {
					ApplicationListView listViewActivity = (ApplicationListView) parentActivity;
					listViewActivity.endAllClick();
				}
			}
	
			// The baseline is updated only on sampled readings, so the next difference covers the
			// same interval as diffTime.
			last_x = current_x;
			last_y = current_y;
			last_z = current_z;
		}
	}
	
	public void start() {
		if (sensor != null)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
 
	public void stop() {
		sensorManager.unregisterListener(this);
	}
}
