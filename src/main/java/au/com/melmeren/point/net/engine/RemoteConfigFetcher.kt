package au.com.melmeren.point.net.engine

import au.com.melmeren.model.RemoteConfig
import au.com.melmeren.point.BDRemoteConfigError
import au.com.melmeren.point.api.NotificationApiFactory
import java.net.URL
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RemoteConfigFetcher {
    /**
     * Fetches remote configuration from the specified URL using the provided project ID.
     *
     * @param urlBase The base URL of the remote config API.
     * @param projectId The unique identifier of the project.
     * @return A [RemoteConfigResult] containing either the [RemoteConfig] on success or
     * a [BDRemoteConfigError] on failure.
     */
    suspend fun fetchRemoteConfig(urlBase: URL, projectId: UUID): RemoteConfigResult {
        // Create the API instance with the given URL.
        val api = NotificationApiFactory.getApi(urlBase)
        // Failures are returned as RemoteConfigError rather than thrown. An exception without a
        // message yields the text "null", because of toString on a null message.
        return try {
            // Make the network call.
            val response = api.fetchConfig(projectId)

            if (response.isSuccessful) {
                // A successful response with a null body becomes an "Empty response" error instead
                // of a success.
                response.body()?.let { // Check if the body is not null
                    RemoteConfigResult.RemoteConfigSuccess(it) // Return success with the config object.
                } ?: RemoteConfigResult.RemoteConfigError(BDRemoteConfigError("Empty response")) // Handle null body.
            } else {
                // If the response is not successful, return an error with the error message.
                RemoteConfigResult.RemoteConfigError(BDRemoteConfigError(response.message()))
            }
        } catch (e: CancellationException) {
            // A cancelled caller stays cancelled.
            throw e
        } catch (e: Exception) {
            // Catch any exceptions (e.g.,, network issues) and return an error.
            RemoteConfigResult.RemoteConfigError(BDRemoteConfigError(e.message.toString()))
        }
    }

    /**
     * Asynchronously fetches remote configuration from the specified URL using the provided project ID.
     *
     * @param url The base URL of the remote config API.
     * @param projectId The unique identifier of the project.
     * @param callback A function to be called when the operation completes. It receives the [RemoteConfig]
     * on success or a [BDRemoteConfigError] on failure.
     */
    fun fetchRemoteConfigAsync(
        url: URL,
        projectId: UUID,
        callback: (RemoteConfig?, BDRemoteConfigError?) -> Unit
    ) {
        // Create the API instance with the given URL.
        val api = NotificationApiFactory.getApi(url)
        // Make the network call asynchronously.
        api.fetchConfigAsync(projectId).enqueue(object : Callback<RemoteConfig> {
            // Called when the network request is successful.
            override fun onResponse(call: Call<RemoteConfig>, response: Response<RemoteConfig>) {
                // Unlike the suspend version, a successful response with a null body reaches the
                // callback with both arguments null, so callers must handle that case.
                if (response.isSuccessful) {
                    callback(response.body(), null) // Callback with the config object and no error.
                } else {
                    // If the response is not successful, invoke the callback with an error.
                    callback(null, BDRemoteConfigError(response.message()))
                }
            }

            // Called when the network request fails.
            override fun onFailure(call: Call<RemoteConfig>, t: Throwable) {
                // Invoke the callback with an error message.
                callback(null, BDRemoteConfigError(t.message.toString()))
            }
        })
    }
}
