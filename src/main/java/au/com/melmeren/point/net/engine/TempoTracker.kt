/*
 * Runs one location-tracking session toward a destination and reports it as notification events.
 * startTracking moves the shared state from Idle to Tracking, registers for fixes and starts an
 * expiry timer. Each fix that passes validateLocation becomes an update event sent on the IO
 * dispatcher. stopTracking can be reached from the timer, from an expired fix or from a failed
 * update send; it sends one stop event and returns the state to Idle.
 */
package au.com.melmeren.point.net.engine

import android.location.Location
import android.location.LocationListener
import android.os.Build
import android.os.Bundle
import au.com.melmeren.point.BDTempoError
import au.com.melmeren.point.LocationServiceNotEnabledError
import au.com.melmeren.point.TempoAlreadyInProgressError
import au.com.melmeren.point.TempoInvalidDestinationIdError
import au.com.melmeren.point.background.CoroutineDispatchers
import au.com.melmeren.point.data.SubmissionResult
import au.com.melmeren.point.data.sendEvent
import au.com.melmeren.point.api.NotificationApi
import au.com.melmeren.point.model.BaseEventNotification
import au.com.melmeren.point.model.NotificationType
import au.com.melmeren.point.model.RealLocationDetails
import au.com.melmeren.point.model.TriggerEvent
import au.com.melmeren.point.model.TriggerEvent.TempoStopEvent
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.Instant

internal class TempoTracker @JvmOverloads constructor(
        private val locationTracker: LocationTracker,
        private val installRef: UUID,
        private val projectId: String,
        private val appData: DeviceStateSource,
        private val notificationService: NotificationApi,
        private val logger: Logger,
        private val errorReporter: ErrorCallback,
        private val durationSeconds: Long,
        private val expirySeconds: Long,
        private val dispatchers: CoroutineDispatchers = CoroutineDispatchers()) : LocationListener, CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = jobContext

    private val jobContext: CoroutineContext = Job()
    /**
     * Integer arithmetic, so durationSeconds 30 gives 30/3=10, then 10*2=20, then 20000 ms;
     * durationSeconds 10 gives 3*2*1000=6000 ms.
     */
    private val minIntervalMillis = durationSeconds.div(3)*2 * 1000
    private var state: DestinationState = DestinationState.Idle
    /**
     * Starts at 0, so the first fix of a session passes the interval check. It is written only in
     * buildUpdateEvent.
     */
    private var lastLocationTime: Long = 0
    private var trackingJob: Job? = null

    override fun onLocationChanged(location: Location) {
        // Reads the state once so the smart cast holds even if stopTracking changes state at the
        // same time.
        val stateCopy = state
        (stateCopy as? DestinationState.Tracking)?.let {
            logger.log("TempoTracker onLocationChanged: $location")
            when (validateLocation(location, it.startTimeMillis, lastLocationTime, expirySeconds)) {
                LocationValidation.VALID_LOCATION ->
                    buildUpdateEvent(location, it.destinationId)
                            .sendTempoEvent(it)
                LocationValidation.TEMPO_TRACKING_EXPIRED ->
                    stopTracking(TempoStopEvent.StopReason.EXPIRED)
                else -> {
                }
            }
        }
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    override fun onProviderEnabled(provider: String) {}
    override fun onProviderDisabled(provider: String) {
        // Reports the error only; the session keeps its Tracking state.
        errorReporter.onFatalError(LocationServiceNotEnabledError("Location Provider disabled", true))
    }

    fun startTracking(destinationId: String, listener: TempoServiceStatusListener) {
        // A second start while a session is running is answered with an error, and the current
        // session carries on.
        if (state is DestinationState.Tracking) {
            listener.onTempoResult(TempoAlreadyInProgressError())
        } else {
            state = DestinationState.Tracking(destinationId)
            //Register for location updates
            locationTracker.addListener(this, durationSeconds/4)
            listener.onTempoResult(null)
            // The timer job is kept so stopTracking can cancel it. A stop that arrives later finds
            // Idle state and does nothing.
            trackingJob = launch(dispatchers.default) {
                //stop tracking once the expiry time has elapsed
                delay(expirySeconds * 1000)
                stopTracking(TempoStopEvent.StopReason.EXPIRED)
            }
        }
    }

    /**
     * Every event in a session carries the session's uuid as triggerChainId, so the server can
     * group them.
     */
    private fun TriggerEvent.sendTempoEvent(tracking: DestinationState.Tracking) {
        launch(dispatchers.io) {
            val notification = BaseEventNotification(
                    notificationType = NotificationType.TEMPO,
                    appInfo = appData.getAppInfo(),
                    triggerEvents = listOf(this@sendTempoEvent),
                    installRef = installRef,
                    deviceInfo = appData.getDeviceInfo(),
                    projectId = UUID.fromString(projectId),
                    triggerChainId = tracking.uuid
            )

            val triggerResult = sendEvent(notification, notificationService, logger)
            if (triggerResult == SubmissionResult.ERROR) {
                // Only a failed update ends the session. A failed stop event is not retried, which
                // also keeps stopTracking from calling itself again.
                if (this@sendTempoEvent.eventType == TriggerEvent.Type.TEMPO_UPDATE) {
                    stopTracking(TempoStopEvent.StopReason.INVALID_DESTINATION_ID)
                }
            }
        }
    }

    //Stop Tracking TEMPO process and send stop notificaiton
    // Synchronized: the expiry timer, a fix and a failed send may stop at once, and only one sends
    // the stop event.
    @Synchronized
    fun stopTracking(reason: TempoStopEvent.StopReason) {
        val stateCopy = state
        if (stateCopy is DestinationState.Tracking) {
            locationTracker.removeListener(this)
            logger.log("StopTracking: $reason")
            // Error callbacks run on the main dispatcher. Stops for any other reason raise no
            // error.
            launch(dispatchers.main) {
                if (reason == TempoStopEvent.StopReason.INVALID_DESTINATION_ID) {
                    errorReporter.onError(TempoInvalidDestinationIdError())
                } else if (reason == TempoStopEvent.StopReason.EXPIRED) {
                    errorReporter.onError(BDTempoError("Tempo Expired"))
                }
            }

            // Sent with the captured Tracking state before state is reset, so the stop event
            // shares the session's chain id.
            TempoStopEvent(stateCopy.destinationId, reason, appData.getAppState()).sendTempoEvent(stateCopy)
            trackingJob?.cancel()
            state = DestinationState.Idle
        }
    }

    fun validateLocation(
            location: Location,
            startTimeMillis: Long,
            lastLocationTime: Long,
            expirySeconds: Long): LocationValidation = when {

        // The order matters. A fix 2 s after the last update with minIntervalMillis 20000 is
        // reported as LOCATION_WITHIN_INTERVAL even if it is past expiry, so only the timer stops
        // the session then.
        location.accuracy > 100 -> LocationValidation.INACCURATE_LOCATION
        location.time - lastLocationTime < minIntervalMillis -> LocationValidation.LOCATION_WITHIN_INTERVAL
        location.time - startTimeMillis >= expirySeconds * 1000 -> LocationValidation.TEMPO_TRACKING_EXPIRED

        else -> LocationValidation.VALID_LOCATION
    }

    private fun buildUpdateEvent(location: Location, destinationId: String): TriggerEvent.TempoUpdateEvent {
        val realLocation = RealLocationDetails(
                location.longitude,
                location.latitude,
                location.accuracy,
                Instant.ofEpochMilli(location.time),
                location.altitude,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // This field exists only from API 26 (O); older devices send 0.
                    location.verticalAccuracyMeters
                } else {
                    0.0f
                },
                location.bearing,
                location.speed
        )
        // Only fixes that become events move the interval baseline.
        lastLocationTime = location.time
        return TriggerEvent.TempoUpdateEvent(destinationId, listOf(realLocation), appData.getAppState())
    }
}
