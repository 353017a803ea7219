/*
 * Builds a GeometryIndex over an L-shaped polygon, a 50 m circle, a box and a line, then checks
 * point and path hits, containment of accuracy circles, nearest search and filtering. Points are
 * latitude then longitude. The distance check uses 40075000 / 360 m per degree, about 111.3 m,
 * which the worked distances below also use.
 */
package au.com.melmeren.process.geo.collection;

import au.com.melmeren.model.geo.BoundingBox;
import au.com.melmeren.model.geo.Circle;
import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.model.geo.LineString;
import au.com.melmeren.model.geo.Point;
import au.com.melmeren.model.geo.Polygon;
import au.com.melmeren.process.geo.metrics.PlanarMetrics;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Fence hits as the zone engine queries its indices: the fix's point, the path from the previous
 * fix, and the accuracy circle that a low accuracy fence must hold.
 */
public class GeometryIndexTest {
    // An L-shape: lat 0..0.002, lon 0..0.002 less its north-east quarter.
    private final Polygon lShape = new Polygon(Arrays.asList(new Point(0, 0), new Point(0.002, 0),
            new Point(0.002, 0.001), new Point(0.001, 0.001), new Point(0.001, 0.002), new Point(0, 0.002)));
    /**
     * Radius 50 m around latitude 0, longitude 0.010.
     */
    private final Circle circle = new Circle(new Point(0, 0.010), 50.0);
    /**
     * Arguments are north, east, south and west, so the box spans 0.004 to 0.006 in both latitude
     * and longitude.
     */
    private final BoundingBox box = new BoundingBox(0.006, 0.006, 0.004, 0.004);
    /**
     * An east-west segment at latitude 0.010, from longitude 0 to 0.002.
     */
    private final LineString road = new LineString(new Point(0.010, 0), new Point(0.010, 0.002));

    private GeometryIndex<Geometry> index(Geometry... fences) {
        GeometryIndex<Geometry> index = new GeometryIndex<Geometry>(new PlanarMetrics());
        for (Geometry g : fences)
            index.add(g);
        return index;
    }

    private static Set<Geometry> set(Geometry... g) {
        return new HashSet<Geometry>(Arrays.asList(g));
    }

    private static Set<Geometry> hits(Collection<Geometry> found) {
        // The find methods return null when nothing matches, so null becomes an empty set.
        return found == null ? set() : new HashSet<Geometry>(found);
    }

    @Test
    public void pointHitsTheFenceItIsIn() {
        GeometryIndex<Geometry> high = index(lShape, circle, box, road);
        assertEquals(set(lShape), hits(high.findIntersecting(new Point(0.0015, 0.0005))));
        assertEquals(set(box), hits(high.findIntersecting(new Point(0.005, 0.005))));
        // 0.0002 degrees north and 0.0001 east of the centre is about 25 m away, inside the 50 m
        // radius.
        assertEquals(set(circle), hits(high.findIntersecting(new Point(0.0002, 0.0101))));
        // The notch of the L lies inside its bounding box but outside the polygon.
        assertNull(high.findIntersecting(new Point(0.0015, 0.0015)));
    }

    @Test
    public void pathHitsFencesCrossedBetweenFixes() {
        GeometryIndex<Geometry> high = index(lShape, circle, box, road);
        // Both ends of each path lie outside every fence.
        assertEquals(set(circle), hits(high.findIntersecting(new LineString(new Point(0, 0.009), new Point(0, 0.011)))));
        assertEquals(set(road), hits(high.findIntersecting(new LineString(new Point(0.009, 0.001), new Point(0.011, 0.001)))));
        // The diagonal starts west of the L, crosses into it, and later passes through the box
        // before ending beyond its north-east corner.
        assertEquals(set(lShape, box), hits(high.findIntersecting(
                new LineString(new Point(0.0005, -0.001), new Point(0.0065, 0.0065)))));
        // Latitude 0.003 lies north of the L, which stops at 0.002, and south of the box, which
        // starts at 0.004.
        assertNull(high.findIntersecting(new LineString(new Point(0.003, 0), new Point(0.003, 0.003))));
    }

    @Test
    public void lowFenceMustHoldTheWholeAccuracyCircle() {
        GeometryIndex<Geometry> low = index(lShape, circle, box);
        // From the box centre each edge is 0.001 degrees, about 111 m, away, so a 50 m circle
        // fits.
        assertEquals(set(box), hits(low.findContaining(new Circle(new Point(0.005, 0.005), 50.0))));
        // The centre is about 11 m off the fence's centre, and 11 + 30 = 41 m stays within the
        // fence's 50 m.
        assertEquals(set(circle), hits(low.findContaining(new Circle(new Point(0, 0.0101), 30.0))));
        // 11 m from the box's east edge: the circle reaches out of it.
        assertEquals(set(), hits(low.findContaining(new Circle(new Point(0.005, 0.0059), 50.0))));
        // 0.0005 degrees, about 56 m, from the L's south and west edges, so the 20 m circle is
        // held.
        assertEquals(set(lShape), hits(low.findContaining(new Circle(new Point(0.0005, 0.0005), 20.0))));
    }

    @Test
    public void filterSkipsRejectedFencesAndNearestGivesTheGap() {
        GeometryIndex<Geometry> high = index(lShape, circle, box, road);
        // The fix at latitude 0.005, longitude 0.008 has a 10 m radius; it lies within the box's
        // latitude band, 0.002 degrees east of its east edge.
        Circle fix = new Circle(new Point(0.005, 0.008), 10.0);
        Geometry nearest = high.nearest(fix);
        assertSame(box, nearest);
        // 0.002 degrees east of the box, less the fix's radius.
        assertEquals(0.002 * 40075000 / 360 - 10, new PlanarMetrics().distanceBetween(fix, nearest), 0.01);

        // The predicate hides the box from both searches. The point inside it then hits nothing,
        // and nearest moves on to the circle, whose centre is about 0.0054 degrees away against
        // over 0.007 for the L and the road.
        high.setFilter(g -> g != box);
        assertNull(high.findIntersecting(new Point(0.005, 0.005)));
        assertSame(circle, high.nearest(fix));
    }
}
