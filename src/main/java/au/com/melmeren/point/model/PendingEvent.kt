/*
 * Closed set of pending events, each tied to a zone and a trigger chain. The fence variant carries
 * its entered-fence events, and the beacon variant carries one detected beacon.
 */
package au.com.melmeren.point.model

import au.com.melmeren.model.geo.ISpatialObject
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * Subclasses override zoneInfo and triggerChainId and redeclare spatialObject as their own
 * property, since the base class keeps it private.
 */
internal sealed class PendingEvent(
    open val zoneInfo: NotificationZoneInfo,
    open val triggerChainId: UUID,
    private val spatialObject: ISpatialObject
) {
    @JsonClass(generateAdapter = true)
    data class PendingFenceEvent (
        override val zoneInfo: NotificationZoneInfo,
        override val triggerChainId: UUID,
        val spatialObject: ISpatialObject,
        val fenceEntryEvents: List<TriggerEvent.FenceEnteredEvent>
    ): PendingEvent(zoneInfo, triggerChainId, spatialObject)

    @JsonClass(generateAdapter = true)
    data class PendingBeaconEvent (
        override val zoneInfo: NotificationZoneInfo,
        override val triggerChainId: UUID,
        val spatialObject: ISpatialObject,
        val beaconDetected: TriggerEvent.BeaconDetectedEvent
    ): PendingEvent(zoneInfo, triggerChainId, spatialObject)
}
