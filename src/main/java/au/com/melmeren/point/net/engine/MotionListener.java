package au.com.melmeren.point.net.engine;

/**
 * Told by the {@link MotionDetector} when the device moves.
 */
public interface MotionListener {
    /**
     * @param accelerationMagnitude how far the measured acceleration was from gravity, in m/s²
     */
    void onMotionDetected(double accelerationMagnitude);
}
