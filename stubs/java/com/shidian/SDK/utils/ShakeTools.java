// Stand-in for the maker SDK's shake detector: accelerometer listener with a threshold.
package com.shidian.SDK.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;

public class ShakeTools implements SensorEventListener {
	/** Acceleration beyond gravity (m/s^2) that counts as a shake. */
	private static final float THRESHOLD = 8f;

	public interface OnShakeListener {
		void OnShake();
	}

	private final Context context;
	private final SensorManager sensorManager;
	private OnShakeListener listener;
	private int listenerTime = 100;
	private boolean vibrator;
	private boolean register;
	private long lastShake;

	public ShakeTools(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Minimum time in ms between two shakes. */
	public void setListenerTime(int ms) {
		listenerTime = ms;
	}

	/** Whether a shake also vibrates the device. */
	public void setVibrator(boolean vibrator) {
		this.vibrator = vibrator;
	}

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void registerSensorListener() {
		if (register) return;
		Sensor s = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		register = s != null && sensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
	}

	public void unregisterSensorListener() {
		sensorManager.unregisterListener(this);
		register = false;
	}

	public boolean isRegister() {
		return register;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double a = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();
		if (Math.abs(a) < THRESHOLD || now - lastShake < listenerTime) return;
		lastShake = now;
		if (vibrator) ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300);
		if (listener != null) listener.OnShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
