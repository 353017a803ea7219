/*
 * Exposes any object's shape as a Geometry through one method.
 */
package au.com.melmeren.model.geo;

/**
 * An object with a place on the map, such as a fence or a beacon.
 */
public interface ISpatialObject {
    Geometry getGeometry();
}
