/*
 * Stores the header of one trigger-event notification: chain id, type, install and project ids,
 * retry count and submission time, copied from a TriggerEventNotification by the secondary
 * constructor. NotificationWithRelationships later reads these values back when it rebuilds the
 * notification.
 */
package au.com.melmeren.point.data.dbmodel

import au.com.melmeren.point.model.NotificationType
import au.com.melmeren.point.model.TriggerEventNotification
import java.util.UUID
import org.threeten.bp.Instant

internal class NotificationEventEntity(val triggerChainId: UUID,
                              val notificationType: NotificationType,
                              val installRef: UUID,
                              val projectId: UUID,
                              val retryCount: Int,
                              val submissionTime: Instant){
    /**
     * Not part of equals, hashCode or toString; it starts at 0 and changes only by assignment.
     */
    var databaseId: Long = 0

    /**
     * Takes only the header fields; the notification's events, app, device and zone data are not
     * kept in this entity.
     */
    constructor(notificationEvent: TriggerEventNotification)
            :this(notificationEvent.triggerChainId,
            notificationEvent.notificationType,
            notificationEvent.installRef,
            notificationEvent.projectId,
            notificationEvent.retryCount,
            notificationEvent.submissionTime)

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is NotificationEventEntity -> triggerChainId == other.triggerChainId &&
                    notificationType == other.notificationType &&
                    installRef == other.installRef &&
                    projectId == other.projectId &&
                    retryCount == other.retryCount &&
                    submissionTime == other.submissionTime
            else -> false
        }
    }

    override fun hashCode(): Int {
        // retryCount is already an Int, so it is added as is rather than through hashCode.
        return ((((((((triggerChainId.hashCode() * 31) + notificationType.hashCode()) * 31) + installRef.hashCode()) * 31) + projectId.hashCode()) * 31) + retryCount) * 31 + submissionTime.hashCode()
    }

    override fun toString(): String {
        return "NotificationEventEntity(triggerChainId=$triggerChainId, notificationType=$notificationType, installRef=$installRef, projectId=$projectId, retryCount=$retryCount, submissionTime=$submissionTime)"
    }
}
