package au.com.melmeren.point.background

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * There are three independent delayed slots. Scheduling a slot again cancels its pending run, so
 * only the latest delay fires. The default scope names no dispatcher, so actions run on
 * Dispatchers.Default.
 */
class PointJobScheduler @JvmOverloads constructor(
    private val pointService: PointServiceControl,
    private val coroutineScope: CoroutineScope = CoroutineScope(Job())
) {
    private var firstJob: Job? = null
    private var secondJob: Job? = null
    private var thirdJob: Job? = null

    fun scheduleFirstAction(delayMillis: Long) {
        firstJob?.cancel()
        firstJob = coroutineScope.launch {
            delay(delayMillis)
            pointService.refreshPoints()
        }
    }

    fun scheduleSecondAction(delayMillis: Long) {
        secondJob?.cancel()
        secondJob = coroutineScope.launch {
            delay(delayMillis)
            pointService.refreshPoints()
        }
    }

    fun scheduleThirdAction(delayMillis: Long) {
        thirdJob?.cancel()
        thirdJob = coroutineScope.launch {
            delay(delayMillis)
            pointService.syncPoints()
        }
    }

    fun cancelFirstAction() {
        firstJob?.cancel()
    }

    fun cancelSecondAction() {
        secondJob?.cancel()
    }

    fun cancelThirdAction() {
        thirdJob?.cancel()
    }
}
