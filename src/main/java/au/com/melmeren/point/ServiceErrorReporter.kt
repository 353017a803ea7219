/*
 * A single-method functional interface, so a Kotlin lambda can act as the sink for service errors.
 */
package au.com.melmeren.point

import au.com.melmeren.point.net.engine.BDError

fun interface ServiceErrorReporter {
    fun reportServiceError(error: BDError)
}
