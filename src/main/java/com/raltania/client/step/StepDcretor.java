/*
 * Turns accelerometer events into a step count. onSensorChanged reduces each sample to its
 * magnitude and a millisecond time. detectStep keeps only the previous magnitude and whether it
 * was rising. When a rise ends above the threshold and far enough from the last counted step, the
 * shared counter goes up and the optional listener is told.
 */
package com.raltania.client.step;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * @description:加速度传感器计步
 * Counts a step at each peak of the acceleration magnitude that rises above PEAK_THRESHOLD, at
 * least MIN_STEP_INTERVAL after the step before. The count is kept in the static stepCount that
 * StepService loads and saves.
 */
public class StepDcretor implements SensorEventListener {

    /**
     * 当前步数
     */
    public static int stepCount = 0;

    /**
     * 峰值阈值 (m/s²): gravity alone gives about 9.8
     */
    private static final float PEAK_THRESHOLD = 11.5f;
    /**
     * 两步最短间隔 (ms)
     */
    private static final long MIN_STEP_INTERVAL = 250;

    private float lastMagnitude = 0;
    private boolean rising = false;
    /**
     * Starting one interval back lets the first peak count, even at timestamp 0.
     */
    private long lastStepTime = -MIN_STEP_INTERVAL;

    private OnSensorChangeListener onSensorChangeListener;

    public StepDcretor(Context context) {
    }

    public void setOnSensorChangeListener(OnSensorChangeListener onSensorChangeListener) {
        this.onSensorChangeListener = onSensorChangeListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // event.timestamp is in nanoseconds
        detectStep((float) Math.sqrt(x * x + y * y + z * z), event.timestamp / 1000000L);
    }

    /**
     * A peak is the last sample of a rise, seen when the next sample falls.
     */
    private void detectStep(float magnitude, long timeMillis) {
        // Example: for magnitudes 10.2, 12.0 and 11.1, rising becomes true at 12.0. At 11.1 the
        // value falls from 12.0, which is above 11.5, so a step counts if at least 250 ms have
        // passed since the last one.
        if (rising && magnitude < lastMagnitude && lastMagnitude > PEAK_THRESHOLD
                && timeMillis - lastStepTime >= MIN_STEP_INTERVAL) {
            lastStepTime = timeMillis;
            stepCount++;
            if (onSensorChangeListener != null) {
                onSensorChangeListener.onSensorChange();
            }
        }
        // Updated after the check so the next sample is compared with this one. Two equal
        // magnitudes in a row reset rising to false.
        rising = magnitude > lastMagnitude;
        lastMagnitude = magnitude;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnSensorChangeListener {
        void onSensorChange();
    }
}
