/*
 * A latitude/longitude pair in degrees that the other shapes here use as their vertices, compared
 * by value. The fields are set only in the constructor and there are no setters, so a Point never
 * changes and can be shared between shapes.
 */
package au.com.melmeren.model.geo;

import au.com.melmeren.model.geo.json.IGeoJSONGeometry;

/**
 * A position in degrees.
 */
public class Point extends Geometry implements IGeoJSONGeometry {
    private double latitude;
    private double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Point))
            return false;
        Point point = (Point) o;
        // Double.compare keeps 0.0 and -0.0 distinct and makes NaN equal to itself, matching
        // Double.hashCode below.
        return Double.compare(point.latitude, latitude) == 0 && Double.compare(point.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude) + Double.hashCode(longitude);
    }

    @Override
    public String toString() {
        return "Point(" + latitude + "," + longitude + ")";
    }
}
