package au.com.melmeren.point.model

import java.util.UUID

/**
 * The zone a notification or pending event belongs to, with the custom data of its rule.
 */
internal data class NotificationZoneInfo(
    val id: UUID,
    val name: String,
    val customData: Map<String, String>
)
