/*
 * AppInfo carries the app identity that Moshi serialises: package name, build version name, custom
 * event metadata and the SDK version, which defaults to "15.3.0". The Factory builds one from a
 * Context, and AppInfoJsonAdapter handles the JSON form.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppInfo(
        val customerApplicationId: String,
        val appBuildVersion: String,
        val customEventMetaData: Map<String, String>,
        val sdkVersion: String = "15.3.0"
) {

    companion object Factory {
        /**
         * versionName falls back to "unknown" when it is null, and missing metadata becomes an
         * empty map, so every field is non-null. sdkVersion is left at its default.
         */
        fun getInstance(context: Context) = AppInfo(
                context.packageName,
                context.packageManager.getPackageInfo(
                        context.packageName,
                        0)
                        .versionName ?: "unknown",
                ServiceManager.getInstance(context).customEventMetaData ?: mapOf()
        )
    }
}
