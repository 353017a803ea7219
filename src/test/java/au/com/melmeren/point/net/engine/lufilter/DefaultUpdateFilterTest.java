/*
 * Feeds fixes one second apart into a single DefaultUpdateFilter and checks the bounce type it
 * assigns, so each call's result depends on every earlier fix.
 */
package au.com.melmeren.point.net.engine.lufilter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DefaultUpdateFilterTest {
    private final DefaultUpdateFilter filter = new DefaultUpdateFilter();

    /**
     * Longitude, 5 m accuracy and the "gps" provider are fixed; seconds become milliseconds of fix
     * time, and the type set by filter is returned.
     */
    private BounceResult fix(long seconds, double latitude) {
        FilteredLocation location = new FilteredLocation(seconds * 1000, latitude, 151.2, 5f, "gps");
        filter.filter(location);
        return location.getType();
    }

    @Test
    public void jumpNoDeviceCanMakeBouncesUntilItPersists() {
        assertEquals(BounceResult.Unknown, fix(0, -33.8700));
        assertEquals(BounceResult.Unknown, fix(1, -33.8701));   // 11 m in 1 s
        assertEquals(BounceResult.HighAccuracyBounce, fix(2, -33.8801));   // 1.1 km in 1 s
        // The reference stays at the last good fix.
        assertEquals(BounceResult.Unknown, fix(3, -33.8702));
        // The jumped-to spot bounces MAX_BOUNCES times in a row and is accepted on the next fix.
        for (int i = 0; i < DefaultUpdateFilter.MAX_BOUNCES; i++)
            assertEquals(BounceResult.HighAccuracyBounce, fix(4 + i, -33.9000));
        assertEquals(BounceResult.Unknown, fix(4 + DefaultUpdateFilter.MAX_BOUNCES, -33.9000));
    }
}
