/*
 * Fetches the global config for a project and stores its point, notification and config URLs
 * through the given setter. A missing project ID, or a 403 or 404 reply, is reported as an
 * authentication error. Other failures, empty bodies and exceptions are only logged, and the
 * stored URLs stay unchanged.
 */
package au.com.melmeren.point.background

import au.com.melmeren.point.BDAuthenticationError
import au.com.melmeren.point.ServiceErrorReporter
import au.com.melmeren.point.api.GlobalConfigApi
import au.com.melmeren.point.net.engine.Logger
import au.com.melmeren.point.net.engine.PrefsUrlSetter

internal object GlobalConfigRefresher {
    suspend fun refreshConfig(
        projectId: String?,
        api: GlobalConfigApi,
        store: PrefsUrlSetter,
        reporter: ServiceErrorReporter,
        logger: Logger
    ) {
        if (projectId == null) {
            logger.log("Missing projectID, reporting fatal error")
            reporter.reportServiceError(BDAuthenticationError("Missing projectID"))
            return
        }
        try {
            val response = api.fetchGlobalConfig(projectId)
            logger.log("GlobalConfig response: $response")
            // Only 403 and 404 count as a bad project ID. Other error codes fall through to the
            // generic failure check below.
            if (response.code() == 403 || response.code() == 404) {
                logger.log("ProjectID is invalid, reporting fatal error")
                reporter.reportServiceError(BDAuthenticationError("Invalid ProjectID"))
                return
            }
            if (!response.isSuccessful) {
                logger.log("Error while refreshing GlobalConfig: ${response.message()}")
                return
            }
            val body = response.body() ?: run {
                logger.log("Error while refreshing GlobalConfig: Empty response")
                return
            }
            // The three URLs are written one after another, so an exception part way through
            // leaves the earlier ones updated.
            store.setPointUrl(body.pointUrl)
            store.setNotificationUrl(body.notificationUrl)
            store.setConfigUrl(body.configUrl)
            logger.log("GlobalConfig endpoints refreshed")
        } catch (e: Exception) {
            logger.log("Exception while refreshing GlobalConfig: ${e.message}")
        }
    }
}
