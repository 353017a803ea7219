package au.com.melmeren.point.net.engine

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder
import au.com.melmeren.point.BDTempoError
import au.com.melmeren.point.BluedotHelper

/**
 * Service for tempo tracking.
 */
class TempoTrackingService : Service() {
    /**
     * Returning null means the service cannot be bound; it runs only as a started service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        SdkLogger.log("TempoTrackingService: onStart ", this, true, true)
        // The extra key "Notification" must match the key used by whoever starts this service.
        // A sticky restart hands in a null intent, so there is no notification either.
        val notification = intent?.getParcelableExtra<Notification>("Notification")
        if (notification == null) {
            BluedotHelper.broadcastError(
                BDTempoError("No notification for Tempo service"),
                this
            )
            stopSelf()
            return START_NOT_STICKY
        }
        val serviceManager = ServiceManager.getInstance(this)
        // The id comes from ServiceManager, so foregroundNotificationId reports the same
        // value.
        startForeground(serviceManager.tempoNotificationId, notification)

        // START_STICKY asks the system to restart the service after killing it.
        return START_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        SdkLogger.log("TempoTrackingService: onTaskRemoved ", this, true, true)
    }
}
