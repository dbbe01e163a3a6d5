/*
 * Turns each accelerometer reading into total acceleration in multiples of g. A reading at or
 * above 2 g that arrives at least 500 ms after the last accepted one calls the OnShakeListener.
 * lastShakeTime is the only state shared between events.
 */
package com.rentabex.belmeza.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake. It listens from construction on; stop() and
 * start() switch it off and on again.
 */
public class ShakeListener implements SensorEventListener {
	/** 加速度超过重力的倍数即视为摇动 */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;
	/** 两次摇动之间的最短间隔 */
	private static final int SHAKE_INTERVAL_MS = 500;

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private long lastShakeTime;

	public ShakeListener(Context c) {
		mContext = c;
		// Registration starts here, so events can arrive before setOnShakeListener is called.
		// Shakes accepted then still move lastShakeTime but notify no one.
		start();
	}

	/** 开始监听 */
	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// With no sensor service or no accelerometer, the listener stays inactive without any
		// error.
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	/** 停止监听 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// At rest gravity alone gives about 1 g. Readings of 20, 0, 0 m/s² give about 2.04 and
		// pass.
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		if (gForce < SHAKE_THRESHOLD_GRAVITY) {
			return;
		}
		long now = System.currentTimeMillis();
		// Readings from the same shake are dropped for 500 ms, e.g. at 100 ms and 400 ms after a
		// report, and one at 500 ms passes.
		if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
			return;
		}
		lastShakeTime = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** 摇动回调 */
	public interface OnShakeListener {
		void onShake();
	}
}
