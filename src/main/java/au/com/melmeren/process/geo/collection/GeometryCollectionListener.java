package au.com.melmeren.process.geo.collection;

import au.com.melmeren.model.geo.Geometry;

/**
 * Decides which geometries of a {@link GeometryIndex} take part in its searches.
 */
public interface GeometryCollectionListener {
    /**
     * @param geometry a geometry of the index.
     * @return true to include the geometry in the search, false to skip it.
     */
    boolean accept(Geometry geometry);
}
