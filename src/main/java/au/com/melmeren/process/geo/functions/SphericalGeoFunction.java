package au.com.melmeren.process.geo.functions;

import au.com.melmeren.model.geo.Point;

/**
 * Simple planar algorithms that treat longitude and latitude as Cartesian coordinates, converting degrees to
 * meters with the Earth's equatorial circumference.
 */
public class SphericalGeoFunction extends GeoFunction {
    /**
     * Assumes p lies on the line through l1 and l2. Longitude is used unless the segment runs
     * north-south, in which case latitude is used so the range is not empty. Example: l1 lon 0, l2
     * lon 10; p lon 5 is Perpendicular, -2 is BeforeSegment, 12 is AfterSegment.
     */
    private SegmentPosition classifyPosition(Point l1, Point l2, Point p) {
        double x1, x2, x;
        if (l1.getLongitude() != l2.getLongitude()) {
            x1 = l1.getLongitude();
            x2 = l2.getLongitude();
            x = p.getLongitude();
        } else {
            x1 = l1.getLatitude();
            x2 = l2.getLatitude();
            x = p.getLatitude();
        }
        boolean inRange = (x1 <= x && x <= x2) || (x2 <= x && x <= x1);
        return inRange ? SegmentPosition.Perpendicular : Math.abs(x1 - x) < Math.abs(x2 - x) ? SegmentPosition.BeforeSegment : SegmentPosition.AfterSegment;
    }

    @Override
    public double distanceToSegment(Point point, Point l1, Point l2) {
        point = project(point);
        l1 = project(l1);
        l2 = project(l2);
        
        Line segment = new Line(l1, l2);
        // The direction (coefficientX, coefficientY) is the segment's normal, so this line is at
        // right angles to it. The constant is then reset so the line passes through point.
        Line perpendicular = new Line(new Point(0, 0), new Point(segment.coefficientY, segment.coefficientX));
        perpendicular.constant = -perpendicular.coefficientX * point.getLongitude() -
                                 perpendicular.coefficientY * point.getLatitude();

        // Find the intersection of the perpendicular.
        Point intersection = intersectLines(segment, perpendicular);
        // Points beyond either end are measured to the nearer endpoint, and points in range to
        // their foot on the line.
        switch (classifyPosition(l1, l2, intersection)) {
            case BeforeSegment:
                return distance(l1, point);
            case Perpendicular:
                return distance(intersection, point);
            case AfterSegment:
                return distance(l2, point);
            default:
                // Never reached, because every SegmentPosition value is handled above.
                throw new RuntimeException();
        }
    }

    @Override
    public Point intersection(Point a1, Point a2, Point b1, Point b2) {
        a1 = project(a1);
        a2 = project(a2);
        b1 = project(b1);
        b2 = project(b2);
        final Point intersection = intersectLines(new Line(a1, a2), new Line(b1, b2));
        if (intersection != null) {
            SegmentPosition a = classifyPosition(a1, a2, intersection);
            SegmentPosition b = classifyPosition(b1, b2, intersection);

            // Both ranges are inclusive, so segments touching at an endpoint intersect. Parallel
            // or collinear segments give null even when they overlap.
            if (a == SegmentPosition.Perpendicular && b == SegmentPosition.Perpendicular)
                return intersection;
        }
        return null;
    }

    @Override
    public Point destination(Point origin, double bearing, double distance) {
        distance = metersToDegrees(distance);

        origin = project(origin);
        // The bearing is measured clockwise from north: 0 moves north only, and pi/2 moves east
        // only.
        double x2 = origin.getLongitude() + Math.sin(bearing) * distance;
        double y2 = origin.getLatitude() + Math.cos(bearing) * distance;

        return new Point(y2, x2);
    }

    public Point intersectLines(Line l1, Line l2) {
        // Find the intersection of the two lines.
        double delta = l2.coefficientX * l1.coefficientY - l1.coefficientX * l2.coefficientY;
        if (delta != 0d) {
            double d1 = l2.constant;
            double d2 = l1.constant;
            // By Cramer's rule x2 is the latitude and y2 the longitude, matching Point(latitude,
            // longitude).
            double x2 = (l1.coefficientX * d1 - l2.coefficientX * d2) / delta;
            if (l1.coefficientX != 0) {
                double y2 = -(d2 + x2 * l1.coefficientY) / l1.coefficientX;
                return new Point(x2, y2);
            } else if (l2.coefficientX != 0) {
                double y2 = -(d1 + x2 * l2.coefficientY) / l2.coefficientX;
                return new Point(x2, y2);
            }
        }

        return null;
    }

    @Override
    public double distance(Point a, Point b) {
        a = project(a);
        b = project(b);
        double d = Math.sqrt(
            (b.getLongitude() - a.getLongitude()) * (b.getLongitude() - a.getLongitude()) +
            (b.getLatitude() - a.getLatitude()) * (b.getLatitude() - a.getLatitude()));
        // 40075000 / 360 is about 111319.4 meters per degree. A one-degree difference therefore
        // gives about 111319 m.
        return d * 40075000d / 360;
    }

    public static double metersToDegrees(final double meters) {
        // This is the inverse of the factor in distance(): 111319.4 m becomes 1 degree.
        return meters * 360 / 40075000;
    }

    /**
     * Projects a point; currently the identity.
     *
     * @param p the point to project.
     * @return the projected point.
     */
    public static Point project(Point p) {
        return p;
    }

    /**
     * A line in the plane: coefficientX * longitude + coefficientY * latitude + constant = 0.
     */
    private static class Line {
        double coefficientX;
        double coefficientY;
        double constant;

        /**
         * Construct a Line
         *
         * @param l1 a first coordinate on the line.
         * @param l2 a second coordinate on the line.
         */
        public Line(Point l1, Point l2) {
            double dy = l2.getLongitude() - l1.getLongitude();
            double dx = l2.getLatitude() - l1.getLatitude();

            // Equal longitudes give a north-south line, which has no finite slope. It is stored as
            // longitude = l1's longitude.
            if (dy == 0) {
                // Vertical line.
                coefficientX = 1d;
                coefficientY = 0;
                constant = -l1.getLongitude();
            } else {
                // Something non-vertical.
                coefficientX = -dx / dy;
                coefficientY = 1;
                constant = dx * l1.getLongitude() / dy - l1.getLatitude();
            }
        }
    }
}
