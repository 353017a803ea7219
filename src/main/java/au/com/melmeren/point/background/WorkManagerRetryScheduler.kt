/*
 * Schedules and cancels NotificationRetryWorker through WorkManager as one uniquely named work, so
 * retry requests do not pile up.
 */
package au.com.melmeren.point.background

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import au.com.melmeren.point.BluedotHelper
import java.util.concurrent.TimeUnit

class WorkManagerRetryScheduler(private val context: Context) : RetryScheduler {
    /**
     * Built once per instance and reused for each enqueue, with exponential backoff starting at
     * one minute.
     */
    private val retryRequest = OneTimeWorkRequest.Builder(NotificationRetryWorker::class.java)
        .setConstraints(BluedotHelper.getWorkConstraints())
        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
        .build()

    override fun scheduleRetry() {
        WorkManager.getInstance(context)
            .enqueueUniqueWork(
                "NOTIFICATION_RETRY_WORK",
                ExistingWorkPolicy.REPLACE,
                retryRequest
            )
    }

    fun cancelRetry() {
        WorkManager.getInstance(context)
            .cancelUniqueWork("NOTIFICATION_RETRY_WORK")
    }
}
