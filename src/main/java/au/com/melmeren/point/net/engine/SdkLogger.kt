package au.com.melmeren.point.net.engine

import android.content.Context
import android.util.Log

/**
 * The SDK's log: every message goes to logcat; those logged locally are also kept in memory
 * until [clear], so that a crash or debug log can carry them.
 */
object SdkLogger {
    private const val TAG = "PointSDK"
    private val localLog = StringBuilder()

    @JvmStatic
    fun log(message: String?, context: Context?, logLocally: Boolean, addSdkLogTag: Boolean) {
        val line = if (addSdkLogTag) "[$TAG ${PointServiceConstants.CURRENT_VERSION}] $message" else message.toString()
        Log.i(TAG, line)
        if (logLocally) {
            synchronized(localLog) { localLog.append(line).append('\n') }
        }
    }

    /** What was logged locally since the last [clear]. */
    @JvmStatic
    fun getLocalLog(): String = synchronized(localLog) { localLog.toString() }

    @JvmStatic
    fun clear() {
        synchronized(localLog) { localLog.setLength(0) }
    }
}
