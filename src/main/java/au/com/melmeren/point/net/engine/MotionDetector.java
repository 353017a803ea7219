/*
 * A lazily built process singleton. On start it registers itself with the SensorManager, checks
 * each accelerometer reading against gravity, and calls the one stored listener. Stop drops the
 * listener and unregisters. Without an accelerometer, start does nothing and isAvailable returns
 * false.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the accelerometer and tells its listener when the device moves: a reading whose
 * magnitude differs from gravity by more than {@link #MOTION_THRESHOLD} counts as motion.
 */
final class MotionDetector implements SensorEventListener {
    /**
     * m/s² away from gravity. Walking gives readings well above it; a device lying still stays
     * under it.
     */
    private static final double MOTION_THRESHOLD = 1.5;

    private static MotionDetector instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    /**
     * Null when stopped; the sensor callback checks it, so a reading that arrives after stop
     * reaches no one.
     */
    private MotionListener listener;

    private MotionDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor manager or no accelerometer; start checks this before
        // touching the manager.
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
    }

    /**
     * The first caller's context decides which application context the singleton keeps; later
     * contexts are ignored.
     */
    static synchronized MotionDetector getInstance(Context context) {
        if (instance == null) {
            instance = new MotionDetector(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @return true when the device has an accelerometer
     */
    boolean isAvailable() {
        return accelerometer != null;
    }

    void start(MotionListener listener) {
        if (accelerometer == null) {
            return;
        }
        this.listener = listener;
        // SENSOR_DELAY_NORMAL asks for a reading about every 200 ms.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    void stop() {
        listener = null;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Example: a still device reading (0, 0, 9.81) has magnitude 9.81 and deviation about 0,
        // so there is no motion. A reading of (0, 3, 11) gives √130 ≈ 11.40 and a deviation of
        // about 1.60, which is above 1.5, so the listener is told.
        double magnitude = Math.sqrt(x * x + y * y + z * z);
        double deviation = Math.abs(magnitude - SensorManager.GRAVITY_EARTH);
        // The listener usually stops detection from its callback, so it is read once here.
        MotionListener current = listener;
        // Every qualifying reading fires, so a moving device calls the listener again and again
        // until it stops detection.
        if (deviation > MOTION_THRESHOLD && current != null) {
            current.onMotionDetected(deviation);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
