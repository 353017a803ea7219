/*
 * Stores and removes trigger event notifications and pending fence and beacon events by splitting
 * each into rows of separate tables, and rebuilds model objects from queried bundles. Writes go
 * top down: insertTriggerEvent stores the notification row and uses its returned id as the key for
 * app, device and zone info. It then hands each trigger event to persistTriggerEvent, which adds
 * the typed event row, its locations and one app state. Pending events take the same path but are
 * keyed on their own eventId. Removal runs through deleteNotification for whole notifications,
 * deletePendingEvent for pending bundles, and deleteAll, which finds notifications through event
 * rows older than seven days.
 */
package au.com.melmeren.point.data

import au.com.melmeren.point.data.dbmodel.AppInfoEntity
import au.com.melmeren.point.data.dbmodel.AppStateEntity
import au.com.melmeren.point.data.dbmodel.BeaconDetectedEntity
import au.com.melmeren.point.data.dbmodel.BeaconDetectedWithRelationships
import au.com.melmeren.point.data.dbmodel.BeaconLostEntity
import au.com.melmeren.point.data.dbmodel.BeaconLostWithRelationships
import au.com.melmeren.point.data.dbmodel.DeviceInfo
import au.com.melmeren.point.data.dbmodel.FenceEnteredEntity
import au.com.melmeren.point.data.dbmodel.FenceEnteredWithRelationships
import au.com.melmeren.point.data.dbmodel.FenceExitedEntity
import au.com.melmeren.point.data.dbmodel.FenceExitedWithRelationships
import au.com.melmeren.point.data.dbmodel.LocationDetailsEntity
import au.com.melmeren.point.data.dbmodel.NotificationEventEntity
import au.com.melmeren.point.data.dbmodel.NotificationWithRelationships
import au.com.melmeren.point.data.dbmodel.PendingBeacon
import au.com.melmeren.point.data.dbmodel.PendingBeaconBundle
import au.com.melmeren.point.data.dbmodel.PendingFence
import au.com.melmeren.point.data.dbmodel.PendingFenceBundle
import au.com.melmeren.point.data.dbmodel.ZoneInfo
import au.com.melmeren.point.model.NotificationType
import au.com.melmeren.point.model.PendingEvent
import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.point.model.TriggerEventNotification
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit
import java.util.UUID

/**
 * Persists trigger event notifications and pending events through the abstract
 * queries declared below, fulfilling the [NotificationDao] contract.
 *
 * Each insert query below is a Room insert and each delete query a Room delete in
 * [PointEventDaoImpl]. insertTriggerEvent and insertPendingEvent store through the inserts,
 * while deleteTriggerEvent, deletePendingEvent and deleteAll remove through the deletes.
 */
internal abstract class PointEventStore : NotificationDao {

    /**
     * deleteAll looks this up with the id carried by each old event row, and a null result skips
     * that id.
     */
    abstract suspend fun getNotificationById(id: Long): NotificationWithRelationships?

    abstract suspend fun deleteAppInfo(appInfo: AppInfoEntity)

    /**
     * The returned row id is ignored by persistTriggerEvent, which keys locations and app state on
     * the entity's triggerId instead.
     */
    abstract suspend fun insertBeaconDetected(entity: BeaconDetectedEntity): Long

    abstract suspend fun insertBeaconLost(entity: BeaconLostEntity): Long

    abstract suspend fun deleteDeviceInfo(deviceInfo: DeviceInfo)

    /**
     * As with insertBeaconDetected, persistTriggerEvent does not use the returned Long.
     */
    abstract suspend fun insertFenceEntered(entity: FenceEnteredEntity): Long

    abstract suspend fun insertFenceExited(entity: FenceExitedEntity): Long

    /**
     * Called once per location of each trigger event, so an event with three locations costs three
     * single-row inserts.
     */
    abstract suspend fun insertLocationDetails(details: LocationDetailsEntity)

    abstract suspend fun deleteNotificationEventEntity(entity: NotificationEventEntity)

    abstract suspend fun deletePendingBeacon(pendingBeacon: PendingBeacon)

    abstract suspend fun deletePendingFence(pendingFence: PendingFence)

    abstract suspend fun deleteZoneInfo(zoneInfo: ZoneInfo)

    /**
     * Takes the chain id as text, so deletePendingEvent converts the UUID with toString before
     * calling it.
     */
    abstract suspend fun getPendingBeaconBundle(triggerChainId: String): PendingBeaconBundle?

    abstract suspend fun deleteAppStates(appStates: List<AppStateEntity>)

    /**
     * Matches on both chain id and type, and updateTriggerEvent copies the databaseId of the row
     * found here.
     */
    abstract suspend fun getNotificationEventEntity(
        triggerChainId: UUID,
        notificationType: NotificationType
    ): NotificationEventEntity?

    abstract suspend fun getBeaconDetectedWithRelationships(before: Instant): List<BeaconDetectedWithRelationships>

    /**
     * A plain, non-suspending function, so deleteAll runs it synchronously within its own
     * coroutine.
     */
    abstract fun getFenceExitedWithRelationships(before: Instant): List<FenceExitedWithRelationships>

    /**
     * Also non-suspending; persistTriggerEvent calls it exactly once per trigger event, after that
     * event's locations.
     */
    abstract fun insertAppState(appState: AppStateEntity)

    /**
     * deleteAll queries this with ids taken from beacon detected rows, which insertPendingEvent
     * keys on a pending beacon's eventId.
     */
    abstract suspend fun getPendingBeaconBundleById(id: Long): PendingBeaconBundle?

    abstract suspend fun insertNewAppInfo(appInfo: AppInfoEntity)

    abstract suspend fun insertNewDeviceInfo(deviceInfo: DeviceInfo)

    /**
     * Its returned id becomes the foreign key for every child row that insertTriggerEvent writes.
     */
    abstract suspend fun insertNotificationEvent(entity: NotificationEventEntity): Long

    /**
     * insertPendingEvent ignores this return value and keys the zone info and detection on the
     * pending beacon's eventId.
     */
    abstract suspend fun insertNewPendingBeacon(pendingBeacon: PendingBeacon): Long

    abstract suspend fun insertNewPendingFence(pendingFence: PendingFence): Long

    abstract suspend fun insertNewZoneInfo(zoneInfo: ZoneInfo)

    abstract suspend fun getPendingFenceBundle(triggerChainId: String): PendingFenceBundle?

    abstract suspend fun deleteBeaconDetectedEntities(entities: List<BeaconDetectedEntity>)

    /**
     * deleteTriggerEvent loads the whole graph here so that deleteNotification can reach every
     * child row without further queries.
     */
    abstract suspend fun getNotificationWithRelationships(
        triggerChainId: UUID,
        notificationType: NotificationType
    ): NotificationWithRelationships?

    abstract suspend fun getBeaconLostWithRelationships(before: Instant): List<BeaconLostWithRelationships>

    abstract suspend fun getPendingFenceBundleById(id: Long): PendingFenceBundle?

    abstract suspend fun updateNotificationEvent(entity: NotificationEventEntity)

    abstract suspend fun deleteBeaconLostEntities(entities: List<BeaconLostEntity>)

    /**
     * The cutoff deleteAll passes is Instant.now() minus seven days, computed anew for each of its
     * four queries.
     */
    abstract suspend fun getFenceEnteredWithRelationships(before: Instant): List<FenceEnteredWithRelationships>

    abstract suspend fun deleteFenceEnteredEntities(entities: List<FenceEnteredEntity>)

    abstract suspend fun deleteFenceExitedEntities(entities: List<FenceExitedEntity>)

    /**
     * Returns every stored notification, and getTriggerEvents converts each one without filtering.
     */
    abstract suspend fun getNotificationRecords(): List<NotificationWithRelationships>

    abstract suspend fun deleteLocationDetailsList(details: List<LocationDetailsEntity>)

    /**
     * Reads all pending beacon bundles for getPendingBeaconEvents, with no filter.
     */
    abstract suspend fun getPendingBeaconRows(): List<PendingBeaconBundle>

    abstract suspend fun getPendingFenceRows(): List<PendingFenceBundle>

    /**
     * notificationId is a notification row id when called from insertTriggerEvent and a pending
     * event's eventId when called from insertPendingEvent.
     */
    private suspend fun persistTriggerEvent(notificationId: Long, triggerEvent: TriggerEvent) {
        // Each branch builds the entity, inserts it and yields its triggerId through run; any
        // other event type throws before that event writes any row.
        val identifier = when (triggerEvent) {
            is TriggerEvent.FenceEnteredEvent -> FenceEnteredEntity(notificationId, triggerEvent).run {
                insertFenceEntered(this)
                triggerId
            }
            is TriggerEvent.FenceExitedEvent -> FenceExitedEntity(notificationId, triggerEvent).run {
                insertFenceExited(this)
                triggerId
            }
            is TriggerEvent.BeaconDetectedEvent -> BeaconDetectedEntity(notificationId, triggerEvent).run {
                insertBeaconDetected(this)
                triggerId
            }
            is TriggerEvent.BeaconLostEvent -> BeaconLostEntity(notificationId, triggerEvent).run {
                insertBeaconLost(this)
                triggerId
            }
            else -> throw IllegalArgumentException("No persistence required for ${triggerEvent.eventType} ")
        }

        // Persist all other shared instances
        triggerEvent.locations.map { LocationDetailsEntity(identifier, it) }.forEach {
            insertLocationDetails(it)
        }
        //Pass in generated triggerId for relationship
        insertAppState(AppStateEntity(identifier, triggerEvent.applicationState))
    }

    /**
     * Deletes the notification event row first, then app, device and zone info, then the locations
     * and app states of all four event kinds, and the event rows last. An empty event list just
     * yields an empty batch.
     */
    private suspend fun deleteNotification(notification: NotificationWithRelationships) {
        // The notification row goes first, though every list used below is read from the object
        // already in memory, so this delete does not change what gets collected.
        deleteNotificationEventEntity(notification.notificationEventEntity)

        deleteAppInfo(notification.appInfo)
        deleteDeviceInfo(notification.deviceInfo)
        deleteZoneInfo(notification.zoneInfo)

        // One batch for all event kinds. For example, two beacon detections with three locations
        // each plus one fence entry with one location give seven rows in a single delete.
        val triggerEventLocations =
            notification.run {
                beaconDetectedEvents.flatMap { it.locationsRef }
                    .plus(
                        beaconLostEvents.flatMap { it.locationsRef }
                    ).plus(
                        fenceEnteredEvents.flatMap { it.locationsRef }
                    ).plus(
                        fenceExitedEvents.flatMap { it.locationsRef }
                    )
            }
        deleteLocationDetailsList(triggerEventLocations)

        val triggerEventAppState =
            notification.run {
                // One app state per event, matching the single insertAppState in
                // persistTriggerEvent; two detections and one fence entry give three app states.
                beaconDetectedEvents.map { it.appStateEntityRef }
                    .plus(
                        beaconLostEvents.map { it.appStateEntityRef }
                    ).plus(
                        fenceEnteredEvents.map { it.appStateEntityRef }
                    ).plus(
                        fenceExitedEvents.map { it.appStateEntityRef }
                    )
            }
        deleteAppStates(triggerEventAppState)

        // Event rows are removed only after their locations and app states, and each kind goes as
        // its own batch.
        deleteBeaconDetectedEntities(notification.beaconDetectedEvents.map { it.beaconDetectedEntityRef })
        deleteBeaconLostEntities(notification.beaconLostEvents.map { it.beaconLostEntityRef })
        deleteFenceEnteredEntities(notification.fenceEnteredEvents.map { it.fenceEnteredEntityRef })
        deleteFenceExitedEntities(notification.fenceExitedEvents.map { it.fenceExitedEntityRef })
    }


    /**
     * Deletes every notification referenced by trigger events older than seven days, together with
     * the pending fence and beacon records that belong to those notifications.
     */
    override suspend fun deleteAll() {
        // For each distinct notification id, delete the notification and any pending record tied to it.

        getFenceEnteredWithRelationships(Instant.now().minus(7, ChronoUnit.DAYS))
            .map { it.fenceEnteredEntityRef.correspondingNotificationId }
            .distinct()
            .forEach {
                // Ids are made distinct per event kind only, so a notification with both fence
                // entered and fence exited events is deleted once from each of those loops.
                getNotificationById(it)?.let { notificationWithRelationships ->
                    deleteNotification(notificationWithRelationships)
                }
                // The same id is also tried as a pending fence bundle id, since fence entered rows
                // written by insertPendingEvent carry the pending fence's eventId; only the
                // pending row and its zone info are removed here.
                getPendingFenceBundleById(it)?.let { pendingFenceBundle ->
                    deletePendingFence(pendingFenceBundle.pendingFence)
                    deleteZoneInfo(pendingFenceBundle.zoneInfo)
                }
            }

        // Fence exited ids are matched only against notifications, and no pending record is looked
        // up for them.
        getFenceExitedWithRelationships(Instant.now().minus(7, ChronoUnit.DAYS))
            .map { it.fenceExitedEntityRef.correspondingNotificationId }
            .distinct()
            .forEach {
                getNotificationById(it)?.let { notificationWithRelationships ->
                    deleteNotification(notificationWithRelationships)
                }
            }

        getBeaconDetectedWithRelationships(Instant.now().minus(7, ChronoUnit.DAYS))
            .map { it.beaconDetectedEntityRef.correspondingNotificationId }
            .distinct()
            .forEach {
                getNotificationById(it)?.let { notificationWithRelationships ->
                    deleteNotification(notificationWithRelationships)
                }
                // As in the fence entered loop, the id is also tried as a pending beacon bundle
                // id, removing that pending row and its zone info.
                getPendingBeaconBundleById(it)?.let { pendingBeaconBundle ->
                    deletePendingBeacon(pendingBeaconBundle.pendingBeacon)
                    deleteZoneInfo(pendingBeaconBundle.zoneInfo)
                }
            }

        // Beacon lost ids, like fence exited ids, are matched only against notifications.
        getBeaconLostWithRelationships(Instant.now().minus(7, ChronoUnit.DAYS))
            .map { it.beaconLostEntityRef.correspondingNotificationId }
            .distinct()
            .forEach {
                getNotificationById(it)?.let { notificationWithRelationships ->
                    deleteNotification(notificationWithRelationships)
                }
            }
    }

    /**
     * Each branch fetches one bundle by chain id and removes the pending row, its event rows,
     * their locations and the zone info from that single result.
     */
    override suspend fun deletePendingEvent(event: PendingEvent) {
        when (event) {
            is PendingEvent.PendingFenceEvent -> {

                // The chain id is passed as its string form. If no bundle matches, nothing is
                // deleted.
                getPendingFenceBundle(event.triggerChainId.toString())?.let { fenceBundle ->

                    deletePendingFence(fenceBundle.pendingFence)
                    // Every fence entry stored under this pending fence is removed in one batch,
                    // and their locations are flattened into a second single batch.
                    deleteFenceEnteredEntities(fenceBundle.fenceEnteredWithRelationships.map { it.fenceEnteredEntityRef })
                    deleteLocationDetailsList(fenceBundle.fenceEnteredWithRelationships.flatMap { it.locationsRef })
                    deleteZoneInfo(fenceBundle.zoneInfo)
                }
            }
            is PendingEvent.PendingBeaconEvent -> {

                // Same string-form lookup as the fence branch; no match leaves the tables
                // unchanged.
                getPendingBeaconBundle(event.triggerChainId.toString())?.let { beaconBundle ->

                    deletePendingBeacon(beaconBundle.pendingBeacon)
                    // A pending beacon bundle carries a single detection, so it is wrapped in a
                    // one-element list for the batch delete.
                    deleteBeaconDetectedEntities(listOf(beaconBundle.beaconDetectedWithRelationships.beaconDetectedEntityRef))
                    // The one detection's locations are already a list, so no flattening is needed
                    // here.
                    deleteLocationDetailsList(beaconBundle.beaconDetectedWithRelationships.locationsRef)
                    deleteZoneInfo(beaconBundle.zoneInfo)
                }
            }
        }
    }

    /**
     * Reuses deleteNotification, so the same child rows are removed as for an expired notification
     * in deleteAll.
     */
    override suspend fun deleteTriggerEvent(notification: TriggerEventNotification) {

        // Nothing is deleted unless a stored notification matches both the chain id and the
        // notification type.
        getNotificationWithRelationships(
            notification.triggerChainId,
            notification.notificationType
        )?.let { existingNotification ->
            deleteNotification(existingNotification)
        }
    }

    override suspend fun insertTriggerEvent(notification: TriggerEventNotification) {
        // The parent row is inserted first because its returned id, bound to it, keys app, device
        // and zone info and every trigger event.
        insertNotificationEvent(NotificationEventEntity(notification)).let {
            insertNewAppInfo(AppInfoEntity(it, notification.appInfo))
            insertNewDeviceInfo(DeviceInfo(it, notification.deviceInfo))
            insertNewZoneInfo(ZoneInfo(it, notification.zoneInfo))
            // Events are persisted in list order, and an unsupported event type throws midway,
            // leaving the notification row and any earlier events already written.
            notification.triggerEvents.forEach { trigger ->
                persistTriggerEvent(it, trigger)
            }
        }
    }

    /**
     * Update only: if no row matches the chain id and type, nothing is written and no insert takes
     * its place.
     */
    override suspend fun updateTriggerEvent(notification: TriggerEventNotification) {

        // A fresh entity is built from the notification and given the found row's databaseId, so
        // the update overwrites that row's columns instead of adding a row.
        getNotificationEventEntity(notification.triggerChainId, notification.notificationType)?.let { notificationEventEntity ->
            //Entity updated in place
            updateNotificationEvent(
                NotificationEventEntity(notification).apply { databaseId = notificationEventEntity.databaseId }
            )
        }
    }

    /**
     * Each branch stores the pending row, then zone info and trigger events keyed on the eventId
     * the pending object already holds.
     */
    override suspend fun insertPendingEvent(event: PendingEvent) {
        when (event) {
            is PendingEvent.PendingFenceEvent -> {
                //General trigger data
                PendingFence(event).let { pendingFence ->
                    insertNewPendingFence(pendingFence)
                    // Keyed on pendingFence.eventId, since the Long returned by
                    // insertNewPendingFence is discarded.
                    insertNewZoneInfo(ZoneInfo(pendingFence.eventId, event.zoneInfo))

                    // Every fence entry goes through persistTriggerEvent, so each gets its own
                    // event row, locations and app state under this eventId.
                    event.fenceEntryEvents.forEach { fenceEntered ->
                        persistTriggerEvent(pendingFence.eventId, fenceEntered)
                    }
                }
            }
            is PendingEvent.PendingBeaconEvent -> {
                PendingBeacon(event).let { pendingBeacon ->
                    insertNewPendingBeacon(pendingBeacon)
                    insertNewZoneInfo(ZoneInfo(pendingBeacon.eventId, event.zoneInfo))
                    // A pending beacon holds one detection, stored the same way as a
                    // notification's trigger events.
                    persistTriggerEvent(pendingBeacon.eventId, event.beaconDetected)
                }
            }
        }
    }

    /**
     * An empty notification table yields an empty list, and the order follows
     * getNotificationRecords.
     */
    override suspend fun getTriggerEvents(): List<TriggerEventNotification> =
        getNotificationRecords().map { it.toTriggerEventNotification() }


    /**
     * The chain id and spatial object come from the pending beacon row, while the zone info comes from
     * the bundle.
     */
    override suspend fun getPendingBeaconEvents(): List<PendingEvent.PendingBeaconEvent> =
        getPendingBeaconRows().map { pendingBeaconBundle ->
            pendingBeaconBundle.run {
                // Inside with, names resolve on pendingBeacon first and on the bundle second, so a
                // same-named property added to PendingBeacon would change which value is used.
                with(pendingBeacon) {
                    PendingEvent.PendingBeaconEvent(
                        zoneInfo.notificationZoneInfo,
                        triggerChainId,
                        spatialObject,
                        beaconDetectedWithRelationships.toBeaconDetectedEvent()
                    )
                }

            }
        }


    override suspend fun getPendingFenceEvents(): List<PendingEvent.PendingFenceEvent> =
        getPendingFenceRows().map { pendingFenceBundle ->
            pendingFenceBundle.run {
                // Resolves names in the same order as getPendingBeaconEvents, and converts each
                // stored fence entry in list order.
                with(pendingFence) {
                    PendingEvent.PendingFenceEvent(
                        zoneInfo.notificationZoneInfo,
                        triggerChainId,
                        spatialObject,
                        fenceEnteredWithRelationships.map { it.toFenceEnteredEvent() }
                    )
                }
            }
        }
}
