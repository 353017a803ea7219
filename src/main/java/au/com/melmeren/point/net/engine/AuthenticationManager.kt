/*
 * Starts a background authentication for a project and lets the caller cancel it. The manager is
 * its own coroutine scope backed by a single Job, so authenticate launches work under that Job and
 * cancel stops it.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import au.com.melmeren.point.api.NotificationApiFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class AuthenticationManager : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = jobContext

    private val jobContext: CoroutineContext = Job()

    /**
     * Reads the config URL from the shared PrefsStore to build the notification API, then hands
     * the call to the four-argument authenticate on the IO dispatcher and returns at once; the
     * result reaches the caller only through the listener.
     */
    fun authenticate(projectId: String, authenticationListener: AuthenticationListener, context: Context) {
        val pointStore = PrefsStore.getInstance(context)
        val notificationService = NotificationApiFactory.create(pointStore.globalConfigUrl)

        //Call authenticator in background
        launch(context = Dispatchers.IO) {
            authenticate(projectId, notificationService, pointStore, authenticationListener)
        }
    }

    fun cancel() {
        // Cancelling the scope's Job stops any running authentication, and later launches in this
        // scope are cancelled straight away.
        coroutineContext.cancel()
    }
}
