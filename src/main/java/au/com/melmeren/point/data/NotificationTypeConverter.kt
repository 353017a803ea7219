package au.com.melmeren.point.data

import au.com.melmeren.point.model.NotificationType

internal class NotificationTypeConverter {
    fun toDbString(notificationType: NotificationType): String = notificationType.name

    fun fromDbString(value: String): NotificationType = NotificationType.valueOf(value)
}
