/*
 * Stores a latitude/longitude box as four edge coordinates and builds corner Points on demand.
 * Each corner getter creates a fresh Point from two of the edges. Equality and hashing both use
 * the four edges, so the two agree.
 */
package au.com.melmeren.model.geo;

import java.util.Arrays;
import java.util.List;

/**
 * A box between two latitudes and two longitudes, in degrees.
 */
public class BoundingBox extends Geometry {
    private double north;
    private double east;
    private double south;
    private double west;

    /**
     * Arguments run north, east, south, west, not as latitude/longitude pairs. Nothing checks that
     * north exceeds south or how east relates to west.
     */
    public BoundingBox(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }

    public Point getNorthWest() {
        return new Point(north, west);
    }

    public Point getNorthEast() {
        return new Point(north, east);
    }

    public Point getSouthWest() {
        return new Point(south, west);
    }

    public Point getSouthEast() {
        return new Point(south, east);
    }

    /**
     * The corners clockwise from the north-west.
     */
    public List<Point> getVertices() {
        // Arrays.asList returns a fixed-size list, so set works on it but add and remove throw.
        return Arrays.asList(getNorthWest(), getNorthEast(), getSouthEast(), getSouthWest());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BoundingBox))
            return false;
        BoundingBox box = (BoundingBox) o;
        // Double.compare, rather than ==, makes NaN equal to itself and tells 0.0 from -0.0, which
        // matches the bit-based Arrays.hashCode below.
        return Double.compare(box.north, north) == 0 && Double.compare(box.east, east) == 0
                && Double.compare(box.south, south) == 0 && Double.compare(box.west, west) == 0;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new double[]{north, east, south, west});
    }

    @Override
    public String toString() {
        return "BoundingBox(" + north + "," + east + "," + south + "," + west + ")";
    }
}
