/*
 * Declares suspend storage operations for two kinds of cached records: trigger notifications, and
 * pending events that are read back separately as fence and beacon subtypes. sendTrigger inserts a
 * trigger through this interface before posting it. It deletes the trigger only after a completed
 * submission, so unsent triggers stay stored.
 */
package au.com.melmeren.point.data

import au.com.melmeren.point.model.PendingEvent
import au.com.melmeren.point.model.TriggerEventNotification

/** Access to cached trigger notifications and pending events */
internal interface NotificationDao {
    suspend fun getTriggerEvents(): List<TriggerEventNotification>

    suspend fun getPendingFenceEvents(): List<PendingEvent.PendingFenceEvent>

    suspend fun getPendingBeaconEvents(): List<PendingEvent.PendingBeaconEvent>

    suspend fun deleteTriggerEvent(notification: TriggerEventNotification)

    suspend fun deletePendingEvent(event: PendingEvent)

    suspend fun insertTriggerEvent(notification: TriggerEventNotification)

    suspend fun insertPendingEvent(event: PendingEvent)

    suspend fun updateTriggerEvent(notification: TriggerEventNotification)

    suspend fun deleteAll()
}
