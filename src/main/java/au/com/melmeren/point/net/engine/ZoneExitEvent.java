/*
 * Immutable value that carries the fence and zone of a check-out together with the dwell time; it
 * is Serializable so it fits in the broadcast extra.
 */
package au.com.melmeren.point.net.engine;

import java.io.Serializable;

/**
 * A check-out from a fence, broadcast to the app in the "zoneExit" extra.
 */
public class ZoneExitEvent implements Serializable {
    /**
     * A fixed version ID keeps serialized events readable for as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private final FenceInfo fenceInfo;
    private final ZoneInfo zoneInfo;
    private final int dwellTime;

    public ZoneExitEvent(FenceInfo fenceInfo, ZoneInfo zoneInfo, int dwellTime) {
        this.fenceInfo = fenceInfo;
        this.zoneInfo = zoneInfo;
        this.dwellTime = dwellTime;
    }

    public FenceInfo getFenceInfo() {
        return fenceInfo;
    }

    public ZoneInfo getZoneInfo() {
        return zoneInfo;
    }

    /**
     * @return the whole minutes spent in the fence
     */
    public int getDwellTime() {
        return dwellTime;
    }

    @Override
    public String toString() {
        // The dwell time is printed as a bare number of whole minutes.
        return "ZoneExitEvent{fence=" + fenceInfo + ", zone=" + zoneInfo + ", dwellTime=" + dwellTime + "}";
    }
}
