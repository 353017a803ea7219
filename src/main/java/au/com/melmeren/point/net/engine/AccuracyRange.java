/*
 * Immutable accuracy range, built through of and tested with accepts.
 */
package au.com.melmeren.point.net.engine;

/**
 * A closed range of location accuracies in whole metres. A fix is accepted when its accuracy lies
 * between the minimum and the maximum, both included: {@code of(0, 20)} accepts 0 and 20 and
 * rejects 21.
 */
public final class AccuracyRange {
    private final long min;
    private final long max;

    private AccuracyRange(long min, long max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Takes min and max unchecked; if min exceeds max, accepts rejects every value, so of(20, 0)
     * accepts nothing.
     */
    public static AccuracyRange of(long min, long max) {
        return new AccuracyRange(min, max);
    }

    public boolean accepts(long accuracy) {
        return accuracy >= min && accuracy <= max;
    }
}
