/*
 * Holds one speed and its error margin, both fixed in the constructor and read through the two
 * getters; VirtualSpeedSensor makes one for each usable pair of fixes.
 */
package au.com.melmeren.point.net.engine;

/**
 * A speed in m/s worked out from two fixes, with its margin of error in metres (-1 when a fix had
 * no accuracy).
 */
public final class SpeedResult {
    private final float speed;
    private final float accuracy;

    public SpeedResult(float speed, float accuracy) {
        this.speed = speed;
        this.accuracy = accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
