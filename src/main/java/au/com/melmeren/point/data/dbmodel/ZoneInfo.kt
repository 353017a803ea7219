/*
 * Database row for a notification zone, with conversions to and from NotificationZoneInfo.
 */
package au.com.melmeren.point.data.dbmodel

import au.com.melmeren.point.model.NotificationZoneInfo
import java.util.UUID

/**
 * Stored copy of a NotificationZoneInfo, tied to its notification or pending event through
 * correspondingNotificationId.
 */
internal data class ZoneInfo(val correspondingNotificationId: Long,
                             val id: UUID,
                             val name: String,
                             val customData: Map<String, String>) {
    /**
     * In the body, so equals, hashCode and copy ignore it; the constructors leave it 0.
     */
    var zoneId: Long = 0

    constructor(correspondingNotificationId: Long, zoneInfo: NotificationZoneInfo) :
            this(correspondingNotificationId, zoneInfo.id, zoneInfo.name, zoneInfo.customData)

    /**
     * Built anew on each read, keeping only id, name and customData.
     */
    val notificationZoneInfo
        get() = NotificationZoneInfo(id, name, customData)
}
