/*
 * A lazily built process singleton that keeps the newest fix for polling and forwards each fix
 * straight to VirtualSpeedSensor, on the caller's thread.
 */
package au.com.melmeren.point.net.engine;

import android.location.Location;

/**
 * Hands each accepted fix to the parts of the SDK that need the latest position outside the
 * listener chain: the virtual speed sensor, and the beacon scanner, which reports its readings
 * with the last fix.
 */
public final class LocationBroadcaster {
    private static LocationBroadcaster instance;

    /**
     * Volatile, so a fix stored by the broadcasting thread is seen by readers on other threads
     * without a lock.
     */
    private volatile Location lastLocation;

    private LocationBroadcaster() {
    }

    /**
     * Synchronized so two first callers cannot build two instances.
     */
    public static synchronized LocationBroadcaster getInstance() {
        if (instance == null) {
            instance = new LocationBroadcaster();
        }
        return instance;
    }

    public void broadcastLocation(Location location) {
        lastLocation = location;
        VirtualSpeedSensor.getInstance().onLocation(location);
    }

    /**
     * @return the last fix broadcast, or null before the first
     */
    public Location getLastLocation() {
        return lastLocation;
    }
}
