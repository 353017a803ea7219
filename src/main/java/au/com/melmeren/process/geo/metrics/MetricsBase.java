/*
 * Answers distance, intersection and containment between any pair of geometries by dispatching on
 * their types. Circles are reduced to a centre and a radius first, points are measured directly,
 * and every other shape is handled through its vertex list and its segments. The GeoFunction
 * supplies the point, segment and crossing measures, and subclasses supply point-in-polygon and
 * the box distances. distance, intersects and contains call one another, so a change to one case
 * can shift the others.
 */
package au.com.melmeren.process.geo.metrics;

import au.com.melmeren.model.geo.BoundingBox;
import au.com.melmeren.model.geo.Circle;
import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.model.geo.Point;
import au.com.melmeren.model.geo.Polygon;
import au.com.melmeren.model.geo.Polygonal;
import au.com.melmeren.model.geo.LineString;
import au.com.melmeren.process.geo.functions.GeoFunction;

import java.util.Collections;
import java.util.List;

/**
 * Distance, containment and intersection between any two geometries, built on a {@link GeoFunction}.
 * A Circle stands for its whole disc, a Polygon or BoundingBox for its whole area, and a LineString
 * for its path. Distances are in metres.
 */
public abstract class MetricsBase<T extends GeoFunction> {
    protected final T geoFunction;

    protected MetricsBase(T geoFunction) {
        this.geoFunction = geoFunction;
    }

    public abstract double distanceToBox(Point p, BoundingBox box);

    /**
     * @return true when the polygonal geometry o encloses the point pt.
     */
    public abstract boolean contains(Point pt, Polygonal o);

    public abstract double distanceToBox(BoundingBox box, Point p);

    public abstract double distanceBetweenBoxes(BoundingBox box1, BoundingBox box2);

    /**
     * True when the point lies inside the box or on its edge.
     */
    public boolean boxContains(BoundingBox box, Point p) {
        // All four sides count as inside: with a south-west corner of (-38, 144) and a north-east
        // corner of (-37, 145), the point (-37, 144.5) on the north edge is inside.
        Point sw = box.getSouthWest();
        Point ne = box.getNorthEast();
        return p.getLatitude() >= sw.getLatitude() && p.getLatitude() <= ne.getLatitude()
                && p.getLongitude() >= sw.getLongitude() && p.getLongitude() <= ne.getLongitude();
    }

    /**
     * The gap between two geometries, 0 when they touch or overlap.
     */
    public double distance(Geometry a, Geometry b) {
        if (a instanceof Circle) {
            Circle c = (Circle) a;
            // Measures from the centre and subtracts the radius, never going below 0. A centre 120
            // m from a polygon with radius 50 gives 70. Two circles 300 m apart with radii 100 and
            // 50 give 150, since each radius is removed in turn through the swap below.
            return Math.max(0d, distance(c.getCenter(), b) - c.getRadius());
        }
        // Swapping the arguments lets the circle case above handle a circle on either side.
        if (b instanceof Circle)
            return distance(b, a);
        if (a instanceof Point)
            return distanceFrom((Point) a, b);
        if (b instanceof Point)
            return distanceFrom((Point) b, a);
        // Overlapping or nested shapes return here, so the vertex scan below only ever sees shapes
        // that are apart.
        if (intersects(a, b))
            return 0d;
        // Shapes that are apart are nearest at a vertex of one of them.
        double dist = Double.POSITIVE_INFINITY;
        for (Point v : vertices(a))
            dist = Math.min(dist, distanceFrom(v, b));
        for (Point v : vertices(b))
            dist = Math.min(dist, distanceFrom(v, a));
        return dist;
    }

    /**
     * The same gap as {@link #distance(Geometry, Geometry)}.
     */
    public double distanceBetween(Geometry a, Geometry b) {
        return distance(a, b);
    }

    /**
     * True when the two geometries share at least one point.
     */
    public boolean intersects(Geometry a, Geometry b) {
        if (a instanceof Circle) {
            Circle c = (Circle) a;
            // Touching counts as intersecting: a centre exactly one radius away from the other
            // geometry intersects it.
            return distance(c.getCenter(), b) <= c.getRadius();
        }
        if (b instanceof Circle)
            return intersects(b, a);
        if (a instanceof Point)
            return distanceFrom((Point) a, b) == 0d;
        if (b instanceof Point)
            return distanceFrom((Point) b, a) == 0d;
        // Edge crossings alone miss nesting: a small square wholly inside a large polygon crosses
        // no edge, but the large polygon holds one of its vertices. Only boxes and polygons can
        // hold a vertex, so two line strings meet only where their segments cross.
        return edgesCross(a, b) || holdsVertexOf(a, b) || holdsVertexOf(b, a);
    }

    /**
     * True when the container's area holds the whole of the contained geometry. A Point or a
     * LineString has no area and contains nothing.
     */
    public boolean contains(Geometry container, Geometry contained) {
        if (container instanceof Circle) {
            Circle c = (Circle) container;
            if (contained instanceof Circle) {
                Circle o = (Circle) contained;
                // The far side of the inner circle lies at the centre gap plus its radius. With an
                // outer radius of 100, an inner radius of 30 and centres 60 apart, that gives 90,
                // which fits.
                return geoFunction.distance(c.getCenter(), o.getCenter()) + o.getRadius() <= c.getRadius();
            }
            for (Point v : vertices(contained)) {
                if (geoFunction.distance(c.getCenter(), v) > c.getRadius())
                    return false;
            }
            return true;
        }
        // Points, line strings and any other type count as having no area here.
        if (!(container instanceof Polygon || container instanceof BoundingBox))
            return false;
        if (contained instanceof Circle) {
            Circle o = (Circle) contained;
            // The centre must lie inside, and the edges, walked as a closed list, must all be at
            // least one radius away. A 40 m circle whose nearest edge is 55 m off fits.
            return holds(container, o.getCenter())
                    && distanceToEdges(o.getCenter(), vertices(container), true) >= o.getRadius();
        }
        for (Point v : vertices(contained)) {
            if (!holds(container, v))
                return false;
        }
        // A box is convex; an edge of a polygon may still cut across the shape between its vertices.
        return container instanceof BoundingBox || !edgesCross(container, contained);
    }

    private double distanceFrom(Point p, Geometry g) {
        if (g instanceof Point)
            return geoFunction.distance(p, (Point) g);
        if (g instanceof Circle)
            return distance(g, p);
        if (g instanceof BoundingBox)
            return distanceToBox(p, (BoundingBox) g);
        // A point inside a polygon is 0 from it. Otherwise the nearest vertex or segment is
        // measured, with closed passed for polygons only.
        if (g instanceof Polygon && contains(p, (Polygonal) g))
            return 0d;
        return distanceToEdges(p, vertices(g), g instanceof Polygon);
    }

    private double distanceToEdges(final Point p, List<Point> vertices, boolean closed) {
        // A one-element array lets the lambda update the minimum. Vertices are measured as well as
        // segments, and an empty list leaves positive infinity.
        final double[] min = {Double.POSITIVE_INFINITY};
        for (Point v : vertices)
            min[0] = Math.min(min[0], geoFunction.distance(p, v));
        geoFunction.visitSegments(vertices,
                (p1, p2, stop) -> min[0] = Math.min(min[0], geoFunction.distanceToSegment(p, p1, p2)), closed);
        return min[0];
    }

    private boolean edgesCross(Geometry a, Geometry b) {
        final List<Point> verticesB = vertices(b);
        final boolean closedB = isClosed(b);
        final boolean[] hit = {false};
        // Tests every segment of a against every segment of b. A non-null intersection sets the
        // flag and stops the inner walk, and stopA, set after each inner walk, ends the outer walk
        // at the first hit.
        geoFunction.visitSegments(vertices(a), (a1, a2, stopA) -> {
            geoFunction.visitSegments(verticesB, (b1, b2, stopB) -> {
                if (geoFunction.intersection(a1, a2, b1, b2) != null) {
                    hit[0] = true;
                    stopB.set(true);
                }
            }, closedB);
            stopA.set(hit[0]);
        }, isClosed(a));
        return hit[0];
    }

    private boolean holdsVertexOf(Geometry area, Geometry shape) {
        // Stops at the first vertex that is held; a shape with no vertices never counts as held.
        for (Point v : vertices(shape)) {
            if (holds(area, v))
                return true;
        }
        return false;
    }

    private boolean holds(Geometry area, Point p) {
        if (area instanceof BoundingBox)
            return boxContains((BoundingBox) area, p);
        return area instanceof Polygon && contains(p, (Polygonal) area);
    }

    private static boolean isClosed(Geometry g) {
        return g instanceof Polygon || g instanceof BoundingBox;
    }

    private static List<Point> vertices(Geometry g) {
        if (g instanceof Point)
            return Collections.singletonList((Point) g);
        if (g instanceof Polygon)
            return ((Polygon) g).getVertices();
        if (g instanceof LineString)
            return ((LineString) g).getVertices();
        if (g instanceof BoundingBox)
            return ((BoundingBox) g).getVertices();
        // Circles land here with no vertices, which is why every public method handles circles
        // before any vertex-based step.
        return Collections.emptyList();
    }
}
