/*
 * Gathers a crash report in the background on the IO dispatcher and posts it as JSON to the
 * endpoint URL taken from the work input. The stack trace and debug log from the input are
 * combined with the API key, installation id, battery, device, speed, last known location and
 * screen state. A network error asks WorkManager to retry, and any other error ends the work as
 * failed.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.location.LocationManager
import android.os.Build
import android.os.PowerManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import au.com.melmeren.application.model.log.RemoteDeviceDataLogEntry
import au.com.melmeren.model.geo.Point
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.api.NotificationApiFactory
import au.com.melmeren.web.api.model.authentication.credentials.Credentials
import au.com.melmeren.web.api.model.log.LogRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException
import java.util.Date
import java.util.Locale

/**
 * Worker class that builds the log entry and sends it to the server
 *
 * @constructor Creates a DataLogWorker
 */
class DataLogWorker : CoroutineWorker {

    /**
     * @suppress
     */
    constructor(context: Context, params: WorkerParameters) : super(context, params)

    /**
     * @suppress
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // IOException is caught before Throwable, so only transport errors lead to a retry;
        // anything else, including a missing endpoint, is a permanent failure.
        try {
            SdkLogger.log("Sending crash log", applicationContext, true, true)

            val request = buildLogRequest()
            val body = RequestSerializer().serialize(request).toString()
            // The endpoint is read only after the body is built, so a missing "endpoint" key still
            // runs all the data gathering before it fails.
            val url = inputData.getString("endpoint") ?: throw IllegalStateException("Endpoint url missing")

            val httpRequest = Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaType.parse("application/json"), body))
                    .build()

            // execute() blocks, which is why doWork runs on Dispatchers.IO, and use closes the
            // response. Any HTTP status, error codes included, counts as success, because only
            // exceptions change the result.
            NotificationApiFactory.client.newCall(httpRequest).execute().use {
                SdkLogger.log("Crash log sent: $it", applicationContext, true, true)
            }
            Result.success()
        } catch (e: IOException) {
            SdkLogger.log("Network error while sending crash log: $e", applicationContext, true, true)
            Result.retry()
        } catch (e: Throwable) {
            SdkLogger.log("Exception while sending crash log: $e", applicationContext, true, true)
            Result.failure()
        }
    }

    private fun buildLogRequest(): LogRequest {
        val logEntry = RemoteDeviceDataLogEntry()
        // A key missing from the input leaves its field null rather than failing the work.
        logEntry.exceptionTraceLog = inputData.getString("stacktrace")
        logEntry.debugLog = inputData.getString("debug_log")

        val config = PrefsStore.getInstance(applicationContext)
        logEntry.apiKey = config.apiKey

        val serviceManager = ServiceManager.getInstance(applicationContext)
        logEntry.installationRef = serviceManager.installationId

        logEntry.batteryStatus = BluedotHelper.getBatteryStatus(applicationContext).toString()
        logEntry.deviceType = Build.MANUFACTURER + "_" + Build.MODEL

        logEntry.osVersion = Build.VERSION.RELEASE.toString()
        logEntry.sdkVersion = PointServiceConstants.CURRENT_VERSION.toString()
        logEntry.platform = "Android"
        // Each call creates its own Date, so the two times can differ by a few milliseconds.
        logEntry.setLastUpdateTime(Date())
        logEntry.setTimeStamp(Date())

        logEntry.locationMethod = "N/A"
        val instance = VirtualSpeedSensor.getInstance()
        // speedResult may be null, and then speed stays unset; otherwise 10 m/s, for example, is
        // stored as "36.0".
        val speed = instance.speedResult
        // m/s to km/h, with a dot whatever the device's locale
        speed?.let { logEntry.speed = String.format(Locale.ROOT, "%.1f", it.speed * 3.6) }

        val locationManager =
                applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The passive provider only returns a fix that is already cached, and null if there is
        // none. Without location permission this throws SecurityException, which doWork's
        // Throwable branch turns into a failure.
        val location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER)
        // Copies accuracy, coordinates and altitude into the model Location; with no fix,
        // geoLocation stays null.
        val value = if (location != null) {
            val value = au.com.melmeren.model.geo.Location()
            value.setAccuracy(location.accuracy)
            value.point = Point(location.latitude, location.longitude)
            value.altitude = location.altitude
            value
        } else {
            null
        }
        logEntry.geoLocation = value

        val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isInteractive exists from API level 20, so older devices fall back to isScreenOn; either
        // way the value is stored as "true" or "false".
        logEntry.backLightStatus =
                if (Build.VERSION.SDK_INT >= 20) powerManager.isInteractive.toString()
                else powerManager.isScreenOn.toString()

        // The API key is read from PrefsStore again, the same source as the entry's apiKey.
        val credentials = Credentials()
        credentials.apiKey = PrefsStore.getInstance(applicationContext).apiKey
        credentials.platform = "Android"

        val request = LogRequest()
        request.entry = logEntry
        request.credentials = credentials
        request.sdkVersion = PointServiceConstants.CURRENT_VERSION

        return request
    }
}
