package au.com.melmeren.point.net.engine

import android.location.LocationListener

/**
 * A source of location updates for Tempo.
 */
internal interface LocationTracker {
    /**
     * Starts sending updates to the listener, one every given number of seconds.
     */
    fun addListener(listener: LocationListener, seconds: Long)

    /**
     * Stops the updates to the listener.
     */
    fun removeListener(listener: LocationListener)
}
