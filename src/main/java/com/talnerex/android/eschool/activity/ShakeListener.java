/*
 * Turns accelerometer readings into shake events by comparing each sampled reading with the
 * previous one. Readings closer together than the interval are dropped. The distance moved is
 * scaled by elapsed time into a speed, and the listener is called when that speed reaches the
 * threshold. Registration starts in the constructor, and stop must be called to unregister from
 * the sensor service.
 */
package com.talnerex.android.eschool.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇晃感应：监听加速度传感器，晃动超过阈值时回调OnShakeListener。构造后即开始监听。
 */
public class ShakeListener implements SensorEventListener {
	// 两次检测的最小间隔(毫秒)与速度阈值
	private static final int UPDATE_INTERVAL_TIME = 70;
	/**
	 * Compared against the scaled speed computed in onSensorChanged, not against a raw
	 * acceleration.
	 */
	private static final int SPEED_THRESHOLD = 3000;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	/**
	 * Starts at 0, so the first event sees a very large interval and a tiny speed and never fires.
	 */
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	/** 开始监听 */
	public void start() {
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// Does nothing on a device without an accelerometer, so no shake is ever reported
				// there.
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
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		// The time and the axis values are updated only for events that pass the interval check,
		// so each delta spans at least 70 ms.
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float deltaX = x - lastX, deltaY = y - lastY, deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Delta length divided by milliseconds, times 10000. For example, a change of 21 over 70
		// ms gives 21/70*10000 = 3000, which fires, while 3 over 100 ms gives 300, which does not.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
