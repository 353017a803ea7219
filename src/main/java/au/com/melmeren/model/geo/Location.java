/*
 * A mutable bean holding a Point, an altitude and two accuracies, compared by value over all four.
 * The numeric fields start at zero and point starts at null, so two freshly made Locations are
 * equal.
 */
package au.com.melmeren.model.geo;

import java.io.Serializable;

/**
 * A position with its altitude and accuracies, in metres.
 */
public class Location implements Serializable {
    private Point point;
    private double altitude;
    private float accuracy;
    private float altitudeAccuracy;

    public Location() {
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getAltitudeAccuracy() {
        return altitudeAccuracy;
    }

    public void setAltitudeAccuracy(float altitudeAccuracy) {
        this.altitudeAccuracy = altitudeAccuracy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // Location and equality stays symmetric.
        if (o == null || getClass() != o.getClass())
            return false;
        Location that = (Location) o;
        // Double.compare and Float.compare treat NaN as equal to itself, which keeps equals
        // consistent with the bit-based hashes below.
        return Double.compare(that.altitude, altitude) == 0 && Float.compare(that.accuracy, accuracy) == 0
                && Float.compare(that.altitudeAccuracy, altitudeAccuracy) == 0
                && (point != null ? point.equals(that.point) : that.point == null);
    }

    @Override
    public int hashCode() {
        // A standard fold with a multiplier of 31; a null point contributes 0.
        int result = point != null ? point.hashCode() : 0;
        result = 31 * result + Double.hashCode(altitude);
        result = 31 * result + Float.hashCode(accuracy);
        result = 31 * result + Float.hashCode(altitudeAccuracy);
        return result;
    }
}
