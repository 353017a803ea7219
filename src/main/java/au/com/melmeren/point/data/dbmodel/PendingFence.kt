/*
 * Pairs a fence event's trigger chain and spatial object with a random Long eventId.
 */
package au.com.melmeren.point.data.dbmodel

import au.com.melmeren.model.geo.ISpatialObject
import au.com.melmeren.point.model.PendingEvent
import java.util.UUID

/**
 * A pending fence event row. eventId is drawn like the trigger ids and keys the zone info and the
 * fence entries stored with it.
 */
internal data class PendingFence(val triggerChainId: UUID,
                                 val spatialObject: ISpatialObject,
                                 val eventId: Long = UUID.randomUUID().leastSignificantBits) {

    /**
     * Takes the default eventId, so converting the same event twice gives two different ids.
     */
    constructor(event: PendingEvent.PendingFenceEvent) : this(event.triggerChainId, event.spatialObject)
}
