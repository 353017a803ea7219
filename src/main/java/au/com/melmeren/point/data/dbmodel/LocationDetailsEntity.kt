/*
 * Stores one location sample as a database row linked by correspondingTriggerId, and implements
 * LocationDetails itself. The secondary constructor fills it from any LocationDetails, and
 * toRealLocationDetails turns it back into a RealLocationDetails. databaseId is mutable and is
 * left out of equals, hashCode and toString, so two rows that differ only in databaseId compare
 * equal.
 */
package au.com.melmeren.point.data.dbmodel

import au.com.melmeren.point.model.LocationDetails
import au.com.melmeren.point.model.RealLocationDetails
import org.threeten.bp.Instant

class LocationDetailsEntity(val correspondingTriggerId: Long,
                            override val longitude: Double,
                            override val latitude: Double,
                            override val horizontalAccuracy: Float,
                            override val time: Instant,
                            override val altitude: Double?,
                            override val verticalAccuracy: Float?,
                            override val bearing: Float?,
                            override val speed: Float?) : LocationDetails {

    /**
     * Copies all eight LocationDetails values unchanged; the caller supplies only the trigger id.
     */
    constructor(correspondingTriggerId: Long,
                location: LocationDetails)
            :this(correspondingTriggerId,
            location.longitude,
            location.latitude,
            location.horizontalAccuracy,
            location.time,
            location.altitude,
            location.verticalAccuracy,
            location.bearing,
            location.speed)

    /**
     * Starts at 0 until assigned; it is not a constructor parameter.
     */
    var databaseId: Long = 0

    /**
     * correspondingTriggerId and databaseId are dropped, so only the location
     * fields survive.
     */
    fun toRealLocationDetails(): RealLocationDetails {
        return RealLocationDetails(longitude, latitude, horizontalAccuracy, time, altitude, verticalAccuracy, bearing, speed)
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is LocationDetailsEntity -> {
                // Non-null numbers are compared with compareTo; the nullable ones are cast to Any?
                // so that == calls the boxed equals, where two nulls are equal and a null never
                // equals a value.
                correspondingTriggerId == other.correspondingTriggerId &&
                        longitude.compareTo(other.longitude) == 0 &&
                        latitude.compareTo(other.latitude) == 0 &&
                        horizontalAccuracy.compareTo(other.horizontalAccuracy) == 0 &&
                        time == other.time &&
                        (altitude as Any?) == (other.altitude as Any?) &&
                        (verticalAccuracy as Any?) == (other.verticalAccuracy as Any?) &&
                        (bearing as Any?) == (other.bearing as Any?) &&
                        (speed as Any?) == (other.speed as Any?)
            }
            else -> { false }
        }
    }

    override fun hashCode(): Int {
        // Each nullable property adds 0 when null; for example, a row with no altitude, bearing or
        // speed puts 0 in those slots before the next multiply by 31.
        return ((((((((correspondingTriggerId.hashCode() * 31 + longitude.hashCode()) * 31 + latitude.hashCode()) * 31 + horizontalAccuracy.hashCode()) * 31 + time.hashCode()) * 31 + (altitude?.hashCode() ?: 0)) * 31 + (verticalAccuracy?.hashCode() ?: 0)) * 31 + (bearing?.hashCode() ?: 0)) * 31 + (speed?.hashCode() ?: 0))
    }

    override fun toString(): String {
        return "LocationDetailsEntity(correspondingTriggerId=$correspondingTriggerId, longitude=$longitude, latitude=$latitude, horizontalAccuracy=$horizontalAccuracy, time=$time, altitude=$altitude, verticalAccuracy=$verticalAccuracy, bearing=$bearing, speed=$speed)"
    }
}
