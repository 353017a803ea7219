package au.com.melmeren.point.beacon;

import android.location.Location;

import au.com.melmeren.application.model.indoor.BeaconSensorReading;

import java.util.Collection;

/**
 * Told about the beacons a discovery cycle read and the beacons it no longer reads, with the
 * location the readings go with.
 */
public interface BeaconListener {
    /**
     * Beacons read in the last discovery cycle: they check in.
     */
    void onBeaconsDiscovered(Collection<BeaconSensorReading> readings, Location location);

    /**
     * Beacons read before and not in the last discovery cycle: they check out.
     */
    void onBeaconsLost(Collection<BeaconSensorReading> readings, Location location);
}
