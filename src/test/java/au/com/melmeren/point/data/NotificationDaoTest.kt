/*
 * Runs the notifications DAO against the Robolectric application's database. One test stores,
 * updates and deletes a trigger event notification; the other stores and deletes a pending fence
 * event and a pending beacon event. Each test reads back through a lambda that filters by
 * triggerChainId, so only the rows it made are compared and other rows in the database do not
 * matter.
 */
package au.com.melmeren.point.data

import au.com.melmeren.application.model.Proximity
import au.com.melmeren.application.model.geo.Fence
import au.com.melmeren.application.model.indoor.Beacon
import au.com.melmeren.model.geo.Circle
import au.com.melmeren.model.geo.Location
import au.com.melmeren.model.geo.Point
import au.com.melmeren.point.model.PendingEvent
import au.com.melmeren.point.model.TriggerEvent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class NotificationDaoTest {
    private val dao = RainbowNotificationsDb.getInstance(RuntimeEnvironment.getApplication()).notificationsDao()

    @Test
    fun entryNotificationIsStoredReadUpdatedAndRemoved() = runBlocking {
        val notification = Notifications.entry()
        // A suspend lambda so it can call the DAO's suspending reads inside runBlocking; it is run
        // again after each change.
        val stored = suspend { dao.getTriggerEvents().filter { it.triggerChainId == notification.triggerChainId } }
        dao.insertTriggerEvent(notification) // stores
        assertEquals(listOf(notification), stored())

        // copy keeps the triggerChainId, so the update replaces the stored row rather than adding
        // one, as the single-element assertion shows.
        val retried = notification.copy(retryCount = 2)
        dao.updateTriggerEvent(retried)
        assertEquals(listOf(retried), stored())

        dao.deleteTriggerEvent(retried) // removes
        assertEquals(emptyList<Any>(), stored())
    }

    @Test
    fun pendingEventsAreStoredFoundByChainIdAndRemoved() = runBlocking {
        val fence = Fence().apply { id = "f1"; name = "Fence 1"; geometry = Circle(Point(-33.8, 151.2), 50.0) }
        val fenceEvent = PendingEvent.PendingFenceEvent(
            Notifications.zone, UUID.randomUUID(), fence, listOf(Notifications.fenceEntered())
        )
        val beacon = Beacon().apply { setID("b1"); name = "Beacon 1"; location = Location().apply { point = Point(-33.8, 151.2) } }
        // Builds the beacon event from a fence entered event's fields, using the first Proximity
        // value.
        val detected = Notifications.fenceEntered().run {
            TriggerEvent.BeaconDetectedEvent(fenceId, fenceName, Proximity.values().first(), locations, applicationState, eventTime)
        }
        val beaconEvent = PendingEvent.PendingBeaconEvent(Notifications.zone, UUID.randomUUID(), beacon, detected)
        dao.insertPendingEvent(fenceEvent) // stores
        dao.insertPendingEvent(beaconEvent)

        val stored = suspend {
            (dao.getPendingFenceEvents() + dao.getPendingBeaconEvents())
                .filter { it.triggerChainId in setOf(fenceEvent.triggerChainId, beaconEvent.triggerChainId) }
        }
        // Order matters: fence events come first because the two query results are joined fence
        // then beacon.
        assertEquals(listOf(fenceEvent, beaconEvent), stored())

        dao.deletePendingEvent(fenceEvent) // removes the one with its chain id
        dao.deletePendingEvent(beaconEvent)
        assertEquals(emptyList<Any>(), stored())
    }
}
