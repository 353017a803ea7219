/*
 * Wraps one location fix and extends the shared Location model with time, speed, bearing and
 * provider. The fix is copied from an Android Location or built from raw values. Calling update
 * with the previous fix fills in motion values derived from the pair: elapsed time, great-circle
 * distance, computed speed, acceleration and heading. Each of these stays at a sentinel until it
 * is computed. Acceleration only appears once the previous fix has itself been updated against its
 * own predecessor, so a chain of fixes yields it from the third fix on. The type field holds a
 * BounceResult label that callers set and read; nothing in this class changes it after
 * construction.
 */
package au.com.melmeren.point.net.engine.lufilter;

import android.os.Build;

import au.com.melmeren.model.geo.Location;
import au.com.melmeren.model.geo.Point;

public class FilteredLocation extends Location {

    private long time;
    private float speed;
    private String provider;
    private float bearing;
    private String source;

    /**
     * Derived values start at -1, meaning not yet computed. Acceleration uses -1000 instead,
     * because a real deceleration can be -1 m/s² and must not be read as unset.
     */
    private double distance = -1;
    private long timeDelta = -1;
    private double computedSpeed = -1;
    private double acceleration = -1000;
    private double heading = -1;

    private BounceResult type = BounceResult.Unknown;

    public FilteredLocation(android.location.Location androidLocation) {
        if (androidLocation == null) {
            throw new IllegalArgumentException("androidLocation cannot be null");
        }
        setTime(androidLocation.getTime());
        setPoint(new Point(androidLocation.getLatitude(), androidLocation.getLongitude()));
        setAltitude(androidLocation.getAltitude());
        setAccuracy(androidLocation.getAccuracy());

        // Vertical accuracy exists only from API 26 (O), and is copied only when the fix reports
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (androidLocation.hasVerticalAccuracy()) {
                setAltitudeAccuracy(androidLocation.getVerticalAccuracyMeters());
            }
        }

        // A fix that carries no speed or bearing gets -1, the same "unknown" marker the derived
        // fields use.
        setSpeed(androidLocation.hasSpeed() ? androidLocation.getSpeed() : -1);
        setBearing(androidLocation.hasBearing() ? androidLocation.getBearing() : -1);
        setProvider(androidLocation.getProvider());
    }

    /**
     * Builds a fix with no altitude data: altitude and altitude accuracy are 0, and speed and
     * bearing are -1 as unknown.
     */
    public FilteredLocation(long time, double latitude, double longitude, float accuracy,
                            String provider) {
        setTime(time);
        setPoint(new Point(latitude, longitude));
        setAltitude(0);
        setAccuracy(accuracy);
        setAltitudeAccuracy(0);
        setSpeed(-1);
        setBearing(-1);
        setProvider(provider);
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public String getSource() {
        return source;
    }

    void setSource(String source) {
        this.source = source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    long getTimeDelta() {
        return timeDelta;
    }

    double getDistance() {
        return distance;
    }

    double getComputedSpeed() {
        return computedSpeed;
    }

    double getAcceleration() {
        return acceleration;
    }

    double getHeading() {
        return heading;
    }

    private void setTimeDelta(long timeDelta) {
        this.timeDelta = timeDelta;
    }

    private void setDistance(double distance) {
        this.distance = distance;
    }

    private void setComputedSpeed(double computedSpeed) {
        this.computedSpeed = computedSpeed;
    }

    private void setAcceleration(double acceleration) {
        this.acceleration = acceleration;
    }

    private void setHeading(double heading) {
        this.heading = heading;
    }

    /**
     * Restores every derived value to its sentinel, so nothing from an earlier update survives a
     * new one.
     */
    void reset() {
        timeDelta = -1;
        distance = -1;
        computedSpeed = -1;
        acceleration = -1000;
        heading = -1;
    }

    /**
     * Derives motion from lastLocation to this fix. Example: fixes 2000 ms and 10 m apart give a
     * speed of 5 m/s; if lastLocation's computed speed was 3 m/s, acceleration is (5 - 3) / 2 = 1
     * m/s².
     */
    void update(FilteredLocation lastLocation) {
        reset();
        long td = getTime() - lastLocation.getTime();
        setTimeDelta(td);
        // Equal timestamps would divide by zero, so only timeDelta (0) is kept and every other
        // derived value stays at its sentinel.
        if (td == 0) {
            return;
        }
        double tdSeconds = (double) td / 1000.0F;
        double d = distanceTo(lastLocation);
        double s = d / tdSeconds;
        double a = -1000;
        // The previous fix has no computed speed when it was never updated or had a zero time
        // delta; acceleration then stays -1000.
        if (lastLocation.getComputedSpeed() != -1) {
            a = (s - lastLocation.getComputedSpeed()) / tdSeconds;
        }
        double h = -1;
        // Heading is left at -1 for short or slow moves, that is 0.3 m or less, or 1 m/s or less.
        if (d > 0.3 && s > 1) {
            h = bearingTo(lastLocation);
        }
        setDistance(d);
        setComputedSpeed(s);
        setAcceleration(a);
        setHeading(h);
    }

    public BounceResult getType() {
        return type;
    }

    public void setType(BounceResult type) {
        this.type = type;
    }

    /**
     * Haversine great-circle distance in metres on a sphere of mean radius 6,371,000 m. Example:
     * 0.001 degrees of latitude at equal longitude gives about 111.2 m. It is public and is also
     * used by update.
     */
    public double distanceTo(FilteredLocation lastLocation) {
        double earthRadius = 6371000;
        double lat1 = getPoint().getLatitude();
        double lat2 = lastLocation.getPoint().getLatitude();
        double lng1 = getPoint().getLongitude();
        double lng2 = lastLocation.getPoint().getLongitude();
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double sindLat = Math.sin(dLat / 2.0F);
        double sindLng = Math.sin(dLng / 2.0F);
        double a = sindLat * sindLat + Math.cos(p1) * Math.cos(p2) * sindLng * sindLng;
        return 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0F - a)) * earthRadius;
    }

    /**
     * Initial bearing in degrees from lastLocation toward this fix, so it points along the
     * direction of travel. atan2 returns -180 to 180, and negative values are shifted to give 0 to
     * 360.
     */
    private double bearingTo(FilteredLocation lastLocation) {
        double lat2 = Math.toRadians(lastLocation.getPoint().getLatitude());
        double lon2 = Math.toRadians(lastLocation.getPoint().getLongitude());
        double lat1 = Math.toRadians(getPoint().getLatitude());
        double lon1 = Math.toRadians(getPoint().getLongitude());
        double dlon = lon1 - lon2;
        double bearing = Math.atan2(Math.sin(dlon) * Math.cos(lat1),
                Math.cos(lat2) * Math.sin(lat1) - Math.sin(lat2) * Math.cos(lat1) * Math.cos(dlon));
        bearing = Math.toDegrees(bearing);
        if (bearing < 0) {
            bearing += 360;
        }
        return bearing;
    }
}
