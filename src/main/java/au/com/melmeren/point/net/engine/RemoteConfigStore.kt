/*
 * Keeps the current remote configuration in memory and in a JSON file under the app's external
 * files directory, and schedules RemoteConfigWorker to refresh it. schedule stores and persists a
 * config, then enqueues the worker after the config's refresh interval. loadConfig prefers the
 * memory copy and falls back to the file. clear cancels the pending work and drops both copies.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import au.com.melmeren.model.RemoteConfig
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.background.RemoteConfigWorker
import java.io.File
import java.util.concurrent.TimeUnit

object RemoteConfigStore {
    private var configFile: File? = null
    private var cachedConfig: RemoteConfig? = null

    @JvmStatic
    fun schedule(remoteConfig: RemoteConfig, context: Context) {
        cachedConfig = remoteConfig
        saveConfig(context)

        val remoteConfigRequest = OneTimeWorkRequest.Builder(RemoteConfigWorker::class.java)
                .setConstraints(BluedotHelper.getWorkConstraints())
                .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 1, TimeUnit.MINUTES)
                .setInitialDelay(remoteConfig.refreshIntervalSeconds, TimeUnit.SECONDS)
                .build()

        // With REPLACE under one unique name, only the most recently scheduled refresh stays
        // pending.
        WorkManager.getInstance(context).enqueueUniqueWork("remote_config", ExistingWorkPolicy.REPLACE, remoteConfigRequest)
    }

    private fun getConfigFile(context: Context): File {
        var file = File("${context.getExternalFilesDir(null)}/")
        file = File(file, "RemoteConfig")

        return file
    }

    @JvmStatic
    fun loadConfig(context: Context): RemoteConfig? {
        // The memory copy wins, so the file is read only while nothing is cached.
        cachedConfig?.let { return it }

        val cf = configFile
        if (cf != null && cf.exists()) {
            cachedConfig = JsonFileStore.readJson(cf, RemoteConfig::class.java)
            return cachedConfig
        }

        val file = getConfigFile(context)
        if (!file.exists()) {
            return null
        }

        configFile = file
        // A file that exists but is empty or unparseable leaves the cache null, so the next call
        // reads the file again.
        cachedConfig = JsonFileStore.readJson(file, RemoteConfig::class.java)

        return cachedConfig
    }

    /**
     * Should only ever be invoked by [schedule]
     */
    private fun saveConfig(context: Context) {
        configFile = getConfigFile(context)
        JsonFileStore.writeJson(cachedConfig, RemoteConfig::class.java, configFile!!)
    }

    /**
     * Clear out any previous state related to remote config
     *
     * @param context: Used for the [WorkManager] instance and the config file location
     */
    @JvmStatic
    fun clear(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork("remote_config")
        cachedConfig = null

        // Deletes the last file used, or otherwise the default path if it exists.
        if (configFile != null) {
            configFile!!.delete()
        } else {
            val file = getConfigFile(context)

            if (file.exists()) {
                file.delete()
            }
        }
    }
}
