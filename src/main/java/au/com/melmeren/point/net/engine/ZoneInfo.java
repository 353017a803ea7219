/*
 * Describes one zone to the app. The ID, name and check-out flag are fixed at construction, while
 * package code adds fences and beacons and flips the enabled flag, and outside code sets the
 * custom data. Equality and hashing use only the zone ID, so a zone keeps its place in a hash set
 * however its lists, flag or data change.
 */
package au.com.melmeren.point.net.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A zone of the downloaded rules as the app sees it: its id and name, whether it checks out, its
 * fences and beacons, whether it is enabled, and the custom data of its last trigger. Zones are
 * equal when their ids are.
 */
public class ZoneInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String zoneId;
    private final String zoneName;
    private final boolean checkOut;
    private final ArrayList<FenceInfo> fences = new ArrayList<>();
    private final ArrayList<BeaconInfo> beacons = new ArrayList<>();
    private boolean enabled = true;
    /**
     * Stays null until setCustomData is given a non-null map.
     */
    private HashMap<String, String> customData;

    public ZoneInfo(String zoneId, String zoneName, boolean checkOut) {
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.checkOut = checkOut;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public boolean isCheckOut() {
        return checkOut;
    }

    /**
     * Returns the internal list itself, so the caller sees fences added later and can change the
     * list.
     */
    public List<FenceInfo> getFences() {
        return fences;
    }

    public List<BeaconInfo> getBeacons() {
        return beacons;
    }

    public boolean isZoneEnabled() {
        return enabled;
    }

    void addFence(FenceInfo fence) {
        fences.add(fence);
    }

    void addBeacon(BeaconInfo beacon) {
        beacons.add(beacon);
    }

    void disableZone() {
        enabled = false;
    }

    void enableZone() {
        enabled = true;
    }

    /**
     * @return the custom data of the zone's last trigger, or null before one
     */
    public Map<String, String> getCustomData() {
        return customData;
    }

    /**
     * The map is copied, so the zone stays serializable whatever map is given.
     */
    public void setCustomData(Map<String, String> customData) {
        this.customData = customData == null ? null : new HashMap<>(customData);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ZoneInfo)) {
            return false;
        }
        ZoneInfo other = (ZoneInfo) o;
        // Two zones with null IDs are equal. Names, flags and lists are ignored, so zones with the
        // same ID and different fences are still equal.
        return zoneId != null ? zoneId.equals(other.zoneId) : other.zoneId == null;
    }

    @Override
    public int hashCode() {
        // A null ID hashes to 0, which matches equals.
        return zoneId != null ? zoneId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ZoneInfo{zoneId=" + zoneId + ", zoneName=" + zoneName + ", checkOut=" + checkOut
                + ", fences=" + fences + ", beacons=" + beacons + ", enabled=" + enabled + "}";
    }
}
