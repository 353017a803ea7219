package au.com.melmeren.model.geo.json;

/**
 * A geometry that has a GeoJSON geometry type of its own.
 */
public interface IGeoJSONGeometry {
}
