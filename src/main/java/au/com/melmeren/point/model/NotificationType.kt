/*
 * Notification kinds, each serialized by Moshi under its lowercase @Json name.
 */
package au.com.melmeren.point.model

import com.squareup.moshi.Json

internal enum class NotificationType {
    @Json(name = "entry")
    ENTRY,

    @Json(name = "exit")
    EXIT,

    @Json(name = "tempo")
    TEMPO
}
