package au.com.melmeren.process.geo.functions;

import au.com.melmeren.lang.Holder;
import au.com.melmeren.model.geo.Point;

import java.util.List;

/**
 * Core Geometry algorithms.
 */
public abstract class GeoFunction {
    enum SegmentPosition {BeforeSegment, Perpendicular, AfterSegment}

    /**
     * Visits all segments in a list of Points.
     *
     * @param points  the list of Points comprising the segments to visit.
     * @param visit   the Visitor to invoke on each segment; it may stop the visit by setting its flag to true.
     * @param polygon whether to also visit the closing segment from the last Point back to the first.
     */
    public void visitSegments(List<Point> points, SegmentVisitor visit, boolean polygon) {
        Point prior = null;
        Point first = null;
        // One flag is shared by every visit and starts false, so a stop set in any segment ends
        // the whole walk.
        Holder<Boolean> stop = new Holder<>(Boolean.FALSE);
        for (Point p : points) {
            // The first point only starts the chain. Each later point is visited as the segment
            // (prior, p), so n points give n - 1 segments.
            if (first == null)
                first = p;
            else
                visit.visit(prior, p, stop);
            if (stop.get()) {
                prior = p;
                break;
            }
            prior = p;
        }

        // The closing segment is skipped when the visitor stopped early or the list was empty. A
        // single point with polygon set visits a zero-length segment from that point to itself.
        if (polygon && first != null && prior != null && !stop.get()) {
            visit.visit(prior, first, stop);
        }
    }

    /**
     * Calculate the distance between two Points in meters.
     *
     * @param p1 the first Point.
     * @param p2 the second Point.
     * @return the distance between two points in meters.
     */
    public abstract double distance(Point p1, Point p2);

    /**
     * Calculate the distance between a Point and a line in meters.
     *
     * @param point the Point to measure from.
     * @param l1    the first coordinate on the line.
     * @param l2    the second coordinate on the line.
     * @return the distance in meters between the Point and the line.
     */
    public abstract double distanceToSegment(Point point, Point l1, Point l2);

    /**
     * Calculate the destination given origin, a bearing and a distance.
     *
     * @param point    the origin.
     * @param theta    the bearing in radians.
     * @param distance the distance in meters.
     * @return the destination Point.
     */
    public abstract Point destination(Point point, double theta, double distance);

    /**
     * Calculate the intersection of two segments.
     *
     * @param p1 the first point of the first segment.
     * @param p2 the second point of the first segment.
     * @param l1 the first point of the second segment.
     * @param l2 the second point of the second segment.
     * @return the point where the segment p1-p2 intersects the segment l1-l2, or null if they do not intersect.
     */
    public abstract Point intersection(Point p1, Point p2, Point l1, Point l2);

    // Receives each segment in list order, and may set stop to end the walk.
    public interface SegmentVisitor {
        /**
         * Visit a segment.
         *
         * @param p1   a Point.
         * @param p2   another Point
         * @param stop set to true to stop visiting further segments.
         */
        void visit(Point p1, Point p2, Holder<Boolean> stop);
    }
}
