/*
 * Keeps the last accepted fix and a count of rejects in a row. Every fix gets this class's name as
 * its source and is measured against that reference through update. It is then either marked and
 * dropped, or it becomes the reference and the count resets.
 */
package au.com.melmeren.point.net.engine.lufilter;

/**
 * Marks as a {@link BounceResult#HighAccuracyBounce} a fix that lies beyond both fixes' accuracy
 * from the last good fix and would need a speed or acceleration no device reaches. The last good
 * fix stays the reference; after {@link #MAX_BOUNCES} bounces in a row the next fix is taken as
 * good, so a real jump is followed.
 */
public class DefaultUpdateFilter implements LowUpdateFilter {
    static final double MAX_SPEED = 70;          // m/s, about 250 km/h
    static final double MAX_ACCELERATION = 10;   // m/s²
    static final int MAX_BOUNCES = 3;

    private FilteredLocation lastGood;
    private int bounces;

    @Override
    public void filter(FilteredLocation location) {
        location.setSource(getClass().getSimpleName());
        if (lastGood == null) {
            lastGood = location;
            return;
        }
        location.update(lastGood);
        boolean beyondAccuracy = location.getDistance() > location.getAccuracy() + lastGood.getAccuracy();
        boolean tooFast = location.getTimeDelta() > 0 && (location.getComputedSpeed() > MAX_SPEED
                || (location.getAcceleration() != -1000 && Math.abs(location.getAcceleration()) > MAX_ACCELERATION));
        // Example: fixes 500 m apart with accuracies of 10 m each lie beyond 20 m. A computed
        // speed of 100 exceeds 70, so the fix bounces, provided fewer than three bounced in a row
        // before it. The acceleration test is skipped when the value equals -1000, and nothing
        // counts as too fast unless the time delta is positive.
        if (beyondAccuracy && tooFast && bounces < MAX_BOUNCES) {
            bounces++;
            location.setType(BounceResult.HighAccuracyBounce);
            return;
        }
        bounces = 0;
        lastGood = location;
    }
}
