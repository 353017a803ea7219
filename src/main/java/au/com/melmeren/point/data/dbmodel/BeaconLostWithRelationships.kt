/*
 * Loads a BeaconLostEntity together with the location rows and the app-state row whose
 * correspondingTriggerId matches its triggerId; the Ref getters just hand back those same three
 * values.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Embedded
import androidx.room.Relation

data class BeaconLostWithRelationships(
    @Embedded val beaconLostEntity: BeaconLostEntity,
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
    val beaconLostEntityRef get() = beaconLostEntity
    val locationsRef get() = locations
    val appStateEntityRef get() = appStateEntity
}
