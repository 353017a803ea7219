/*
 * Three movement profiles; RemoteConfig falls back to DEFAULT when none is supplied.
 */
package au.com.melmeren.model;

/**
 * How the device is expected to move, which sets how location updates are requested.
 */
public enum MovementType {
    DEFAULT,
    RETAIL,
    AUTOMOTIVE
}
