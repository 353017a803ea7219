/*
 * Stores an AppState as a Room row tied to a trigger through correspondingTriggerId, the column
 * the WithRelationships classes join on. The secondary constructor copies the state in and
 * toAppState copies it back out, leaving behind the link id and databaseId.
 */
package au.com.melmeren.point.data.dbmodel

import androidx.room.Entity
import androidx.room.PrimaryKey
import au.com.melmeren.point.net.engine.AppState
import au.com.melmeren.point.net.engine.LocationPermission
import au.com.melmeren.point.net.engine.ViewState
import org.threeten.bp.Instant

@Entity
data class AppStateEntity(val correspondingTriggerId : Long,
                          val locationPermission : LocationPermission,
                          val batteryLevel: Int,
                          val lastRuleUpdate : Instant?,
                          val viewState : ViewState) {
    /**
     * Room fills this on insert while it is 0; declared in the body, it is ignored by equals,
     * hashCode and copy.
     */
    @PrimaryKey(autoGenerate = true)
    var databaseId : Long = 0

    constructor(correspondingTriggerId : Long,
                appState: AppState) :
            this(correspondingTriggerId = correspondingTriggerId,
                locationPermission = appState.locationPermission,
                batteryLevel = appState.batteryLevel,
                lastRuleUpdate = appState.lastRuleUpdate,
                viewState = appState.viewState)

    fun toAppState() =
        AppState(
            locationPermission = locationPermission,
            batteryLevel = batteryLevel,
            lastRuleUpdate = lastRuleUpdate,
            viewState = viewState
        )
}
