/*
 * Describes a circular area by a centre Point and a radius, compared by value over both. The
 * second constructor builds the centre Point from a raw latitude and longitude.
 */
package au.com.melmeren.model.geo;

/**
 * A centre and a radius in metres.
 */
public class Circle extends Geometry {
    private Point center;
    private double radius;

    public Circle(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Circle(double latitude, double longitude, double radius) {
        this(new Point(latitude, longitude), radius);
    }

    public Point getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Circle))
            return false;
        Circle circle = (Circle) o;
        // A null centre equals only another null centre. The radius is compared with
        // Double.compare, so two NaN radii are equal and 0.0 differs from -0.0.
        return Double.compare(circle.radius, radius) == 0 && (center != null ? center.equals(circle.center) : circle.center == null);
    }

    @Override
    public int hashCode() {
        return 31 * (center != null ? center.hashCode() : 0) + Double.hashCode(radius);
    }

    @Override
    public String toString() {
        return "Circle(" + center + "," + radius + ")";
    }
}
