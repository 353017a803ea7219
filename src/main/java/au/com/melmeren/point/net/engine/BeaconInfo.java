/*
 * Immutable, serializable copy of a beacon's id, name, MAC address, position, range, transmit
 * power and description, taken at construction.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.model.geo.Point;

import java.io.Serializable;

/**
 * A beacon as the app sees it. Its position is kept as latitude and longitude.
 */
public class BeaconInfo implements Serializable {
    /**
     * Fixed, so Java serialization does not derive a version from the class shape; changes that
     * break field compatibility still fail to read old data.
     */
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String macAddress;
    private final double latitude;
    private final double longitude;
    private final double range;
    private final double txPower;
    private final String description;

    /**
     * Keeps only latitude and longitude from location, so no Point is held or serialized; a null
     * location throws NullPointerException.
     */
    public BeaconInfo(String id, String name, String macAddress, Point location, double range,
                      double txPower, String description) {
        this.id = id;
        this.name = name;
        this.macAddress = macAddress;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.range = range;
        this.txPower = txPower;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRange() {
        return range;
    }

    public double getTxPower() {
        return txPower;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // Leaves out position, range, power and description.
        return "BeaconInfo{id=" + id + ", name=" + name + ", macAddress=" + macAddress + "}";
    }
}
