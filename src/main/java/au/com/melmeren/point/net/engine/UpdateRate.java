/*
 * Three plain constants; UpdateRateTracker starts at NONE and compares rates by identity.
 */
package au.com.melmeren.point.net.engine;

/**
 * The rate location updates are tracked at. LOW and HIGH are the modes the proximity engine asks
 * for; NONE means no rate has been started yet.
 */
public enum UpdateRate {
    NONE,
    LOW,
    HIGH
}
