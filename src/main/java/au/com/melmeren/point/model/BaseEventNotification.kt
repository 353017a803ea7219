package au.com.melmeren.point.model

import au.com.melmeren.point.net.engine.AppInfo
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant
import java.util.UUID

/**
 * A Tempo notification. Its JSON form is written by BaseEventNotificationJsonAdapter.
 */
@JsonClass(generateAdapter = true)
internal data class BaseEventNotification(
    override val notificationType: NotificationType,
    val appInfo: AppInfo?,
    val triggerEvents: List<TriggerEvent>,
    val installRef: UUID,
    val deviceInfo: DeviceInfo,
    val projectId: UUID,
    val triggerChainId: UUID,
    override val submissionTime: Instant = Instant.now()
) : EventNotification
