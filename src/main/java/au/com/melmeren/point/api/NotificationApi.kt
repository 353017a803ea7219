/*
 * Retrofit declarations for posting event notifications and reading remote config. Extending
 * GlobalConfigApi lets a single client instance make every request here.
 */
package au.com.melmeren.point.api

import au.com.melmeren.model.RemoteConfig
import au.com.melmeren.point.model.BaseEventNotification
import au.com.melmeren.point.model.TriggerEventNotification
import java.util.UUID
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The SDK's backend calls. The global config is fetched through it as well, over the global
 * config URL.
 */
internal interface NotificationApi : GlobalConfigApi {
    /**
     * Both posts go to the same path and differ only in the type of body that is serialized.
     */
    @POST("notifications")
    suspend fun postTrigger(@Body notification: TriggerEventNotification): Response<Unit>

    @POST("notifications")
    suspend fun postBase(@Body notification: BaseEventNotification): Response<Unit>

    /**
     * Retrofit fills the path with the UUID's string form.
     */
    @GET("remoteconfig/{projectId}")
    suspend fun fetchConfig(@Path("projectId") projectId: UUID): Response<RemoteConfig>

    /**
     * The same request as fetchConfig, but it returns a Call for code outside coroutines, which
     * then chooses execute or enqueue.
     */
    @GET("remoteconfig/{projectId}")
    fun fetchConfigAsync(@Path("projectId") projectId: UUID): Call<RemoteConfig>
}
