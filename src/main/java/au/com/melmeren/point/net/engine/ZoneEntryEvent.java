/*
 * Immutable value that bundles the fence, zone and location of a check-in with the zone's
 * check-out flag; it is Serializable so it can be put in the broadcast extra.
 */
package au.com.melmeren.point.net.engine;

import java.io.Serializable;

/**
 * A check-in to a fence, broadcast to the app in the "zoneEntry" extra.
 */
public class ZoneEntryEvent implements Serializable {
    /**
     * A fixed serialVersionUID keeps events that were already serialized readable for as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final FenceInfo fenceInfo;
    private final ZoneInfo zoneInfo;
    private final LocationInfo locationInfo;
    private final boolean checkOut;

    public ZoneEntryEvent(FenceInfo fenceInfo, ZoneInfo zoneInfo, LocationInfo locationInfo, boolean checkOut) {
        this.fenceInfo = fenceInfo;
        this.zoneInfo = zoneInfo;
        this.locationInfo = locationInfo;
        this.checkOut = checkOut;
    }

    public FenceInfo getFenceInfo() {
        return fenceInfo;
    }

    public ZoneInfo getZoneInfo() {
        return zoneInfo;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * @return true when the zone will also report the check-out
     */
    public boolean isCheckOut() {
        return checkOut;
    }

    @Override
    public String toString() {
        // Each part is printed through its own toString, so the text nests the fence, zone and
        // location descriptions.
        return "ZoneEntryEvent{fence=" + fenceInfo + ", zone=" + zoneInfo + ", location=" + locationInfo
                + ", checkOut=" + checkOut + "}";
    }
}
