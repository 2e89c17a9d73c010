/*
 * Interstitial banner that, besides the tap action from AdMaterialView, can fire the same action
 * by a shake. initShake registers an accelerometer listener when TriggerUtil allows a shake
 * trigger; the first strong enough reading unregisters it and calls onInteractionButtonClick with
 * source 2. destroy unregisters the sensor and drops the click listener when the view goes away.
 */
package com.tapsdk.tapad.internal.ui.views.interstitial;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;

import com.tapsdk.tapad.internal.ui.views.AdMaterialView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;

import ad.download.AdDownloadController;
import sellano.device.util.TriggerUtil;

/** The banner under a portrait interstitial: the ad's action, also by a shake when the ad asks for it. */
public class BottomInterstitialView extends AdMaterialView {
    /**
     * Threshold in m/s² on the reading's magnitude minus gravity.
     */
    private static final float SHAKE_ACCELERATION = 15f;
    private SensorManager sensorManager;
    private SensorEventListener shakeListener;

    public BottomInterstitialView(Context context) {
        super(context);
    }

    public BottomInterstitialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void render(Activity activity, AdInfo adInfo, AdDownloadController downloadController) {
        showAd(activity, adInfo, downloadController);
    }

    public void initShake(Activity activity, InteractionInfo interactionInfo) {
        // Prevents a second registration; after destroyShake the listener is null, so initShake
        // can arm it again.
        if (shakeListener != null || !TriggerUtil.isShakeTrigger(interactionInfo)) {
            return;
        }
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shakeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0], y = event.values[1], z = event.values[2];
                // Example: at rest (0, 0, 9.81) gives about 0; a jolt of (25, 0, 9.81) gives about
                // 26.86 − 9.81 = 17.05, above 15, and fires, while (20, 10, 9.81) gives about
                // 14.61 and does not.
                if (Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH > SHAKE_ACCELERATION) {
                    // Unregistering first makes one shake fire a single action, even though the
                    // sensor keeps reporting during the motion.
                    destroyShake();
                    onInteractionButtonClick(activity, 2);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void destroyShake() {
        if (shakeListener != null) {
            sensorManager.unregisterListener(shakeListener);
            shakeListener = null;
        }
    }

    /**
     * Drops both the sensor listener and the click listener, so neither a shake nor a tap acts
     * afterwards.
     */
    public void destroy() {
        destroyShake();
        setOnClickListener(null);
    }
}
