/*
 * Callback pair for reporting BDError values, separating ordinary errors from fatal ones.
 */
package au.com.melmeren.point.net.engine

interface ErrorCallback {

    fun onError(error: BDError)

    fun onFatalError(error: BDError)

}
