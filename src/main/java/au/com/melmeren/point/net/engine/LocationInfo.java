/*
 * An immutable, serializable snapshot of a position, built from raw values or copied field by
 * field from a FilteredLocation; the getters hand the stored values back unchanged.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.point.net.engine.lufilter.FilteredLocation;

import java.io.Serializable;

/**
 * A position as the app sees it. Speed and bearing are -1 when unknown.
 */
public class LocationInfo implements Serializable {
    /**
     * A fixed UID keeps serialized forms readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private final double latitude;
    private final double longitude;
    private final float speed;
    private final float bearing;
    private final long time;

    /**
     * Values are stored as given, with no range check, so the -1 for an unknown speed or bearing
     * must come from the caller.
     */
    public LocationInfo(double latitude, double longitude, float speed, float bearing, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.bearing = bearing;
        this.time = time;
    }

    /**
     * Reads the point twice and the other fields once; a FilteredLocation with no point makes this
     * throw a NullPointerException.
     */
    public LocationInfo(FilteredLocation location) {
        this(location.getPoint().getLatitude(), location.getPoint().getLongitude(),
                location.getSpeed(), location.getBearing(), location.getTime());
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBearing() {
        return bearing;
    }

    /**
     * @return the time of the fix, in epoch milliseconds
     */
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Speed and bearing are left out of this text.
        return "LocationInfo{latitude=" + latitude + ", longitude=" + longitude + ", time=" + time + "}";
    }
}
