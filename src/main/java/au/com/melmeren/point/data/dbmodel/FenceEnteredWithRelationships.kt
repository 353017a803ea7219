/*
 * Collects a FenceEnteredEntity with its location rows and its app-state row, joined on triggerId,
 * and turns them back into a TriggerEvent.FenceEnteredEvent.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Embedded
import androidx.room.Relation
import au.com.melmeren.point.model.TriggerEvent

data class FenceEnteredWithRelationships(
    @Embedded val fenceEnteredEntity: FenceEnteredEntity,
    @Relation(
        parentColumn = "triggerId",
        entityColumn = "correspondingTriggerId"
    )
    val locations : List<LocationDetailsEntity>,
    @Relation(
        parentColumn = "triggerId",
        entityColumn = "correspondingTriggerId"
    )
    val appStateEntity: AppStateEntity) {

    val fenceEnteredEntityRef get() = fenceEnteredEntity
    val locationsRef get() = locations
    val appStateEntityRef get() = appStateEntity

    /**
     * Each location row is converted with toRealLocationDetails and the app state with toAppState;
     * the notification link and triggerId stay behind.
     */
    fun toFenceEnteredEvent() = TriggerEvent.FenceEnteredEvent(fenceId = fenceEnteredEntity.fenceId,
        fenceName = fenceEnteredEntity.fenceName,
        locations = locations.map { it.toRealLocationDetails() },
        applicationState = appStateEntity.toAppState(),
        eventTime = fenceEnteredEntity.eventTime)
}
