/*
 * Delivers location updates to a listener at a fixed interval through the platform
 * LocationManager, after checking fine location permission. Errors are broadcast rather than
 * thrown: a missing permission and any exception during setup each send a distinct error. Removing
 * the listener stops the updates, ends the looper thread, clears the tempo manager in
 * ServiceManager and stops TempoTrackingService.
 */
package au.com.melmeren.point.net.engine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.LocationListener
import android.location.LocationManager
import android.os.HandlerThread
import androidx.core.app.ActivityCompat
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.LocationPermissionNotGrantedError
import au.com.melmeren.point.LocationServiceNotEnabledError

internal class TempoLocationTracker(private val context: Context) : LocationTracker {

    private val locationManager: LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private var handlerThread: HandlerThread? = null

    override fun addListener(listener: LocationListener, seconds: Long) {
        try {
            SdkLogger.log("TempoTracker startTracking every: $seconds secs", context, true, true)

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                BluedotHelper.broadcastError(LocationPermissionNotGrantedError(), context)
                // Without permission, no thread is started and no updates are requested.
                return
            }

            // Each call starts its own thread, so listener callbacks run off the main thread; it is
            // quit when the listener is removed.
            val handlerThread = HandlerThread("Tempo location thread")
            // The field keeps only the latest thread, and removeListener quits that one.
            this.handlerThread = handlerThread
            handlerThread.start()

            val criteria = Criteria().apply {
                setAccuracy(Criteria.ACCURACY_FINE)
                powerRequirement = Criteria.NO_REQUIREMENT
                horizontalAccuracy = Criteria.ACCURACY_HIGH
            }

            // Seconds become milliseconds, so 30 gives 30000; a minimum distance of 0 means
            // updates come on time alone, and callbacks run on the new thread's looper.
            locationManager.requestLocationUpdates(seconds * 1000, 0f, criteria, listener, handlerThread.looper)
        } catch (e: Exception) {
            BluedotHelper.broadcastError(LocationServiceNotEnabledError("Location provider error", true), context)
        }
    }

    override fun removeListener(listener: LocationListener) {
        locationManager.removeUpdates(listener)
        handlerThread?.quitSafely()
        ServiceManager.getInstance(context).setTempoManager(null)
        context.stopService(Intent(context, TempoTrackingService::class.java))
    }

}
