/*
 * Posts event notifications over the network and classifies each reply as completed, error or
 * network error. sendTrigger first stores a trigger through the DAO and then calls sendEvent. On
 * completion it deletes the stored copy; otherwise it asks the RetryScheduler for a retry, so a
 * failed send stays cached. sendEvent picks the API call by notification subtype and maps the HTTP
 * status to a SubmissionResult.
 */
package au.com.melmeren.point.data

import au.com.melmeren.point.api.NotificationApi
import au.com.melmeren.point.background.RetryScheduler
import au.com.melmeren.point.model.BaseEventNotification
import au.com.melmeren.point.model.EventNotification
import au.com.melmeren.point.model.TriggerEventNotification
import au.com.melmeren.point.net.engine.Logger

internal suspend fun sendTrigger(notification : TriggerEventNotification, dao: NotificationDao, notificationApi: NotificationApi, retryScheduler: RetryScheduler, logger: Logger) {
    dao.insertTriggerEvent(notification) // Store before attempting
    val result = sendEvent(notification, notificationApi, logger)
    // Both ERROR and NETWORK_ERROR keep the stored row and schedule a retry. For example, a 500
    // reply leaves the trigger in the DAO.
    if (result == SubmissionResult.COMPLETED)
        dao.deleteTriggerEvent(notification)
    else retryScheduler.scheduleRetry()
}

internal suspend fun sendEvent(notification: EventNotification, notificationApi: NotificationApi, logger: Logger): SubmissionResult {
    try {
        logger.log("Sending notification: $notification")

        val response = when (notification) {
            is TriggerEventNotification -> notificationApi.postTrigger(notification)
            is BaseEventNotification -> notificationApi.postBase(notification)
            else -> throw java.lang.IllegalArgumentException("Notification type is Invalid for POST ${notification.notificationType}")
        }

        val status = response.code().toString()

        logger.log("Notification Response: $status SubmissionTime: ${notification.submissionTime}")
        return if (response.isSuccessful) {
            SubmissionResult.COMPLETED
        } else if (notification is BaseEventNotification) {
            when (status) {
                "404" -> {
                    SubmissionResult.ERROR
                }
                else -> SubmissionResult.COMPLETED
            }
        } else if (!status.startsWith('4') || status.endsWith("29")) { // 429 is rate limit and should be retried
            SubmissionResult.ERROR
        } else {
            // We have an error (status >= 400 ), but this isn't a retryable error
            SubmissionResult.COMPLETED
        }
    } catch (e: Exception) {
        logger.log("Notification network error: $e")
        // Any thrown exception becomes NETWORK_ERROR, including the IllegalArgumentException for
        // an unsupported type.
        return SubmissionResult.NETWORK_ERROR
    }
}
