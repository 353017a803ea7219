package au.com.melmeren.point.net.engine

import android.app.Notification
import android.content.Context
import au.com.melmeren.point.BDGeoTriggerError

/**
 * The class that is responsible for triggering the location service in foreground to do geo-triggering.
 *
 * @constructor Creating an instance of [GeoTriggeringService] using the [GeoTriggerBuilder]
 */
class GeoTriggeringService private constructor(builder: GeoTriggerBuilder) {
    /**
     * Both values are copied from the builder when the service is built, so changing the builder
     * later has no effect on this instance.
     */
    private val foregroundNotification = builder.notification
    private val notificationId = builder.notificationId

    /**
     * When no id was set, 10001 is used. The notification itself may still be null here.
     */
    private fun start(context: Context, geoTriggeringStatusListener: GeoTriggeringStatusListener) {
        ServiceManager.getInstance(context)
                .startGeoTriggering(notificationId ?: 10001,
                        foregroundNotification,
                        geoTriggeringStatusListener)
    }

    /**
     * Builds an instance of [GeoTriggeringService]
     */
    class GeoTriggerBuilder internal constructor() {
        /**
         * Returns the information of foreground notification that needs to be shown
         */
        var notification: Notification? = null
            /**
             * The private setter means this value changes only through the chained builder method
             * below.
             */
            private set

        /**
         * Returns the information of Notification ID
         */
        var notificationId: Int? = null
            /**
             * The id stays null until notificationId() is called, which makes start() fall back to
             * 10001.
             */
            private set

        /**
         * Sets the data required for building the foreground service using [NotificationCompat]
         *
         * @param notification The notification to be displayed as foreground service notification.
         * @return The [GeoTriggerBuilder] object itself for further customizing geotriggering
         */
        fun notification(notification: Notification): GeoTriggerBuilder {
            this.notification = notification
            return this
        }

        /**
         * Sets the NotificationId
         *
         * @param notificationId The notification id to show the notification
         * @return The [GeoTriggerBuilder] object itself for further customizing geotriggering
         */
        fun notificationId(notificationId: Int): GeoTriggerBuilder {
            this.notificationId = notificationId
            return this
        }

        /**
         * Build the [GeoTriggeringService] object with the pre-filled attributes and start the location service in the foreground using these attributes.
         *
         * To build a [Notification] object, you may use [NotificationCompat.Builder].
         *
         * To listen to result of Geo-Trigger enabling, use an object that implements [GeoTriggeringStatusListener].
         *
         * @param context The application context
         * @param geoTriggeringStatusListener An implementation of [GeoTriggeringStatusListener] that will receive result of enabling Geo-Trigger
         */
        fun start(context: Context, geoTriggeringStatusListener: GeoTriggeringStatusListener) {
            // If a session is already running, the listener gets a BDGeoTriggerError and nothing
            // new is started. Otherwise a service is built from this builder's current values and
            // started.
            if (isRunning()) geoTriggeringStatusListener.onGeoTriggeringResult(BDGeoTriggerError("GeoTriggering already running")) else GeoTriggeringService(this).start(context, geoTriggeringStatusListener)
        }

    }

    /**
     * @suppress
     */
    companion object {
        /**
         * Static method for initialising the GeoTriggeringService builder
         *
         * @suppress
         */
        @JvmStatic
        fun builder(): GeoTriggerBuilder = GeoTriggerBuilder()

        /**
         * Static method for obtaining the foreground notification ID that was set when the service was started
         *
         * @return The notification ID
         * @suppress
         */
        @JvmStatic
        fun foregroundNotificationId(context: Context): Int = ServiceManager.getInstance(context).geoNotificationId

        /**
         * Static method for obtaining the GeoTriggering state
         *
         * @return The  GeoTriggering state
         * @suppress
         */
        @JvmStatic
        fun isRunning(): Boolean = ServiceSession.sessionStarted

        /**
         * Call this method to stop GeoTriggering
         *
         * @param geoTriggeringStatusListener The way of notifying success or failure of Geo-Trigger disabling
         * @suppress
         */
        @JvmStatic
        fun stop(context: Context, geoTriggeringStatusListener: GeoTriggeringStatusListener) {
            // Stopping goes through the same ServiceManager as starting, and the result is
            // reported to the listener from there.
            ServiceManager.getInstance(context).stopGeoTriggering(geoTriggeringStatusListener)
        }
    }

}
