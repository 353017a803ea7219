package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppInfo
import org.threeten.bp.Instant
import java.util.UUID

/**
 * An entry or exit notification with its trigger events. retryCount counts the sends retried so
 * far; lastAttemptTime is the time of the latest retry and is not stored.
 */
internal data class TriggerEventNotification(
    override val notificationType: NotificationType,
    val appInfo: AppInfo,
    val triggerEvents: List<TriggerEvent>,
    val installRef: UUID,
    val projectId: UUID,
    val deviceInfo: DeviceInfo,
    val triggerChainId: UUID,
    override val submissionTime: Instant = Instant.now(),
    val zoneInfo: NotificationZoneInfo,
    val retryCount: Int = 0,
    val lastAttemptTime: Instant? = null
) : EventNotification
