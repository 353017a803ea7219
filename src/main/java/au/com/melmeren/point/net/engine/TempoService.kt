package au.com.melmeren.point.net.engine

import android.app.Notification
import android.content.Context
import au.com.melmeren.point.BDTempoError
import au.com.melmeren.point.model.TriggerEvent

/**
 * TempoService offers the API for starting and stopping Tempo.
 *
 *TempoService can only be instantiated using [TempoBuilder]
 *
 *
 * @property [destinationId] You can provide an unique identifier of your choice for the destination.
 * This identifier will be used to retrieve the remaining distance and time information
 * from the trigger event.
 *
 * @property [notification] A foreground notification needs to be provided to start the
 * foreground service to run the Tempo in background.
 *
 * @property [notificationId] You can provide an unique id of your choice for the provided notification.
 * This id is useful to replace the content of the notification at runtime.
 */
class TempoService private constructor(builder: TempoBuilder) {
    /**
     * Values are copied from the builder when the service is created, so later builder calls do
     * not change this instance.
     */
    private val foregroundNotification: Notification? = builder.notification
    private val notificationId: Int? = builder.notificationId
    private val destinationId: String? = builder.destinationId

    /**
     * Builder for [TempoService]
     *
     */
    class TempoBuilder {
        /**
         * The private setters mean these values change only through the fluent methods below.
         */
        var notification: Notification? = null
            private set
        var notificationId: Int? = null
            private set
        var destinationId: String? = null
            private set

        /**
         * [notification] A foreground notification needs to be provided to start the
         * foreground service to run the Tempo in background.
         */
        fun notification(notification: Notification): TempoBuilder {
            this.notification = notification
            return this
        }

        /**
         * [notificationId] You can provide an unique id of your choice for the provided notification.
         * This id is useful to replace the content of the notification at runtime.
         *
         * @param [id] id of the notification
         */
        fun notificationId(id: Int): TempoBuilder {
            notificationId = id
            return this
        }

        /**
         * [destinationId] You can provide an unique identifier of your choice for the destination.
         * This identifier will be used to retrieve the remaining distance and time information
         * from the trigger event.
         *
         * @param [destinationId] Unique String identifier
         */
        fun destinationId(destinationId: String): TempoBuilder {
            this.destinationId = destinationId
            return this
        }

        /**
         * Start a [TempoService] using the current set parameters
         *
         * @param [context] Context you'd like to start the TempoService with.
         * @param[tempoStatusListener] The result listener for start tempo service.
         */
        fun start(
            context: Context,
            tempoStatusListener: TempoServiceStatusListener
        ) {
            // Each start builds a new TempoService from the builder's current values, so one
            // builder can start Tempo more than once.
            TempoService(this).start(context, tempoStatusListener)
        }
    }

    /**
     * Missing inputs are reported through the listener rather than thrown. The notification is
     * checked first, so only that error is reported when both values are missing.
     */
    private fun start(context: Context, tempoStatusListener: TempoServiceStatusListener) {
        if (foregroundNotification == null) {
            tempoStatusListener.onTempoResult(BDTempoError("Foreground Notification is required to start Tempo"))
        } else if(destinationId == null) {
            tempoStatusListener.onTempoResult(BDTempoError("DestinationId is required to start Tempo"))
        } else {
            val serviceManager = ServiceManager.getInstance(context)
            // When no notification id was set, 10001 is used.
            serviceManager.startTempo(destinationId, notificationId ?: 10001,
                foregroundNotification, tempoStatusListener)
        }
    }

    companion object {
        /**
         * Stop current [TempoService]
         *
         *
         * @param[context] Context that the Tempo has been started with.
         * @return [BDError] Error if tempo fail to stop.
         */
        @JvmStatic
        fun stop(context: Context): BDError? {
            val serviceManager = ServiceManager.getInstance(context)
            // This public stop always passes STOPPED_BY_APP as the reason.
            return serviceManager.stopTempo(TriggerEvent.TempoStopEvent.StopReason.STOPPED_BY_APP)
        }

        /**
         * Builder of [TempoService]
         *
         * @return [TempoBuilder] Builder you'd like to start the TempoService with.
         */
        @JvmStatic
        fun builder(): TempoBuilder {
            // Every call returns a new builder with nothing set.
            return TempoBuilder()
        }

        /**
         * To see if the Tempo is currently running.
         *
         * @param [context] Context that the Tempo service has been started with.
         *
         * @return [Boolean] If the tempo is running.
         */
        @JvmStatic
        fun isRunning(context: Context): Boolean {
            val serviceManager = ServiceManager.getInstance(context)
            // State is read from ServiceManager rather than a TempoService instance, so this
            // works without a reference to the started service.
            return serviceManager.isTempoRunning
        }

        /**
         * Get the notification id of current foreground notification for [TempoService]
         *
         *
         * @param[context] Context that the Tempo has been started with.
         * @return [Int] ID of the notification.
         */
        @JvmStatic
        fun foregroundNotificationId(context: Context): Int {
            val serviceManager = ServiceManager.getInstance(context)
            // This is the id the tracking service passes to startForeground.
            return serviceManager.tempoNotificationId
        }
    }
}
