/*
 * Plain mutable holder with a no-argument constructor: setters overwrite without checks, and each
 * getter returns null until its setter has been called.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.application.model.geo.Fence;
import au.com.melmeren.application.model.indoor.Beacon;

/**
 * Holds the fence, proximity, zone and optional beacon of a match.
 */
class ZoneMatch {

    private Fence fence;
    private Proximity proximity;
    private ZoneInfo zone;
    /**
     * can be null
     */
    private Beacon beacon;

    /**
     * Fields can be set in any order; nothing ties fence, zone and proximity together.
     */
    public void setFence(Fence fence) {
        this.fence = fence;
    }

    public Fence getFence() {
        return fence;
    }

    public Proximity getProximity() {
        return proximity;
    }

    public ZoneInfo getZone() {
        return zone;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
    }

    public void setZone(ZoneInfo zone) {
        this.zone = zone;
    }

    public void setProximity(Proximity proximity) {
        this.proximity = proximity;
    }
}
