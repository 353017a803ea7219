package au.com.melmeren.point.net.engine

internal object EvaluationLogTag {
    /**
     * Logs from this tag appear under the EvaluationEngine class name.
     */
    private val TAG = EvaluationEngine::class.java.simpleName

    val tag get() = TAG
}
