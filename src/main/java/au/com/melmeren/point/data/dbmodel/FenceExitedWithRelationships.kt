/*
 * Bundles one FenceExitedEntity with its location rows and app state, so that
 * NotificationWithRelationships can rebuild a TriggerEvent.FenceExitedEvent from them. Equality
 * and hashing cover all three parts.
 */
package au.com.melmeren.point.data.dbmodel

internal class FenceExitedWithRelationships (
        val fenceExitedEntity: FenceExitedEntity,
        val locations: List<LocationDetailsEntity>,
        val appStateEntity: AppStateEntity
){

    /**
     * returns a reference to the fenceExitedEntity
     */
    val fenceExitedEntityRef: FenceExitedEntity get() {
        return fenceExitedEntity
    }

    /**
     * returns a reference to the locations
     */
    val locationsRef: List<LocationDetailsEntity> get() {
        return locations
    }

    /**
     * returns a reference to the appStateEntity
     */
    val appStateEntityRef: AppStateEntity get() {
        return appStateEntity
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is FenceExitedWithRelationships ->{
                // Locations are compared element by element in order, so the same rows in a
                // different order make two objects unequal.
                fenceExitedEntity == other.fenceExitedEntity &&
                        locations == other.locations &&
                        appStateEntity == other.appStateEntity
            }
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Combines the three hashes with multiplier 31, so objects that are equal under equals
        // also hash alike.
        return ((fenceExitedEntity.hashCode() * 31) + locations.hashCode()) * 31 + appStateEntity.hashCode()
    }

    override fun toString(): String {
        return "FenceExitedWithRelationships(fenceExitedEntity=$fenceExitedEntity, locations=$locations, appStateEntity=$appStateEntity)"
    }
}
