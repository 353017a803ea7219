/*
 * Contract for reading device info, app state and optional app info, where app info may be null.
 */
package au.com.melmeren.point.net.engine

import au.com.melmeren.point.model.DeviceInfo

// Abstraction over device state.
internal interface DeviceStateSource {
    fun getDeviceInfo(): DeviceInfo
    fun getAppInfo(): AppInfo?
    fun getAppState(): AppState
}
