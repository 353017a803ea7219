/*
 * Lower ordinal means nearer, which BeaconFilter relies on when it compares readings.
 */
package au.com.melmeren.application.model;

/**
 * How near a beacon is, nearest first.
 */
public enum Proximity {
    Immediate,
    Near,
    Far,
    Unknown
}
