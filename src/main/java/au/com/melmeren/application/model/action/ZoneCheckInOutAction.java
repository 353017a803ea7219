/*
 * Holds what a check-in or check-out of one zone needs: the zone's id and name, the check-out flag
 * and the suppression time. Actions compare equal only when all four fields match.
 */
package au.com.melmeren.application.model.action;

import au.com.melmeren.ruleEngine.model.action.Action;

import java.util.Objects;

/**
 * Checks the device into a zone, and out again later when checkOut is set. After a check-in the
 * zone is not triggered again for suppressionSeconds.
 */
public class ZoneCheckInOutAction extends Action {
    private String zoneId;
    private String zoneName;
    private boolean checkOut;
    private long suppressionSeconds;

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public boolean isCheckOut() {
        return checkOut;
    }

    public void setCheckOut(boolean checkOut) {
        this.checkOut = checkOut;
    }

    public long getSuppressionSeconds() {
        return suppressionSeconds;
    }

    public void setSuppressionSeconds(long suppressionSeconds) {
        this.suppressionSeconds = suppressionSeconds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ZoneCheckInOutAction))
            return false;
        ZoneCheckInOutAction that = (ZoneCheckInOutAction) o;
        // All four fields must match, so a check-in and a check-out of the same zone differ, as do
        // two with different suppression times; Action's own state is not compared.
        return checkOut == that.checkOut && suppressionSeconds == that.suppressionSeconds
                && Objects.equals(zoneId, that.zoneId) && Objects.equals(zoneName, that.zoneName);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal actions always hash alike.
        return Objects.hash(zoneId, zoneName, checkOut, suppressionSeconds);
    }
}
