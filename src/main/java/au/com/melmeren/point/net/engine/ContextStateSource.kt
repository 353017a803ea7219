/*
 * Answers DeviceStateSource calls using the given context; app info and app state come from their
 * getInstance lookups.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import au.com.melmeren.point.model.DeviceInfo

// Default implementation backed by an Android context.
internal class ContextStateSource(private val context: Context) : DeviceStateSource {
    /**
     * Builds a new DeviceInfo on each call.
     */
    override fun getDeviceInfo(): DeviceInfo = DeviceInfo()
    override fun getAppInfo(): AppInfo? = AppInfo.getInstance(context)
    override fun getAppState(): AppState = AppState.getInstance(context)
}
