/*
 * Keeps two private shared-preferences files: one holds the installation ID, the settings set and
 * the disabled-zone set, and the other maps each zone ID to its suppression end time. One
 * instance, built on the first getInstance call, serves every caller. A set is changed by copying
 * the stored set, editing the copy and writing it back with commit, so a failed write can be
 * reported as false or as a StorageException. The installation ID and the cache clearing use
 * apply, which returns before the write reaches disk.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's own storage, in shared preferences: the installation ID, saved settings, the expiry
 * time of each suppressed zone and the zones the app disabled. The zone data is the cache that a
 * reset clears; the installation ID stays.
 */
internal class StorageCleaner private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: StorageCleaner? = null

        /**
         * The first call needs a context; later calls may pass null.
         */
        @JvmStatic
        fun getInstance(context: Context?): StorageCleaner {
            // Double-checked locking over the volatile field: after the first call the unlocked
            // read returns at once, and the second read inside the lock stops two threads from
            // each building an instance. A null context on the first call throws a
            // NullPointerException at the !!.
            return instance ?: synchronized(this) {
                instance ?: StorageCleaner(context!!).also { instance = it }
            }
        }

        operator fun get(context: Context): StorageCleaner = getInstance(context)
    }

    private val store: SharedPreferences = context.getSharedPreferences("bdstorage", Context.MODE_PRIVATE)

    /**
     * Zone ID to the time (ms) its suppression ends.
     */
    private val zoneExpiry: SharedPreferences = context.getSharedPreferences("bdzoneexpiry", Context.MODE_PRIVATE)

    var installationId: String?
        get() = store.getString("installationId", null)
        set(value) {
            store.edit().putString("installationId", value).apply()
        }

    /**
     * Adds [title] to the saved settings; false when the write fails.
     */
    @Synchronized
    fun saveSetting(title: String): Boolean {
        // A title already in the set leaves it unchanged, and the set is still written.
        val settings = HashSet(store.getStringSet("settings", null) ?: emptySet())
        settings.add(title)
        return store.edit().putStringSet("settings", settings).commit()
    }

    @Throws(StorageException::class)
    fun addZone(zoneId: String, expiry: Long) {
        if (!zoneExpiry.edit().putLong(zoneId, expiry).commit()) {
            throw StorageException("Could not save the expiry of zone $zoneId")
        }
    }

    fun removeZone(zoneId: String) {
        zoneExpiry.edit().remove(zoneId).apply()
    }

    /**
     * addZone writes every value in this file as a long, and the cast relies on that; after
     * clearCache the map is empty.
     */
    val savedExpiryTimes: Map<String, Long>
        get() = zoneExpiry.all.mapValues { it.value as Long }

    val disabledZones: List<String>
        get() = ArrayList(store.getStringSet("disabledZones", null) ?: emptySet())

    @Throws(StorageException::class)
    fun disableZone(zoneId: String) = changeDisabledZones { it.add(zoneId) }

    @Throws(StorageException::class)
    fun enableZone(zoneId: String) = changeDisabledZones { it.remove(zoneId) }

    @Synchronized
    private fun changeDisabledZones(change: (MutableSet<String>) -> Unit) {
        // A copy, as the set returned by getStringSet must not be modified in place.
        val zones = HashSet(store.getStringSet("disabledZones", null) ?: emptySet())
        change(zones)
        if (!store.edit().putStringSet("disabledZones", zones).commit()) {
            throw StorageException("Could not save the disabled zones")
        }
    }

    /**
     * Forgets the zone expiry times and the disabled zones.
     */
    fun clearCache() {
        zoneExpiry.edit().clear().apply()
        store.edit().remove("disabledZones").apply()
    }

    /**
     * Drops the log kept for crash and debug reports.
     */
    fun clearLogs() {
        SdkLogger.clear()
    }
}
