package au.com.melmeren.point.data.dbmodel

/**
 * A pending beacon row with the zone info and beacon detection stored under its eventId.
 */
internal data class PendingBeaconBundle(val pendingBeacon: PendingBeacon,
                                        val zoneInfo: ZoneInfo,
                                        val beaconDetectedWithRelationships: BeaconDetectedWithRelationships)
