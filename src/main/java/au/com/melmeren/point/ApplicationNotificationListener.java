package au.com.melmeren.point;

import java.util.Map;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.point.net.engine.BeaconInfo;
import au.com.melmeren.point.net.engine.FenceInfo;
import au.com.melmeren.point.net.engine.LocationInfo;
import au.com.melmeren.point.net.engine.ZoneInfo;

/**
 * Receives the check-ins and check-outs of the app's zones.
 */
public interface ApplicationNotificationListener {
    /**
     * The device checked into a zone through one of its fences.
     *
     * @param customData the custom data of the zone's notification action
     * @param isCheckOut true when the zone also reports the check-out
     */
    void onCheckIntoFence(FenceInfo fenceInfo, ZoneInfo zoneInfo, LocationInfo location,
                          Map<String, String> customData, boolean isCheckOut);

    /**
     * The device checked into a zone through one of its beacons.
     *
     * @param proximity how near the beacon the check-in happened
     */
    void onCheckIntoBeacon(BeaconInfo beaconInfo, ZoneInfo zoneInfo, LocationInfo location,
                           Proximity proximity, Map<String, String> customData, boolean isCheckOut);

    /**
     * The device left a zone it checked into through a fence.
     *
     * @param dwellTime minutes spent in the zone
     */
    void onCheckedOutFromFence(FenceInfo fenceInfo, ZoneInfo zoneInfo, int dwellTime,
                               Map<String, String> customData);

    /**
     * The device lost a beacon it checked into.
     *
     * @param dwellTime minutes spent in the zone
     */
    void onCheckedOutFromBeacon(BeaconInfo beaconInfo, ZoneInfo zoneInfo, int dwellTime,
                                Map<String, String> customData);
}
