/*
 * A single read-only property that filters read as the current value of their criterion.
 */
package au.com.melmeren.ruleEngine.model.filter

/**
 * Supplies the current value of one criterion (the fences hit, the beacons seen, the time, ...)
 * to the filters bound to it.
 */
interface CriteriaProvider<T> {
    val value: T
}
