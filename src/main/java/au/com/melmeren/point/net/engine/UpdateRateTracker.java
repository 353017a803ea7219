/*
 * Holds one mutable rate that starts at NONE; setRate replaces it, and isRateActive compares it by
 * reference, which is enough for enum constants.
 */
package au.com.melmeren.point.net.engine;

/**
 * Holds the update rate currently tracked by the location update manager.
 */
final class UpdateRateTracker {
    private UpdateRate rate = UpdateRate.NONE;

    void setRate(UpdateRate rate) {
        this.rate = rate;
    }

    UpdateRate getRate() {
        return rate;
    }

    boolean isRateActive(UpdateRate rate) {
        return this.rate == rate;
    }
}
