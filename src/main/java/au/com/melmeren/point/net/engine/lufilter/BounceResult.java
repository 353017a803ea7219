package au.com.melmeren.point.net.engine.lufilter;

/**
 * The update filter's verdict on a fix.
 */
public enum BounceResult {
    /** Not judged, or judged a plausible move. */
    Unknown,
    /** A jump no device could make from the last good fix; the fix is dropped. */
    HighAccuracyBounce
}
