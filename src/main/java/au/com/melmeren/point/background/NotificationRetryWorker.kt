package au.com.melmeren.point.background

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import au.com.melmeren.point.BluedotHelper
import au.com.melmeren.point.api.NotificationApiFactory
import au.com.melmeren.point.data.RainbowNotificationsDb
import au.com.melmeren.point.net.engine.NotificationDispatcher
import au.com.melmeren.point.net.engine.PrefsStore

/**
 * Retries the stored notifications, to the notification URL the engines send to.
 */
internal class NotificationRetryWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val notificationUrl = PrefsStore.getInstance(applicationContext).notificationUrl
            ?: BluedotHelper.getMetaData("Notification Url", applicationContext)
        return NotificationRetryProcessor.processNotifications(
            RainbowNotificationsDb.getInstance(applicationContext).notificationsDao(),
            NotificationApiFactory.create(notificationUrl),
            NotificationDispatcher(applicationContext)
        )
    }
}
