/*
 * Outcome of fetching remote configuration: either the RemoteConfig obtained or the
 * BDRemoteConfigError describing the failure.
 */
package au.com.melmeren.point.net.engine

import au.com.melmeren.model.RemoteConfig
import au.com.melmeren.point.BDRemoteConfigError

sealed class RemoteConfigResult {
    data class RemoteConfigSuccess(val remoteConfig: RemoteConfig) : RemoteConfigResult()
    data class RemoteConfigError(val configError: BDRemoteConfigError) : RemoteConfigResult()
}
