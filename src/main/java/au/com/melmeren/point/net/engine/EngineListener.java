/*
 * A single-method interface, so a lambda or method reference can take the fixes.
 */
package au.com.melmeren.point.net.engine;

import android.location.Location;

/**
 * Receives every location fix the location update manager accepts.
 */
public interface EngineListener {
    void onLocationChanged(Location location);
}
