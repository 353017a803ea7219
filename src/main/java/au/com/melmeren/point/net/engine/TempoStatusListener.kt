package au.com.melmeren.point.net.engine

/**
 * This listener is called by the system when the result of the start/stop tempo is known.
 * If [tempoStarted] is called, the tempo is successfully started.
 * If [tempoStartError] is called, the tempo is not started and the reason is reported in the
 * [error].
 * If [tempoStopped] is called, the tempo is forefully stopped by the system.
 *
 */
interface TempoStatusListener {
    // Tempo is successfully started.
    @Deprecated(
        message = "This method was deprecated since v15.3.0. " +
                    "Please refer to the migration guidelines.",
    )
    /**
     * These methods have no default bodies, so implementers must still provide all three despite
     * the deprecation.
     */
    fun tempoStarted()

    // Tempo did not start due to [error].
    @Deprecated(
        message = "This method was deprecated since v15.3.0. " +
                    "Please refer to the migration guidelines.",
    )
    fun tempoStartError(error: BDError)

    // Tempo is stopped by system.
    @Deprecated(
        message = "This method was deprecated since v15.3.0. " +
                    "Please refer to the migration guidelines.",
    )
    fun tempoStopped()
}
