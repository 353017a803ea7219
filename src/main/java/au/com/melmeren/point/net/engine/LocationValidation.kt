/*
 * INACCURATE_LOCATION and LOCATION_WITHIN_INTERVAL both mean the fix is not sent.
 */
package au.com.melmeren.point.net.engine

/**
 * The outcome of checking a fix for Tempo: only a valid one is sent; an expired session stops.
 */
internal enum class LocationValidation {
    VALID_LOCATION,
    TEMPO_TRACKING_EXPIRED,
    INACCURATE_LOCATION,
    LOCATION_WITHIN_INTERVAL
}
