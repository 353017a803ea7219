/*
 * Pairs a beacon event's trigger chain and spatial object with a random Long eventId.
 */
package au.com.melmeren.point.data.dbmodel

import au.com.melmeren.model.geo.ISpatialObject
import au.com.melmeren.point.model.PendingEvent
import java.util.UUID

/**
 * A pending beacon event row. eventId is drawn like the trigger ids and keys the zone info and the
 * beacon detection stored with it.
 */
internal data class PendingBeacon(val triggerChainId: UUID,
                                  val spatialObject: ISpatialObject,
                                  val eventId: Long = UUID.randomUUID().leastSignificantBits) {

    /**
     * Takes the default eventId, so converting the same event twice gives two different ids.
     */
    constructor(event: PendingEvent.PendingBeaconEvent) : this(event.triggerChainId, event.spatialObject)
}
