/*
 * Two static volatile booleans. volatile makes a write on one thread visible to reads on others,
 * but a check followed by a set is still not atomic.
 */
package au.com.melmeren.point.net.engine;

/**
 * Process-wide switches shared by the engine classes.
 */
final class SdkFlags {
    /**
     * Whether the geo triggering service runs.
     */
    static volatile boolean serviceRunning;
    /**
     * Location results are dropped while this is false; it is on unless something turns it off.
     */
    static volatile boolean locationUpdatesEnabled = true;

    private SdkFlags() {
    }
}
