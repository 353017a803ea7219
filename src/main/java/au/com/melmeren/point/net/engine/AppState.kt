/*
 * AppState is a snapshot of device and app state: location permission, battery level, the time of
 * the last rule update and the view state. Both factories read BluedotHelper and ServiceManager.
 * Only getInstance also asks ProximityEngine for lastRuleUpdate, which is the one nullable field.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import au.com.melmeren.point.BluedotHelper
import com.squareup.moshi.JsonClass
import org.threeten.bp.Instant

@JsonClass(generateAdapter = true)
data class AppState(
        val locationPermission: LocationPermission,
        val batteryLevel: Int,
        val lastRuleUpdate: Instant?,
        val viewState: ViewState
) {

    companion object Factory {
        /**
         * Each call reads current values, so two calls can differ if permission, battery or view
         * state change in between.
         */
        fun getInstance(context: Context): AppState {
            return AppState(
                    BluedotHelper.getLocationPermission(context),
                    BluedotHelper.getBatteryLevel(context),
                    ProximityEngine.getInstance(context).lastRuleUpdate,
                    ServiceManager.getInstance(context).viewState)
        }

        /**
         * Same as getInstance, but lastRuleUpdate is always null, so ProximityEngine is never
         * consulted.
         */
        fun createWithoutRuleUpdate(context: Context): AppState {
            return AppState(
                    BluedotHelper.getLocationPermission(context),
                    BluedotHelper.getBatteryLevel(context),
                    null,
                    ServiceManager.getInstance(context).viewState)
        }
    }
}
