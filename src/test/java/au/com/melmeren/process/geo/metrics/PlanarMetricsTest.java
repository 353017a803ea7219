/*
 * Checks distanceBetweenBoxes: zero for a box that encloses or crosses the reference box, and the
 * straight gap for a box beside it.
 */
package au.com.melmeren.process.geo.metrics;

import au.com.melmeren.model.geo.BoundingBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PlanarMetricsTest {
    private final PlanarMetrics metrics = new PlanarMetrics();
    // lat 0..0.001, lon 0..0.001 (north, east, south, west)
    private final BoundingBox box = new BoundingBox(0.001, 0.001, 0, 0);

    @Test
    public void overlappingBoxesAreAtZeroAndApartOnesAtTheirGap() {
        BoundingBox enclosing = new BoundingBox(0.002, 0.002, -0.001, -0.001);
        // It spans longitude 0.0003 to 0.0007 and more than the reference's latitude, so it cuts
        // across the box.
        BoundingBox crossing = new BoundingBox(0.002, 0.0007, -0.001, 0.0003);
        assertEquals(0d, metrics.distanceBetweenBoxes(box, enclosing), 0d);
        assertEquals(0d, metrics.distanceBetweenBoxes(box, crossing), 0d);

        // Taller and 0.001 degrees of longitude east, about 111.3 m at the equator: no corner of
        // it is nearest, the box's own east corners are.
        BoundingBox tallerEast = new BoundingBox(0.002, 0.003, -0.001, 0.002);
        // Its latitude span covers the box's, so the gap is longitude only: 0.001 × 40075000 / 360
        // ≈ 111.32 m.
        assertEquals(111.3, metrics.distanceBetweenBoxes(box, tallerEast), 0.1);
    }
}
