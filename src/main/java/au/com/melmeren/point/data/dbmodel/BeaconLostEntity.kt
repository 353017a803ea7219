/*
 * Stores a beacon-lost trigger, including its dwellTime, as a Room row linked to its notification
 * and keyed by triggerId for the location and app-state rows.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Entity
import androidx.room.PrimaryKey
import au.com.melmeren.application.model.Proximity
import au.com.melmeren.point.model.TriggerEvent
import java.util.UUID
import org.threeten.bp.Instant

@Entity
data class BeaconLostEntity (val correspondingNotificationId: Long,
                             val beaconId: UUID,
                             val beaconName: String,
                             val proximity: Proximity,
                             val dwellTime: Long,
                             val eventTime: Instant,
                             @PrimaryKey val triggerId: Long = UUID.randomUUID().leastSignificantBits) {

    constructor(notificationId: Long, beaconLost: TriggerEvent.BeaconLostEvent):
            this(correspondingNotificationId = notificationId,
                beaconId = beaconLost.beaconId,
                beaconName = beaconLost.beaconName,
                proximity = beaconLost.proximity,
                dwellTime = beaconLost.dwellTime,
                eventTime = beaconLost.eventTime)

}
