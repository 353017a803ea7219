/*
 * Int constants only, with a private constructor so the class is never instantiated.
 */
package au.com.melmeren.point.net.engine;

/**
 * The timers of the location update manager, in the order of PointJobScheduler's slots. Each code
 * is the value of the "location_service_code" extra and the request code of its alarm, so the
 * alarms do not replace one another.
 */
final class LocationServiceCodes {
    /**
     * Each code must stay distinct and never be -1, the value the receiver reads when the extra is
     * missing.
     */
    static final int LOCATION_RESUME = 1;
    static final int GPS_STOP = 2;
    static final int STARVATION_CHECK = 3;

    private LocationServiceCodes() {
    }
}
