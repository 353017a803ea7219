/*
 * Plain data-class implementation of LocationDetails, so fixes with equal values are equal and
 * copy can change single fields.
 */
package au.com.melmeren.point.model

import org.threeten.bp.Instant

data class RealLocationDetails(
    override val longitude: Double,
    override val latitude: Double,
    override val horizontalAccuracy: Float,
    override val time: Instant,
    override val altitude: Double?,
    override val verticalAccuracy: Float?,
    override val bearing: Float?,
    override val speed: Float?
) : LocationDetails
