/*
 * Gathers a BeaconDetectedEntity with the LocationDetailsEntity and AppStateEntity rows whose
 * correspondingTriggerId equals its triggerId, as Room loads them, and rebuilds a
 * TriggerEvent.BeaconDetectedEvent from the three.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Embedded
import androidx.room.Relation
import au.com.melmeren.point.model.TriggerEvent

data class BeaconDetectedWithRelationships(
    @Embedded val beaconDetectedEntity: BeaconDetectedEntity,
    @Relation(
        parentColumn = "triggerId",
        entityColumn = "correspondingTriggerId"
    )
    val locations: List<LocationDetailsEntity>,
    @Relation(
        parentColumn = "triggerId",
        entityColumn = "correspondingTriggerId"
    )
    val appStateEntity: AppStateEntity) {

    /**
     * These getters return the same objects as the constructor properties under another name.
     */
    val beaconDetectedEntityRef get() = beaconDetectedEntity
    val locationsRef get() = locations
    val appStateEntityRef get() = appStateEntity

    /**
     * Locations keep the order of the loaded list; the notification link and triggerId are not
     * carried into the event.
     */
    fun toBeaconDetectedEvent() = TriggerEvent.BeaconDetectedEvent(
        beaconId = beaconDetectedEntity.beaconId,
        beaconName = beaconDetectedEntity.beaconName,
        proximity = beaconDetectedEntity.proximity,
        locations = locations.map { it.toRealLocationDetails() },
        applicationState = appStateEntity.toAppState(),
        eventTime = beaconDetectedEntity.eventTime
    )
}
