/*
 * Stores a beacon-detected trigger as a Room row linked to its notification, keyed by triggerId,
 * which the related location and app-state rows point back to.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Entity
import androidx.room.PrimaryKey
import au.com.melmeren.application.model.Proximity
import au.com.melmeren.point.model.TriggerEvent
import java.util.UUID
import org.threeten.bp.Instant

@Entity
data class BeaconDetectedEntity (val correspondingNotificationId: Long,
                                 val beaconId: UUID,
                                 val beaconName: String,
                                 val proximity: Proximity,
                                 val eventTime: Instant,
                                 @PrimaryKey val triggerId : Long = UUID.randomUUID().leastSignificantBits) {

    constructor(notificationId: Long, trigger: TriggerEvent.BeaconDetectedEvent):
            this(correspondingNotificationId = notificationId,
                beaconId = trigger.beaconId,
                beaconName = trigger.beaconName,
                proximity = trigger.proximity,
                eventTime = trigger.eventTime)

}
