/*
 * Turns a stream of location fixes into a speed: each fix is compared with the one before it, and
 * a usable pair replaces the published SpeedResult. onLocation is synchronized, so only one caller
 * at a time updates the previous fix. The result field is volatile, so getSpeedResult can read it
 * without taking the lock.
 */
package au.com.melmeren.point.net.engine;

import android.location.Location;

/**
 * A speed sensor made from location fixes: the speed between the last two fixes it was given.
 */
public final class VirtualSpeedSensor {
    private static VirtualSpeedSensor instance;

    private Location previous;
    private volatile SpeedResult speedResult;

    private VirtualSpeedSensor() {
    }

    public static synchronized VirtualSpeedSensor getInstance() {
        if (instance == null) {
            instance = new VirtualSpeedSensor();
        }
        return instance;
    }

    /**
     * @return the latest speed, or null until two fixes with increasing times were seen
     */
    public SpeedResult getSpeedResult() {
        return speedResult;
    }

    synchronized void onLocation(Location location) {
        if (location == null) {
            return;
        }
        if (previous != null) {
            long timeDiff = location.getTime() - previous.getTime();
            // A fix that is not newer than the previous one gives no speed.
            if (timeDiff > 0) {
                // metres over milliseconds, times 1000: 20 m in 4000 ms gives 5 m/s
                float speed = previous.distanceTo(location) * 1000f / timeDiff;
                float accuracy = -1.0f;
                if (previous.hasAccuracy() && location.hasAccuracy()) {
                    // The two accuracies are summed and then doubled: 5 m and 10 m give 30 m.
                    accuracy = (previous.getAccuracy() + location.getAccuracy()) * 2.0f;
                }
                speedResult = new SpeedResult(speed, accuracy);
            }
        }
        // Kept even when no speed came from it, so the next fix is measured from this one.
        previous = location;
    }
}
