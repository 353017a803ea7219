package au.com.melmeren.point.net.engine

internal object EvaluationLogTag {
    /**
     * Logs from this tag appear under the ZoneEngine class name.
     */
    private val TAG = ZoneEngine::class.java.simpleName

    val tag get() = TAG
}
