/*
 * Builds the fixtures that the DAO and sender tests use. time, zone and appState are created once
 * and shared by every call. fenceEntered and entry draw new random UUIDs on each call, so separate
 * entries never share ids.
 */
package au.com.melmeren.point.data

import au.com.melmeren.point.model.DeviceInfo
import au.com.melmeren.point.model.NotificationType
import au.com.melmeren.point.model.NotificationZoneInfo
import au.com.melmeren.point.model.RealLocationDetails
import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.point.model.TriggerEventNotification
import au.com.melmeren.point.net.engine.AppInfo
import au.com.melmeren.point.net.engine.AppState
import au.com.melmeren.point.net.engine.LocationPermission
import au.com.melmeren.point.net.engine.ViewState
import org.threeten.bp.Instant
import java.util.UUID

/** Test values, at millisecond precision as the database keeps them. */
internal object Notifications {
    /**
     * Round-trips through epoch milliseconds to drop any finer precision, so values read back from
     * the database compare equal.
     */
    val time: Instant = Instant.ofEpochMilli(Instant.now().toEpochMilli())
    val zone = NotificationZoneInfo(UUID.randomUUID(), "Zone 1", mapOf("key" to "value"))
    val appState = AppState(LocationPermission.ALWAYS, 80, null, ViewState.FOREGROUND)

    /**
     * Holds one location with every optional value set and one with several null, so both cases
     * are stored and read back.
     */
    fun fenceEntered() = TriggerEvent.FenceEnteredEvent(
        UUID.randomUUID(), "Fence 1",
        listOf(
            RealLocationDetails(151.2, -33.8, 5f, time, 20.0, 3f, null, 1.5f),
            RealLocationDetails(151.3, -33.9, 8f, time, null, null, 90f, null)
        ),
        appState, time
    )

    fun entry() = TriggerEventNotification(
        NotificationType.ENTRY, AppInfo("app.id", "1.0", mapOf("user" to "u1")), listOf(fenceEntered()),
        UUID.randomUUID(), UUID.randomUUID(), DeviceInfo("Android", "15", "Robolectric"), UUID.randomUUID(),
        time, zone
    )
}
