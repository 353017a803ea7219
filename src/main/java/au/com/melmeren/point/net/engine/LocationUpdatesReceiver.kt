/*
 * Handles the fused location broadcasts set up by GeoTriggeringWorker and ignores any other
 * action. If the session flag is not set, it reopens the ServiceSession and marks it foreground
 * before handling the fixes. Each location in a batch is logged and passed to
 * LocationUpdateManager in time order, oldest first.
 */
package au.com.melmeren.point.net.engine

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.LocationResult

/**
 * @suppress
 */
class LocationUpdatesReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (ACTION_PROCESS_UPDATES != intent.action) {
            return
        }

        if (!ServiceSession.sessionStarted) {
            val serviceSession = ServiceSession.getInstance(context.applicationContext)
            serviceSession.onAppStart()
            ServiceSession.foreground = true
        }

        // extractResult gives null when the intent carries no location result, and then nothing is
        // forwarded.
        val result = LocationResult.extractResult(intent)
        if (result != null) {
            val locationUpdateManager = LocationUpdateManager.getInstance(context.applicationContext)
            result.locations.sortedWith(LocationTimeComparator()).forEach {
                logLocation(it, context)

                locationUpdateManager.onLocationChanged(it)
            }
        }
    }

    private fun logLocation(it: Location, context: Context) {
        // A missing speed or bearing becomes an empty field, so each log line keeps the same
        // number of commas.
        val speed = if (it.hasSpeed()) it.speed.toString() else ""
        val bearing = if (it.hasBearing()) it.bearing.toString() else ""
        SdkLogger.log("Receiver_Location_Update, ${it.latitude}, ${it.longitude}, ${it.accuracy}, ${it.provider}, $speed, $bearing", context, true, true)
    }

    companion object {
        const val ACTION_PROCESS_UPDATES = "au.com.melmeren.point.net.engine.PROCESS_UPDATES"
    }
}
