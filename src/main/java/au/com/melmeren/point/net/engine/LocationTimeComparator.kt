/*
 * Orders Location objects by fix time, oldest first; any non-Location element throws
 * ClassCastException.
 */
package au.com.melmeren.point.net.engine

import android.location.Location
import java.util.Comparator
import kotlin.comparisons.compareValues

/**
 * @suppress
 */
class LocationTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = compareValues((o1 as Location).time, (o2 as Location).time)
}
