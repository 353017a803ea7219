/*
 * Gathers a stored notification row, its zone, app and device records, and four lists of stored
 * trigger events, and rebuilds a TriggerEventNotification from them. toTriggerEventNotification
 * turns each event bundle into its TriggerEvent subtype, converting location rows with
 * toRealLocationDetails and app state with toAppState. It then merges the four lists and orders
 * them by event time with EventTimeComparator. equals, hashCode and toString cover all eight
 * properties.
 */
package au.com.melmeren.point.data.dbmodel

import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.point.model.TriggerEventNotification

internal class NotificationWithRelationships (
        val notificationEventEntity: NotificationEventEntity,
        val zoneInfo: ZoneInfo,
        val appInfo: AppInfoEntity,
        val deviceInfo: DeviceInfo,
        val fenceEnteredEvents: List<FenceEnteredWithRelationships>,
        val fenceExitedEvents: List<FenceExitedWithRelationships>,
        val beaconDetectedEvents: List<BeaconDetectedWithRelationships>,
        val beaconLostEvents: List<BeaconLostWithRelationships>
){
    /**
     * returns a TriggerEventNotification converted from its database representation
     */
    fun toTriggerEventNotification(): TriggerEventNotification {
        // Each entered-fence bundle becomes a FenceEnteredEvent; the nested let blocks only give
        // names to the entity, its locations and its app state for the constructor call.
        val fenceEnteredEventsRestored: List<TriggerEvent.FenceEnteredEvent> =
            fenceEnteredEvents.map{ eventWithRelationships ->
                eventWithRelationships.fenceEnteredEntity.let {
                    eventWithRelationships.locations.let{ locations ->
                        eventWithRelationships.appStateEntity.let{ appState ->
                            TriggerEvent.FenceEnteredEvent(
                                it.fenceId,
                                it.fenceName,
                                locations.map { locationEntity -> locationEntity.toRealLocationDetails() },
                                appState.toAppState(),
                                it.eventTime) } } } }
        // Exit events also carry distance, distanceRequired and dwellTime; the triggerId and
        // correspondingNotificationId of FenceExitedEntity are not passed on.
        val fenceExitedEventsRestored: List<TriggerEvent.FenceExitedEvent> =
            fenceExitedEvents.map { eventWithRelationships ->
                eventWithRelationships.fenceExitedEntity.let {
                    eventWithRelationships.locations.let { locations ->
                        eventWithRelationships.appStateEntity.let { appState ->
                            TriggerEvent.FenceExitedEvent(
                                it.fenceId,
                                it.fenceName,
                                it.distance,
                                it.distanceRequired,
                                it.dwellTime,
                                locations.map { locationEntity -> locationEntity.toRealLocationDetails() },
                                appState.toAppState(),
                                it.eventTime
                            ) } } } }
        // Detected-beacon bundles keep beacon id, name and proximity, along with locations, app
        // state and time.
        val beaconDetectedEventsRestored: List<TriggerEvent.BeaconDetectedEvent>
        = beaconDetectedEvents.map {eventWithRelationships ->
            eventWithRelationships.beaconDetectedEntity.let {
                eventWithRelationships.locations.let{ locations ->
                    eventWithRelationships.appStateEntity.let{ appState ->
                        TriggerEvent.BeaconDetectedEvent(
                            it.beaconId,
                            it.beaconName,
                            it.proximity,
                            locations.map{ locationEntity -> locationEntity.toRealLocationDetails() },
                            appState.toAppState(),
                            it.eventTime) } } } }
        // Lost-beacon bundles add dwellTime to the same fields; this list's type is inferred
        // rather than declared.
        val beaconLostEventsRestored = beaconLostEvents.map { eventWithRelationships ->
            eventWithRelationships.beaconLostEntity.let{
                eventWithRelationships.locations.let{ locations ->
                    eventWithRelationships.appStateEntity.let{ appState ->
                        TriggerEvent.BeaconLostEvent(it.beaconId,
                            it.beaconName,
                            it.proximity,
                            it.dwellTime,
                            locations.map{ locationEntity -> locationEntity.toRealLocationDetails() },
                            appState.toAppState(),
                            it.eventTime
                        ) } } } }
        // The concatenation order is entered, exited, detected, lost; an empty list adds nothing,
        // and if all four are empty the notification has no events.
        val combinedList = fenceEnteredEventsRestored+fenceExitedEventsRestored+beaconDetectedEventsRestored+beaconLostEventsRestored
        // sortedWith is stable, so events with equal times keep the concatenation order. For
        // example, an entry at time 10 and an exit at time 5 come out exit first, while an entry
        // and a beacon loss both at time 10 stay entry first. Arguments follow
        // TriggerEventNotification's constructor order, with retryCount last.
        return TriggerEventNotification(
                this.notificationEventEntity.notificationType,
                this.appInfo.toAppInfo(),
                combinedList.sortedWith(EventTimeComparator()),
                this.notificationEventEntity.installRef,
                this.notificationEventEntity.projectId,
                this.deviceInfo.toDeviceInfo(),
                this.notificationEventEntity.triggerChainId,
                this.notificationEventEntity.submissionTime,
                this.zoneInfo.notificationZoneInfo,
                this.notificationEventEntity.retryCount
        )
    }

    /**
     * Orders any T by casting both values to TriggerEvent and comparing eventTime with
     * compareValues, giving ascending order; an element that is not a TriggerEvent throws
     * ClassCastException.
     */
    class EventTimeComparator<T> : Comparator<T>{
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as TriggerEvent).eventTime, (o2 as TriggerEvent).eventTime)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is NotificationWithRelationships -> {
                // Lists are compared element by element in order, so the same events in a
                // different order make two instances unequal.
                notificationEventEntity == other.notificationEventEntity &&
                        zoneInfo == other.zoneInfo &&
                        appInfo == other.appInfo &&
                        deviceInfo == other.deviceInfo &&
                        fenceEnteredEvents == other.fenceEnteredEvents &&
                        fenceExitedEvents == other.fenceExitedEvents &&
                        beaconDetectedEvents == other.beaconDetectedEvents &&
                        beaconLostEvents == other.beaconLostEvents
            }
            else -> false
        }
    }

    override fun hashCode(): Int {
        // Combines all eight hashes with multiplier 31 in declaration order, matching the
        // properties compared in equals.
        return (((((((((notificationEventEntity.hashCode() * 31) + zoneInfo.hashCode()) * 31) + appInfo.hashCode()) * 31) + deviceInfo.hashCode()) * 31 + fenceEnteredEvents.hashCode()) * 31 + fenceExitedEvents.hashCode()) * 31 + beaconDetectedEvents.hashCode()) * 31 + beaconLostEvents.hashCode()
    }

    override fun toString(): String {
        return "NotificationWithRelationships(notificationEventEntity=$notificationEventEntity, zoneInfo=$zoneInfo, appInfo=$appInfo, deviceInfo=$deviceInfo, fenceEnteredEvents=$fenceEnteredEvents, fenceExitedEvents=$fenceExitedEvents, beaconDetectedEvents=$beaconDetectedEvents, beaconLostEvents=$beaconLostEvents)"
    }
}
