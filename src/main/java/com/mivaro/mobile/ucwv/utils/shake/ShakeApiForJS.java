/*
 * Registers itself for accelerometer readings and answers the page's callback once the total
 * acceleration exceeds gravity by more than the threshold. Without an accelerometer it reports an
 * error instead. startShake begins listening, stopShake ends it, and a detected shake stops it by
 * itself.
 */
package com.mivaro.mobile.ucwv.utils.shake;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.mivaro.mobile.ucwv.plugin.CallbackContext;

/**
 * "Shake" for pages: answers the page once the phone is shaken.
 */
public class ShakeApiForJS implements SensorEventListener {

    /** Acceleration beyond gravity that counts as a shake, in m/s². */
    private static final float SHAKE_THRESHOLD = 12f;

    private final SensorManager mSensorManager;
    private final CallbackContext mCallback;

    public ShakeApiForJS(Activity activity, CallbackContext callback) {
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mCallback = callback;
    }

    public void startShake() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            mCallback.error("no accelerometer");
        } else {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopShake() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // The length of the acceleration vector minus standard gravity. At rest this is about 9.81
        // - 9.81 = 0, so a shake needs a magnitude above roughly 21.8 m/s².
        double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        if (beyondGravity > SHAKE_THRESHOLD) {
            // Unregistering before answering keeps later readings from the same shake from
            // answering the page again.
            stopShake();
            mCallback.success("shake");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
