/*
 * Downloads rules as a background work job. It builds a rules request from stored preferences, the
 * current location and device state, posts it as JSON to the stored endpoint, and passes the
 * parsed response to the proximity engine. Only a response body that is present and parsed gives
 * success. HTTP failures and exceptions are reported to the engine through onRuleDownloadError,
 * and every outcome other than success ends in a retry.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.os.Build
import android.os.PowerManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.api.NotificationApiFactory
import au.com.melmeren.point.net.engine.lufilter.FilteredLocation
import au.com.melmeren.web.api.model.authentication.credentials.Credentials
import au.com.melmeren.web.api.model.rules.DeviceInfoRequest
import au.com.melmeren.web.api.model.rules.RulesRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

internal class RuleDownloadWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * Runs on the IO dispatcher because the HTTP call below blocks the thread until the response
     * arrives.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        // Download rules and pass them to the proximity engine
        val proximityEngine = ProximityEngine.getInstance(applicationContext)
        // Any exception inside this block, including a missing endpoint url or unparseable JSON,
        // is logged, reported to the engine and then retried.
        try {
            // Build request with current standing location
            val prefs = PrefsStore.getInstance(applicationContext)
            val currentLocation = prefs.locationUpdate
            val serializableRequest = buildRequest(applicationContext, currentLocation)

            // Send rule request to server
            val urlPath = prefs.url ?: throw IllegalStateException("Endpoint url missing")
            val requestSerializer = RequestSerializer()
            // The same serializer instance turns the request into JSON here and later parses the
            // response JSON.
            val jsonRequestString =
                requestSerializer.getJSONForRequest(serializableRequest.request).toString()
            val requestBody = RequestBody.create(
                MediaType.parse("application/json"),
                jsonRequestString
            )
            val request = Request.Builder().url(urlPath).post(requestBody).build()
            // Uses the shared client from NotificationApiFactory directly rather than a Retrofit
            // API interface.
            val response = NotificationApiFactory.client.newCall(request).execute()
            // Closes the response on every path out of the block, including the early success
            // return.
            response.use {
                SdkLogger.log(
                    "RulesDownload response: $response",
                    applicationContext,
                    logLocally = true,
                    addSdkLogTag = true
                )

                if (response.isSuccessful) {
                    // A successful response with no body passes nothing to the engine and reports
                    // no error, and the worker then retries.
                    response.body()?.string()?.let { body ->
                        val rulesResponse = requestSerializer.getRulesResponseFromJSON(JSONObject(body))
                        // Pass new rules to the proximity engine
                        ProximityEngine.getInstance(applicationContext).onRuleUpdated(rulesResponse)
                        return@withContext Result.success()
                    }
                } else {
                    // A non-success code reports the HTTP status message and then falls through to
                    // retry.
                    proximityEngine.onRuleDownloadError(response.message())
                }
            }
        } catch (e: Exception) {
            SdkLogger.log(
                "Exception while downloading rules $e",
                applicationContext,
                logLocally = true,
                addSdkLogTag = true
            )
            // The exception message may be null and is passed on as it is.
            proximityEngine.onRuleDownloadError(e.message)
        }

        // Retry on unsuccessful download
        return@withContext Result.retry()
    }

    private fun buildRequest(context: Context, currentLocation: FilteredLocation): SerializableRequest {
        val prefsStore = PrefsStore.getInstance(context)

        val rulesRequest = RulesRequest()
        val credentials = Credentials()
        credentials.apiKey = prefsStore.apiKey
        credentials.platform = "Android"
        rulesRequest.setCredentials(credentials)
        rulesRequest.setVersion(PointServiceConstants.CURRENT_VERSION)

        val deviceInfoRequest = DeviceInfoRequest()
        val powerManager: PowerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // isInteractive exists from API 20 (KITKAT_WATCH), and older devices fall back to the
        // deprecated isScreenOn.
        val isScreenOn: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            powerManager.isInteractive
        } else {
            @Suppress("DEPRECATION")
            powerManager.isScreenOn
        }
        // Sent as the text "true" or "false".
        val screenState = isScreenOn.toString()
        val virtualSpeedSensor = VirtualSpeedSensor.getInstance()
        val lastUpdate = virtualSpeedSensor.speedResult
        // A missing result or a NaN speed is sent as 0; otherwise the value is scaled by 3.6, so
        // 10 becomes 36.
        val speed: Float = if (lastUpdate != null && !lastUpdate.speed.isNaN()) {
            lastUpdate.speed * 3.6f
        } else {
            0f
        }

        val serviceManager = ServiceManager.getInstance(context)
        val installRef = serviceManager.installationId
        deviceInfoRequest.setInstallRef(installRef)
        deviceInfoRequest.setScreenState(screenState)
        deviceInfoRequest.setInstallationId(BluedotHelper.getVersion(context).toString())
        // Joins the manufacturer and the model with an underscore into one string.
        deviceInfoRequest.setDeviceModel("${Build.MANUFACTURER}_${Build.MODEL}")
        deviceInfoRequest.setProvider(currentLocation.provider)
        deviceInfoRequest.setOsVersion(Build.VERSION.RELEASE)
        deviceInfoRequest.setSpeed(speed)
        rulesRequest.setDeviceInfo(deviceInfoRequest)
        rulesRequest.setPoint(currentLocation.point)
        // The page limit is read from preferences on each build, so a change applies on the next
        // run.
        rulesRequest.setMaximumPageNumber(prefsStore.maximumPageNumber)
        return SerializableRequest(rulesRequest, 2)
    }
}
