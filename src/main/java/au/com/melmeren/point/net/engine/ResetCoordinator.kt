/*
 * Wipes SDK data on a background IO coroutine: caches, logs, the notifications database, remote
 * config and preferences. It then reports completion on the main thread with a null argument.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import au.com.melmeren.point.data.RainbowNotificationsDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class ResetCoordinator : CoroutineScope {

    /**
     * A plain Job with no dispatcher; each launch names its own dispatcher, and nothing here
     * cancels the job.
     */
    override val coroutineContext: CoroutineContext = Job()

    fun reset(context: Context, receiver: ResetResultReceiver) {
        launch(Dispatchers.IO) {
            StorageCleaner[context].clearCache()
            StorageCleaner[context].clearLogs()
            RainbowNotificationsDb.getInstance(context).clearAllTables()
            RemoteConfigStore.clear(context)
            PrefsStore.getInstance(context).clearAll()

            withContext(Dispatchers.Main) {
                receiver.onResetFinished(null)
            }
        }
    }

}
