/*
 * Holds SDK settings in one private SharedPreferences file named bdprefs: endpoint URLs, API key,
 * registered service class names and the last saved location. A single process-wide instance is
 * created lazily by getInstance. Getters read the preferences on each access. Setters write with
 * apply, so the in-memory value changes at once and the disk write happens later.
 */
package au.com.melmeren.point.net.engine

import android.app.Service
import android.content.Context
import android.content.SharedPreferences
import android.location.LocationManager
import android.os.Build
import au.com.melmeren.point.net.engine.lufilter.FilteredLocation
import java.net.URL

internal class PrefsStore private constructor(context: Context) : PrefsUrlSetter {

    companion object {
        @Volatile
        private var instance: PrefsStore? = null

        @JvmStatic
        fun getInstance(context: Context): PrefsStore {
            // Double-checked locking on the volatile field; once the instance exists, the context
            // passed on later calls is ignored.
            return instance ?: synchronized(this) {
                instance ?: PrefsStore(context).also { instance = it }
            }
        }
    }

    private val prefs: SharedPreferences

    init {
        // From Android N on, the preferences live in device-protected storage, so they can be read
        // before the user unlocks the device.
        val deviceContext = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage) {
            context.createDeviceProtectedStorageContext()
        } else {
            context
        }

        prefs = deviceContext.getSharedPreferences("bdprefs", Context.MODE_PRIVATE)
    }

    /**
     * Throws if the URL was never set, because URL rejects a null spec.
     */
    val configUrl: URL
        get() = URL(prefs.getString("BDConfigUrl", null))

    val url: String?
        get() = prefs.getString("BDUrl", null)

    val notificationUrl: String?
        get() = prefs.getString("BDNotificationUrl", null)

    val globalConfigUrl: String
        get() = prefs.getString("BDGlobalConfigUrl", null) ?: "https://globalconfig.example/"

    val services: Set<String>?
        get() = prefs.getStringSet("Services", null)

    val apiKey: String?
        get() = prefs.getString("BDAPIKey", null)

    val testLocationServerIp: String?
        get() = prefs.getString("BDTestLocationServerIP", null)

    /**
     * Rebuilds the location written by saveLocation, where coordinates and accuracy are stored as
     * strings; an unset location yields zeros with the network provider.
     */
    val locationUpdate: FilteredLocation
        get() = FilteredLocation(
                prefs.getLong("timestamp", 0),
                prefs.getString("latitude", "0")!!.toDouble(),
                prefs.getString("longitude", "0")!!.toDouble(),
                prefs.getString("accuracy", "0")!!.toFloat(),
                prefs.getString("provider", LocationManager.NETWORK_PROVIDER)
        )

    val maximumPageNumber: Int
        get() = prefs.getInt("BDMaximumPageNumber", 500)

    val testLocationSimulate: Boolean
        get() = prefs.getBoolean("BDTestLocationSimulate", false)

    /**
     * Removes every key, including the saved location and the API key.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
    }

    override fun setConfigUrl(remoteConfigUrl: String) {
        prefs.edit().putString("BDConfigUrl", remoteConfigUrl).apply()
    }

    override fun setNotificationUrl(notificationUrl: String) {
        prefs.edit().putString("BDNotificationUrl", notificationUrl).apply()
    }

    fun setGlobalConfigUrl(url: String) {
        prefs.edit().putString("BDGlobalConfigUrl", url).apply()
    }

    override fun setPointUrl(pointUrl: String) {
        prefs.edit().putString("BDUrl", pointUrl).apply()
    }

    fun setApiKey(api: String) {
        // Changing the key also resets the IsBDAuthenticated flag to false.
        prefs.edit().putString("BDAPIKey", api).putBoolean("IsBDAuthenticated", false).apply()
    }

    fun registerService(c: Class<*>) {
        // Creates an instance by reflection only to check that the class is a Service; this needs
        // an accessible no-argument constructor and throws otherwise.
        val classInstance = Class.forName(c.name).newInstance()

        if (classInstance is Service) {
            // Copy, as the set returned by getStringSet must not be modified in place
            val stringSet = HashSet<String>(prefs.getStringSet("Services", null) ?: emptySet())
            stringSet.add(c.name)
            prefs.edit().putStringSet("Services", stringSet).apply()
        }
    }

    fun saveLocation(bdLocationUpdate: FilteredLocation) {
        val location = bdLocationUpdate.point
        prefs.edit()
                .putString("latitude", location.latitude.toString())
                .putString("longitude", location.longitude.toString())
                .putLong("timestamp", bdLocationUpdate.time)
                .putString("provider", bdLocationUpdate.provider)
                .putString("accuracy", bdLocationUpdate.accuracy.toString())
                .apply()
    }

}
