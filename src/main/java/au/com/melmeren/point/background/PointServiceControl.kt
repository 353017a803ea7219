/*
 * Holds the actions PointJobScheduler invokes when its delayed jobs fire: refreshing or syncing
 * points.
 */
package au.com.melmeren.point.background

interface PointServiceControl {
    fun refreshPoints()
    fun syncPoints()
}
