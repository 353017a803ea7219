/*
 * Starts or stops geotriggering in one worker, choosing by the "stopGeoTriggering" input flag.
 * Starting checks the session flag and fine-location permission, opens the ServiceSession, and
 * asks the fused location provider to deliver updates as broadcasts to LocationUpdatesReceiver.
 * Stopping removes those updates through the same cached PendingIntent, clears the cache and
 * closes the session. Every return is success; problems are reported through logs and an error
 * broadcast, not through the work result.
 */
package au.com.melmeren.point.net.engine

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.LocationPermissionNotGrantedError
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices

internal class GeoTriggeringWorker(context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        SdkLogger.log("Starting GeoTriggering work: $inputData", applicationContext, true, true)

        // The flag defaults to false, so work without it is treated as a start request.
        if (inputData.getBoolean("stopGeoTriggering", false)) {
            if (ServiceSession.sessionStarted) {
                SdkLogger.log("Shutting down GeoTriggering", applicationContext, true, true)
                // Removal only matches if the PendingIntent equals the registered one. A fresh one
                // built here has the same component, action and request code, so it still matches.
                LocationServices.getFusedLocationProviderClient(applicationContext)
                        .removeLocationUpdates(PendingIntentProvider.obtainPendingIntent(applicationContext))

                // The cache is cleared only after removal, so the next start builds its intent
                // again.
                PendingIntentProvider.resetPendingIntent()

                val serviceSession = ServiceSession.getInstance(applicationContext)
                serviceSession.onAppStop()
            } else {
                return Result.success()
            }
        } else {
            if (ServiceSession.sessionStarted) {
                SdkLogger.log("GeoTriggering already active", applicationContext, true, true)
                return Result.success()
            }

            // Without fine location, an error is broadcast and the work still succeeds, so
            // WorkManager does not retry it.
            if (ActivityCompat.checkSelfPermission(
                            applicationContext,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                SdkLogger.log("Location permission not granted", applicationContext, true, true)
                BluedotHelper.broadcastError(LocationPermissionNotGrantedError(), applicationContext)
                return Result.success()
            }

            SdkLogger.log("Starting GeoTriggering", applicationContext, true, true)

            val serviceSession = ServiceSession.getInstance(applicationContext)
            serviceSession.onAppStart()
            ServiceSession.foreground = true

            // Asks for high-accuracy fixes about every 10000 ms (10 s), delivered only after the
            // device has moved at least 20 m.
            val request =
                    LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setInterval(10000)
                            .setSmallestDisplacement(20f)
            LocationServices.getFusedLocationProviderClient(applicationContext).requestLocationUpdates(
                    request,
                    PendingIntentProvider.obtainPendingIntent(applicationContext)
            )
        }
        return Result.success()
    }

    companion object PendingIntentProvider {
        private var pendingIntent: PendingIntent? = null

        /**
         * The unlocked read is the fast path. The second check inside the lock stops two threads
         * from each creating and storing an intent.
         */
        private fun obtainPendingIntent(context: Context): PendingIntent =
                pendingIntent ?: synchronized(this) {
            pendingIntent ?: createPendingIntent(context).also {
                pendingIntent = it
            }
        }

        private fun resetPendingIntent() = synchronized(this) {
            pendingIntent = null
        }

        private fun createPendingIntent(context: Context): PendingIntent {
            val intent = Intent(context, LocationUpdatesReceiver::class.java).apply {
                action = LocationUpdatesReceiver.ACTION_PROCESS_UPDATES
            }

            // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls resolve to the same
            // system PendingIntent rather than adding new ones.
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
