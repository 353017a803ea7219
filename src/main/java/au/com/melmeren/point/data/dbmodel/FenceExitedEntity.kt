/*
 * Holds the stored form of one fence-exit trigger: fence id and name, distance and required
 * distance, dwell time and event time, linked to a notification through
 * correspondingNotificationId. The secondary constructor builds it from a
 * TriggerEvent.FenceExitedEvent, and equals, hashCode and toString all work over the same eight
 * properties.
 */
package au.com.melmeren.point.data.dbmodel

import au.com.melmeren.point.model.TriggerEvent
import java.util.UUID
import org.threeten.bp.Instant

/**
 * When triggerId is not passed, it takes the low 64 bits of a fresh random UUID, so two entities
 * built from the same event get different triggerIds and are not equal.
 */
class FenceExitedEntity(val correspondingNotificationId: Long,
                        val fenceId: UUID,
                        val fenceName: String,
                        val distance: Double,
                        val distanceRequired: Double,
                        val dwellTime: Long,
                        val eventTime: Instant,
                        val triggerId: Long = UUID.randomUUID().leastSignificantBits) {
    /**
     * Copies the event's fence fields and time; the event's locations and app state are not kept,
     * and triggerId falls back to its random default.
     */
    constructor(
        correspondingNotificationId:Long,
        event: TriggerEvent.FenceExitedEvent
    )
            : this(correspondingNotificationId,
        event.fenceId,
        event.fenceName,
        event.distance,
        event.distanceRequired,
        event.dwellTime,
        event.eventTime)

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is FenceExitedEntity ->{
                correspondingNotificationId == other.correspondingNotificationId &&
                        fenceId == other.fenceId &&
                        fenceName == other.fenceName &&
                        distance.compareTo(other.distance) == 0 &&
                        distanceRequired.compareTo(other.distanceRequired) == 0 &&
                        dwellTime == other.dwellTime &&
                        eventTime == other.eventTime &&
                        triggerId == other.triggerId
            }
            else -> false
        }
    }

    /**
     * Folds each property's hash with multiplier 31 in declaration order, with Int overflow
     * wrapping, and hashes exactly the properties that equals compares.
     */
    override fun hashCode(): Int {
        return (((((((((((correspondingNotificationId.hashCode() * 31) + fenceId.hashCode()) * 31)+ fenceName.hashCode()) * 31) + distance.hashCode()) * 31) + distanceRequired.hashCode()) * 31) + dwellTime.hashCode()) * 31 + eventTime.hashCode()) * 31 + triggerId.hashCode()
    }

    override fun toString(): String {
        return "FenceExitedEntity(correspondingNotificationId=$correspondingNotificationId, fenceId=$fenceId, fenceName=$fenceName, distance=$distance, distanceRequired=$distanceRequired, dwellTime=$dwellTime, eventTime=$eventTime, triggerId=$triggerId)"
    }
}
