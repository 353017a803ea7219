/*
 * Stateless helpers that read device and app state through a Context, gathered in a Kotlin object.
 * @JvmStatic lets Java callers use each one as a static method. They read location permission and
 * service state, battery charge and status, the host app's version code and manifest meta-data,
 * and build network constraints for WorkManager. Errors go out through broadcastError on
 * LocalBroadcastManager, so only receivers in the same process hear them. handleMissingValue logs
 * first and then broadcasts.
 */
package au.com.melmeren.point

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.NetworkType
import au.com.melmeren.point.net.engine.BDError
import au.com.melmeren.point.net.engine.LocationPermission
import au.com.melmeren.point.net.engine.SdkLogger

/**
 * Device and app state the SDK reads through a Context, and the error broadcast its services and
 * workers share.
 */
object BluedotHelper {

    /** Work that talks to the backend waits for a network connection. */
    @JvmStatic
    fun getWorkConstraints(): Constraints =
        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

    /**
     * DENIED without a location permission, RESTRICTED when location services are off, ALWAYS when
     * background location is held (or not needed, before API 29), otherwise FOREGROUND.
     */
    @JvmStatic
    fun getLocationPermission(context: Context): LocationPermission {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Either fine or coarse permission is enough. The answer is DENIED only when both are
        // refused, and then location services are not checked at all.
        if (fine != PackageManager.PERMISSION_GRANTED && coarse != PackageManager.PERMISSION_GRANTED) {
            return LocationPermission.DENIED
        }
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // isLocationEnabled exists only from API 28. Before that, location counts as on when
        // either the GPS provider or the network provider is enabled.
        val enabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            locationManager.isLocationEnabled
        } else {
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
        if (!enabled) {
            return LocationPermission.RESTRICTED
        }
        // The short-circuit keeps the ACCESS_BACKGROUND_LOCATION check off devices below API 29,
        // where that permission does not exist.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
            PackageManager.PERMISSION_GRANTED) {
            LocationPermission.ALWAYS
        } else {
            LocationPermission.FOREGROUND
        }
    }

    /** Battery charge in percent. */
    @JvmStatic
    fun getBatteryLevel(context: Context): Int {
        val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /** One of the BatteryManager.BATTERY_STATUS_* values, read from the sticky battery broadcast. */
    @JvmStatic
    fun getBatteryStatus(context: Context): Int =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            ?.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            ?: BatteryManager.BATTERY_STATUS_UNKNOWN

    /** The host app's version code. */
    @JvmStatic
    fun getVersion(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** A `<meta-data>` value of the host app's manifest, or "" when the app declares none. */
    @JvmStatic
    fun getMetaData(key: String, context: Context): String =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString(key) ?: ""

    /**
     * Sends the error to the SDK's service status receiver, as the engines do, under the action
     * "bluedot_point_service_error" with the error as the Parcelable extra "bluedot_error".
     */
    @JvmStatic
    fun broadcastError(error: BDError, context: Context) {
        // The action and extra names are literal strings, so a receiver must register for exactly
        // this action and read exactly this key.
        val intent = Intent("bluedot_point_service_error")
        intent.putExtra("bluedot_error", error)
        // LocalBroadcastManager delivers only within this process. sendBroadcast queues delivery
        // on the main thread rather than calling receivers before it returns.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /** A setting the SDK needs is missing: logged, and reported as an authentication error. */
    @JvmStatic
    fun handleMissingValue(key: String, context: Context) {
        // Logging happens before the broadcast, so the missing key is recorded even if no receiver
        // is registered.
        SdkLogger.log("Missing $key", context, true, true)
        // The same text becomes the reason of a BDAuthenticationError, which is always fatal, so a
        // missing setting is reported the same way as failed authentication.
        broadcastError(BDAuthenticationError("Missing $key"), context)
    }
}
