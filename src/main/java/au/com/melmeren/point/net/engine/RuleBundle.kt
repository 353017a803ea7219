package au.com.melmeren.point.net.engine

import au.com.melmeren.model.geo.ISpatialObject
import au.com.melmeren.ruleEngine.model.filter.SpatialFilter
import au.com.melmeren.ruleEngine.model.rule.Rule

/**
 * Container for spatial objects, filters, and rules associated with a specific filter ID.
 * 
 * Tracks whether all required components (spatial object, filter, and at least one rule) 
 * have been downloaded for a filter.
 */
@PublishedApi
internal class RuleBundle(
        val id: String
) {
    /**
     * Sets keep one copy of equal objects, so add returns false for a duplicate.
     */
    val spatialObjects: MutableSet<ISpatialObject> = mutableSetOf()
    val filters: MutableSet<SpatialFilter> = mutableSetOf()
    val rules: MutableSet<Rule> = mutableSetOf()

    fun addSpatialObject(spatialObject: ISpatialObject) = spatialObjects.add(spatialObject)
    fun addFilter(filter: SpatialFilter) = filters.add(filter)
    fun addRule(rule: Rule) = rules.add(rule)

    /**
     * The bundle is incomplete if any one of the three sets is empty. After clear() it stays
     * incomplete until all three are filled again.
     */
    fun isComplete(): Boolean {
        // Considered complete if we have spatial object, filter and at least one rule
        return this.spatialObjects.isNotEmpty() && filters.isNotEmpty() && rules.isNotEmpty()
    }

    fun clear() {
        spatialObjects.clear()
        filters.clear()
        rules.clear()
    }
}
