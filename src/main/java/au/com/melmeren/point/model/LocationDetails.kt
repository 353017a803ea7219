/*
 * Read-only contract for a location fix; the four required values are non-null, and the four
 * optional ones may be null.
 */
package au.com.melmeren.point.model

import org.threeten.bp.Instant

/**
 * One location fix as a trigger event carries it. Accuracies are in metres; the optional values
 * are null when the fix has none.
 */
interface LocationDetails {
    val longitude: Double
    val latitude: Double
    val horizontalAccuracy: Float
    val time: Instant
    val altitude: Double?
    val verticalAccuracy: Float?
    val bearing: Float?
    val speed: Float?
}
