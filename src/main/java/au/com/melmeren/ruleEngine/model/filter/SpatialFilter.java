/*
 * Marks the conditions CompositeFilter treats as places, of which only one need pass.
 */
package au.com.melmeren.ruleEngine.model.filter;

import au.com.melmeren.model.geo.ISpatialObject;

/**
 * A condition on where the device is: inside a fence or near a beacon.
 */
public interface SpatialFilter {
	ISpatialObject getSpatialObject();
}
