package au.com.melmeren.point.api

import au.com.melmeren.point.data.DataModule
import java.net.URL
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Builds the backend API over one shared OkHttp client. Base URLs must end with '/'.
 */
internal class NotificationApiFactory {
    companion object {
        val client: OkHttpClient = OkHttpClient()

        fun create(baseUrl: String): NotificationApi =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(DataModule.moshi))
                .build()
                .create(NotificationApi::class.java)

        fun getApi(url: URL): NotificationApi = create(url.toString())
    }
}
