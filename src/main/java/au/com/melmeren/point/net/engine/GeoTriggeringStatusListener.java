/*
 * Callback that reports the result of a geo-triggering request as a BDError.
 */
package au.com.melmeren.point.net.engine;

public interface GeoTriggeringStatusListener {
    void onGeoTriggeringResult(BDError error);
}
