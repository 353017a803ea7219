/*
 * A Kotlin object, so one buffer serves the whole process. log always writes to logcat under the
 * PointSDK tag and, when asked, appends the line to the buffer under its lock. getLocalLog and
 * clear take the same lock.
 */
package au.com.melmeren.point.net.engine

import android.content.Context
import android.util.Log

/**
 * The SDK's log: every message goes to logcat; the end of those logged locally is also kept in
 * memory until [clear], so that a crash log can carry it.
 */
object SdkLogger {
    private const val TAG = "PointSDK"
    /** The most a crash log carries of the local log ([CrashHandler] keeps its last 4000 characters). */
    private const val KEPT_CHARS = 4000
    private val localLog = StringBuilder()

    @JvmStatic
    fun log(message: String?, context: Context?, logLocally: Boolean, addSdkLogTag: Boolean) {
        // With the tag, "started" becomes "[PointSDK 15.3.0] started"; a null message becomes the
        // text "null" either way.
        val line = if (addSdkLogTag) "[$TAG ${PointServiceConstants.CURRENT_VERSION}] $message" else message.toString()
        Log.i(TAG, line)
        if (logLocally) {
            synchronized(localLog) {
                localLog.append(line).append('\n')
                // Trimmed now and then, not at each line: it always holds at least the last KEPT_CHARS.
                if (localLog.length > 2 * KEPT_CHARS) localLog.delete(0, localLog.length - KEPT_CHARS)
            }
        }
    }

    /** The end of what was logged locally since the last [clear]: at least its last 4000 characters. */
    @JvmStatic
    fun getLocalLog(): String = synchronized(localLog) { localLog.toString() }

    @JvmStatic
    fun clear() {
        // After this, a crash log carries only lines logged since.
        synchronized(localLog) { localLog.setLength(0) }
    }
}
