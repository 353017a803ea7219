/*
 * Planar distance and containment tests for points, polygons and bounding boxes, with distances
 * taken from a SphericalGeoFunction that treats longitude and latitude as flat x and y.
 * Point-to-box distance is zero inside the box, else the least distance to its four edges;
 * box-to-box distance reuses it corner by corner. Polygon containment first checks the polygon's
 * bounding box, then casts a ray.
 */
package au.com.melmeren.process.geo.metrics;

import au.com.melmeren.model.geo.BoundingBox;
import au.com.melmeren.model.geo.LineString;
import au.com.melmeren.model.geo.Point;
import au.com.melmeren.model.geo.Polygon;
import au.com.melmeren.model.geo.Polygonal;
import au.com.melmeren.process.geo.bounder.BoundingBoxer;
import au.com.melmeren.process.geo.functions.SphericalGeoFunction;

import java.util.List;

/**
 * An implementation of the {@link MetricsBase} that treats coordinates as Cartesian, on a plane.
 */
public final class PlanarMetrics extends MetricsBase<SphericalGeoFunction> {
    public PlanarMetrics () {
        super(new SphericalGeoFunction());
    }

    @Override
    public double distanceToBox(Point p, BoundingBox box) {
        // From inside the box every edge distance is positive, so zero must be returned before the
        // edge search.
        if (boxContains(box, p))
            return 0d;
        final Point nw = box.getNorthWest();
        final Point ne = box.getNorthEast();
        final Point sw = box.getSouthWest();
        final Point se = box.getSouthEast();

        // Walks the edges nw, ne, se, sw and keeps the smallest distance.
        double dist = geoFunction.distanceToSegment(p, nw, ne);
        double t;
        if ((t = geoFunction.distanceToSegment(p, ne, se)) < dist)
            dist = t;
        if ((t = geoFunction.distanceToSegment(p, se, sw)) < dist)
            dist = t;
        if ((t = geoFunction.distanceToSegment(p, sw, nw)) < dist)
            dist = t;

        return dist;
    }

    @Override
    public boolean contains(Point pt, Polygonal o) {
        // Ray casting: toggles for each polygon edge crossed by a ray from the point.
        if (o instanceof LineString)
            return false;

        if (o instanceof Polygon) {
            final Polygon p = (Polygon) o;
            // Points outside the bounding box are rejected before the per-edge loop.
            final BoundingBox box = BoundingBoxer.of(geoFunction).boundingBox(p);
            if (boxContains(box, pt)) {
                final List<Point> x = p.getVertices();
                final int npol = x.size();
                final double tx = pt.getLongitude();
                final double ty = pt.getLatitude();
                boolean intersect = false;
                // j trails i by one, starting at the last vertex, so the pairs cover every edge
                // including the closing one.
                for (int i = 0, j = npol - 1; i < npol; j = i++) {
                    Point pi = SphericalGeoFunction.project(x.get(i));
                    Point pj = SphericalGeoFunction.project(x.get(j));
                    // An edge toggles only if it straddles the point's latitude, which also keeps
                    // the divisor non-zero, and crosses that latitude at or east of the point.
                    // Example: edge lon 0 from lat 0 to 10, point lon -1 lat 5: crossing lon 0 >=
                    // -1, so it toggles.
                    if (((pi.getLatitude() >= ty) != (pj.getLatitude() >= ty)) &&
                        (tx <= (pj.getLongitude() - pi.getLongitude()) * (ty - pi.getLatitude()) / (pj.getLatitude()
                                                                                                    - pi.getLatitude()
                        ) + pi.getLongitude()))
                        intersect = !intersect;
                }
                // An odd number of crossings means inside.
                return intersect;
            }
        }
        // Line strings, other Polygonal types and points outside the box all count as not
        // contained.
        return false;
    }

    @Override
    public double distanceToBox(BoundingBox box, Point p) {
        return distanceToBox(p, box);
    }

    @Override
    public double distanceBetweenBoxes(BoundingBox box1, BoundingBox box2) {
        // Boxes that overlap, even with no corner inside the other, are at distance zero.
        if (intersects(box1, box2))
            return 0d;
        // Apart, the result is the minimum distance from a corner of either box to the other. NaN
        // survives only if the boxes have no vertices.
        double dist = Double.NaN;
        boolean first = true;
        for (Point p : box2.getVertices()) {
            // Corners of box2 are measured against box1, then corners of box1 against box2, so the
            // nearest corner on either side is found.
            double pd = distanceToBox(box1, p);
            if (first) {
                first = false;
                dist = pd;
            } else if (pd < dist)
                dist = pd;
        }
        for (Point p : box1.getVertices())
            dist = Math.min(dist, distanceToBox(box2, p));
        assert !Double.isNaN(dist);
        return dist;
    }
}
