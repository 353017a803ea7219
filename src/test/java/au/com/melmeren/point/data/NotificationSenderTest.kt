/*
 * Tests sendTrigger against a MockWebServer. An accepted notification is deleted from the database
 * without a retry. A notification the server refuses stays stored until the WorkManager retry work
 * sends it and removes it. Each test instance starts its own server and @After shuts it down,
 * while reads filter by triggerChainId because the database may hold other rows.
 */
package au.com.melmeren.point.data

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import au.com.melmeren.point.api.NotificationApiFactory
import au.com.melmeren.point.background.RetryScheduler
import au.com.melmeren.point.background.WorkManagerRetryScheduler
import au.com.melmeren.point.net.engine.NotificationDispatcher
import au.com.melmeren.point.net.engine.PrefsStore
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationSenderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val dao = RainbowNotificationsDb.getInstance(context).notificationsDao()
    /**
     * JUnit builds a new instance per test, so each test gets a freshly started server.
     */
    private val server = MockWebServer().apply { start() }
    private val api = NotificationApiFactory.create(server.url("/").toString())
    private val logger = NotificationDispatcher(context)

    @After
    fun stop() = server.shutdown()

    @Test
    fun acceptedNotificationIsRemoved() = runBlocking {
        server.enqueue(MockResponse().setBody("{}"))
        val notification = Notifications.entry()
        // Throws if called, so the accepted path fails the test should it schedule a retry.
        val noRetry = object : RetryScheduler {
            override fun scheduleRetry() = throw AssertionError("no retry expected")
        }
        sendTrigger(notification, dao, api, noRetry, logger)

        // takeRequest waits for the request the send made, and then its method and path are
        // checked.
        val request = server.takeRequest()
        assertEquals("POST /notifications HTTP/1.1", request.requestLine)
        assertEquals(emptyList<Any>(), dao.getTriggerEvents().filter { it.triggerChainId == notification.triggerChainId })
    }

    @Test
    fun failedNotificationIsKeptAndSentByTheRetryWorker() {
        // The network the retry work waits for: connected and validated.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // WorkManager can be initialised only once per process, hence the guard; the default
        // configuration runs work on background threads.
        if (!WorkManager.isInitialized()) WorkManager.initialize(context, Configuration.Builder().build())
        // Points the stored notification URL at the same server, so the retry's request reaches it
        // too.
        PrefsStore.getInstance(context).setNotificationUrl(server.url("/").toString())
        // Responses are served in order: the 503 fails the direct send, and the empty JSON body
        // answers the retry.
        server.enqueue(MockResponse().setResponseCode(503))
        server.enqueue(MockResponse().setBody("{}"))
        val notification = Notifications.entry()
        // A plain lambda wrapping runBlocking, since this test body is not itself a coroutine.
        val stored = { runBlocking { dao.getTriggerEvents().filter { it.triggerChainId == notification.triggerChainId } } }

        runBlocking { sendTrigger(notification, dao, api, WorkManagerRetryScheduler(context), logger) }
        assertEquals(listOf(notification), stored())

        val workManager = WorkManager.getInstance(context)
        var state: WorkInfo.State? = null
        // Polls at most 300 times, about 30 seconds, and each pass advances the main looper and
        // sleeps so background work can progress. single() fails unless exactly one work item has
        // the unique name.
        for (i in 0 until 300) {
            state = workManager.getWorkInfosForUniqueWork("NOTIFICATION_RETRY_WORK").get().single().state
            if (state.isFinished) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
        // Two requests: the refused direct send and the successful retry.
        assertEquals(2, server.requestCount)
        assertEquals(emptyList<Any>(), stored())
    }
}
