/*
 * Passes enabled messages on to SdkLogger, always kept in the local log, and drops disabled ones.
 */
package au.com.melmeren.point.net.engine

import android.content.Context

/** The [Logger] handed to the notification senders and Tempo: it writes to [SdkLogger]. */
internal class NotificationDispatcher(private val context: Context) : Logger {
    override fun log(message: String?, enabled: Boolean, verbose: Boolean) {
        if (enabled) {
            // The SDK tag is added only to messages that are not verbose.
            SdkLogger.log(message, context, true, !verbose)
        }
    }
}
