/*
 * Stores a fence-entered trigger as a Room row linked to its notification, keyed by a triggerId
 * that the location and app-state rows reference.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Entity
import androidx.room.PrimaryKey
import au.com.melmeren.point.model.TriggerEvent
import java.util.UUID
import org.threeten.bp.Instant

@Entity
data class FenceEnteredEntity (val correspondingNotificationId: Long,
                               val fenceId : UUID,
                               val fenceName : String,
                               val eventTime : Instant,
                               @PrimaryKey val triggerId: Long = UUID.randomUUID().leastSignificantBits) {

    constructor(notificationId : Long, fenceEntered: TriggerEvent.FenceEnteredEvent):
        this(correspondingNotificationId = notificationId,
            fenceId = fenceEntered.fenceId,
            fenceName = fenceEntered.fenceName,
            eventTime = fenceEntered.eventTime)

}
