/*
 * Walks the stored notifications and drops any whose newest trigger event is over a day old. It
 * resends the rest with the retry count raised by one. A successful send deletes the record. The
 * first failed send saves the updated record and returns retry, so the notifications after it wait
 * for the next run. Reaching the end returns success.
 */
package au.com.melmeren.point.background

import androidx.work.ListenableWorker
import au.com.melmeren.point.api.NotificationApi
import au.com.melmeren.point.data.NotificationDao
import au.com.melmeren.point.data.sendEvent
import au.com.melmeren.point.data.SubmissionResult
import au.com.melmeren.point.net.engine.Logger
import org.threeten.bp.Instant

internal object NotificationRetryProcessor {
    suspend fun processNotifications(
        dataStore: NotificationDao,
        api: NotificationApi,
        logger: Logger
    ): ListenableWorker.Result {
        val currentTime = Instant.now().toEpochMilli()
        dataStore.getTriggerEvents().forEach {
            // A notification with an empty trigger event list throws here, which aborts the whole
            // pass.
            val latestEventTime = it.triggerEvents.map { event -> event.eventTime.toEpochMilli() }.maxOrNull()
                ?: throw IllegalStateException("Notification must contain at least one TriggerEvent")
            // Notifications whose latest event is older than a day are dropped from retrying
            if (currentTime - latestEventTime > 24 * 60 * 60 * 1000) {
                dataStore.deleteTriggerEvent(it)
                return@forEach
            }

            // This copy records the time and count of this attempt. It is persisted only if the
            // send fails, since success deletes the original record.
            val updatedNotification = it.copy(
                lastAttemptTime = Instant.now(),
                retryCount = it.retryCount + 1
            )
            val result = sendEvent(updatedNotification, api, logger)
            if (result == SubmissionResult.COMPLETED) {
                dataStore.deleteTriggerEvent(it)
            } else {
                dataStore.updateTriggerEvent(updatedNotification)
                return ListenableWorker.Result.retry()
            }
        }

        return ListenableWorker.Result.success()
    }
}
