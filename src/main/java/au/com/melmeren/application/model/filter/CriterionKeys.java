/*
 * Filters return one of these names from getCriterionProviderKey, e.g. "Beacons".
 */
package au.com.melmeren.application.model.filter;

/**
 * The keys under which criterion providers are bound to filters.
 */
public enum CriterionKeys {
    Fences,
    Beacons,
    Time,
    Bearing,
    Speed
}
