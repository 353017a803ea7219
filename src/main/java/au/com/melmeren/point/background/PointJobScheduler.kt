/*
 * Runs delayed point-service calls on a coroutine scope and keeps one pending job per kind.
 * Location resume and GPS stop both call refreshPoints, and the starvation check calls syncPoints.
 * Scheduling a kind cancels its pending job first, so only the latest delay counts.
 */
package au.com.melmeren.point.background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PointJobScheduler @JvmOverloads constructor(
    private val pointService: PointServiceControl,
    private val coroutineScope: CoroutineScope = CoroutineScope(Job())
) {
    private var locationResumeJob: Job? = null
    private var gpsStopJob: Job? = null
    private var starvationCheckJob: Job? = null

    fun scheduleLocationResume(delayMillis: Long) {
        // Cancelling before replacing makes a repeat call restart the wait. For example,
        // scheduling 5000 ms and then 2000 ms a second later fires once, 2000 ms after the second
        // call.
        locationResumeJob?.cancel()
        locationResumeJob = coroutineScope.launch {
            delay(delayMillis)
            pointService.refreshPoints()
        }
    }

    fun scheduleGpsStop(delayMillis: Long) {
        gpsStopJob?.cancel()
        gpsStopJob = coroutineScope.launch {
            delay(delayMillis)
            pointService.refreshPoints()
        }
    }

    fun scheduleStarvationCheck(delayMillis: Long) {
        starvationCheckJob?.cancel()
        starvationCheckJob = coroutineScope.launch {
            delay(delayMillis)
            pointService.syncPoints()
        }
    }

    fun cancelLocationResume() {
        locationResumeJob?.cancel()
    }

    fun cancelGpsStop() {
        gpsStopJob?.cancel()
    }

    fun cancelStarvationCheck() {
        starvationCheckJob?.cancel()
    }
}
