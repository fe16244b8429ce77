package org.cocos2d.layers;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/**
 * Stand-in for the engine's layer: while in the running scene a touch-enabled layer (setter or the
 * isTouchEnabled_ field) is registered with the touch dispatcher, and an accelerometer-enabled
 * one gets ccAccelerometerChanged from Android's sensor.
 */
public class CCLayer extends CCNode {
	public boolean isTouchEnabled_;
	private boolean accelerometerEnabled;
	private final SensorEventListener sensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent e) { ccAccelerometerChanged(e.values[0], e.values[1], e.values[2]); }

		public void onAccuracyChanged(Sensor s, int accuracy) { }
	};

	public void setIsTouchEnabled(boolean enabled) {
		if (isTouchEnabled_ == enabled) return;
		isTouchEnabled_ = enabled;
		if (!isRunning()) return;
		if (enabled) registerWithTouchDispatcher();
		else CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		if (accelerometerEnabled == enabled) return;
		accelerometerEnabled = enabled;
		if (isRunning()) sensor(enabled);
	}

	/**
	 * Registers as a targeted, non-swallowing delegate at priority 0, so moves and ends reach this
	 * layer only after ccTouchesBegan returns true; the engine's layer registers a standard
	 * delegate, which is sent every touch event.
	 */
	public void registerWithTouchDispatcher() {
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, 0, false);
	}

	@Override
	public void onEnter() {
		if (isTouchEnabled_) registerWithTouchDispatcher();
		if (accelerometerEnabled) sensor(true);
		super.onEnter();
	}

	@Override
	public void onExit() {
		if (isTouchEnabled_) CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
		if (accelerometerEnabled) sensor(false);
		super.onExit();
	}

	private void sensor(boolean on) {
		SensorManager sm = (SensorManager) CCDirector.theApp.getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (!on) sm.unregisterListener(sensorListener);
		else if (s != null) sm.registerListener(sensorListener, s, SensorManager.SENSOR_DELAY_GAME);
	}

	/** Targeted touches: returning true claims the touch, so its moves and end come here. */
	public boolean ccTouchesBegan(MotionEvent event) { return false; }

	public boolean ccTouchesMoved(MotionEvent event) { return false; }

	public boolean ccTouchesEnded(MotionEvent event) { return false; }

	public boolean ccTouchesCancelled(MotionEvent event) { return false; }

	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) { }
}
