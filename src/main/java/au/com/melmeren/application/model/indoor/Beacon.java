/*
 * Describes a placed Bluetooth beacon: its identity, MAC address, location, range and signal
 * strength. It serves as the spatial object of a BeaconFilter, and whole-object equality decides
 * whether a reading belongs to that filter's beacon.
 */
package au.com.melmeren.application.model.indoor;

import au.com.melmeren.model.geo.Geometry;
import au.com.melmeren.model.geo.ISpatialObject;
import au.com.melmeren.model.geo.Location;

import java.io.Serializable;
import java.util.Objects;

/**
 * A Bluetooth beacon at a known place. Its geometry is the point of its location.
 */
public class Beacon implements ISpatialObject, Serializable {
    private String id;
    private String name;
    private String macAddress;
    private Location location;
    // Range in metres, and the signal strength in dBm measured one metre away.
    private int range;
    private int txPower;
    private String description;

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Geometry getGeometry() {
        // Null when no location is set; otherwise the location's point.
        return location != null ? location.getPoint() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Beacon))
            return false;
        Beacon beacon = (Beacon) o;
        // Every field, description included, must match: a reading whose beacon differs from this
        // one only in description or txPower does not pass a BeaconFilter for this beacon.
        return range == beacon.range && txPower == beacon.txPower && Objects.equals(id, beacon.id)
                && Objects.equals(name, beacon.name) && Objects.equals(macAddress, beacon.macAddress)
                && Objects.equals(location, beacon.location) && Objects.equals(description, beacon.description);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares.
        return Objects.hash(id, name, macAddress, location, range, txPower, description);
    }
}
