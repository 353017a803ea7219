/*
 * Makes one global-config request and ends in exactly one listener call, or in none if the call is
 * cancelled or storing a URL throws.
 */
package au.com.melmeren.point.net.engine

import au.com.melmeren.point.BDAuthenticationError
import au.com.melmeren.point.api.NotificationApi
import kotlinx.coroutines.CancellationException

/**
 * Checks [projectId] with the global config and stores the endpoint URLs it gives. 403 and 404
 * mean the project ID is not known ([AuthenticationListener.onFailure]); any other failure goes
 * to [AuthenticationListener.onError].
 */
internal suspend fun authenticate(
    projectId: String,
    api: NotificationApi,
    store: PrefsUrlSetter,
    listener: AuthenticationListener
) {
    // Exceptions from the call itself, such as network failures, go to onError rather than
    // onFailure.
    val response = try {
        api.fetchGlobalConfig(projectId)
    } catch (e: CancellationException) {
        // A cancelled authentication reports nothing.
        throw e
    } catch (e: Exception) {
        listener.onError(BDAuthenticationError("Error while fetching GlobalConfig: ${e.message}"))
        return
    }
    // Checked before isSuccessful, since those codes are unsuccessful and would otherwise land in
    // onError.
    if (response.code() == 403 || response.code() == 404) {
        listener.onFailure(BDAuthenticationError("Invalid ProjectID"))
        return
    }
    // A successful reply without a body is still an error.
    val body = response.body()
    if (!response.isSuccessful || body == null) {
        listener.onError(BDAuthenticationError("Error while fetching GlobalConfig: ${response.message()}"))
        return
    }
    // All three URLs are saved before onSuccess runs.
    store.setPointUrl(body.pointUrl)
    store.setNotificationUrl(body.notificationUrl)
    store.setConfigUrl(body.configUrl)
    listener.onSuccess()
}
