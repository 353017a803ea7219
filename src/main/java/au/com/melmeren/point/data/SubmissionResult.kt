/*
 * Outcomes of one notification send attempt, as classified by sendEvent.
 */
package au.com.melmeren.point.data

internal enum class SubmissionResult {
    COMPLETED,
    ERROR,
    NETWORK_ERROR
}
