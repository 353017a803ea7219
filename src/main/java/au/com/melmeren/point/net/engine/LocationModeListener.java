/*
 * Implementers get one onModeChanged call per new UpdateRate and one onBeaconDetected call per
 * Beacon.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.application.model.indoor.Beacon;

/**
 * Told by the proximity engine which update rate suits the distance to the nearest zone, and
 * which beacons are near enough to be scanned for.
 */
public interface LocationModeListener {
    void onModeChanged(UpdateRate mode);

    void onBeaconDetected(Beacon beacon);
}
