/*
 * Scans a polygon's vertices once, keeping the highest and lowest latitude and longitude, and
 * builds a BoundingBox from them; instances come only from the of factory.
 */
package au.com.melmeren.process.geo.bounder;

import au.com.melmeren.model.geo.BoundingBox;
import au.com.melmeren.model.geo.Point;
import au.com.melmeren.model.geo.Polygon;
import au.com.melmeren.process.geo.functions.GeoFunction;

/**
 * Computes the smallest box around a geometry.
 */
public class BoundingBoxer {
    private BoundingBoxer() {
    }

    /**
     * The box is taken on the function's lon/lat plane, so one bounder serves every function.
     */
    public static BoundingBoxer of(GeoFunction geoFunction) {
        return new BoundingBoxer();
    }

    /**
     * A polygon without vertices gives an empty box, which contains no point.
     */
    public BoundingBox boundingBox(Polygon polygon) {
        double north = Double.NEGATIVE_INFINITY, east = Double.NEGATIVE_INFINITY;
        double south = Double.POSITIVE_INFINITY, west = Double.POSITIVE_INFINITY;
        // Example: latitudes -37.8 and -37.7 with longitudes 144.9 and 145.0 give north -37.7,
        // south -37.8, east 145.0 and west 144.9. With no vertices the infinities stay, leaving
        // south above north.
        for (Point p : polygon.getVertices()) {
            north = Math.max(north, p.getLatitude());
            south = Math.min(south, p.getLatitude());
            east = Math.max(east, p.getLongitude());
            west = Math.min(west, p.getLongitude());
        }
        return new BoundingBox(north, east, south, west);
    }
}
