/*
 * Requests that a notification retry be scheduled, as done through WorkManager in
 * WorkManagerRetryScheduler.
 */
package au.com.melmeren.point.background

interface RetryScheduler {
    fun scheduleRetry()
}
