package au.com.melmeren.point.data.dbmodel

/**
 * A pending fence row with the zone info and fence entries stored under its eventId.
 */
internal data class PendingFenceBundle(val pendingFence: PendingFence,
                                       val zoneInfo: ZoneInfo,
                                       val fenceEnteredWithRelationships: List<FenceEnteredWithRelationships>)
