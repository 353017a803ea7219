/*
 * A Retrofit interface whose suspend call fetches one project's endpoints; projectId fills the
 * path segment.
 */
package au.com.melmeren.point.api

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

internal interface GlobalConfigApi {
    @GET("globalconfig/{projectId}")
    suspend fun fetchGlobalConfig(@Path("projectId") projectId: String): Response<GlobalConfig>
}
