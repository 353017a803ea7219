/*
 * Tests its beacon against the set of current readings, and serves as a spatial filter placed at
 * that beacon.
 */
package au.com.melmeren.application.model.filter.impl;

import android.content.Context;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.application.model.filter.CriterionKeys;
import au.com.melmeren.application.model.indoor.Beacon;
import au.com.melmeren.application.model.indoor.BeaconSensorReading;
import au.com.melmeren.model.geo.ISpatialObject;
import au.com.melmeren.ruleEngine.model.filter.CriterionFilter;
import au.com.melmeren.ruleEngine.model.filter.SpatialFilter;

import java.util.Objects;
import java.util.Set;

/**
 * Passes when a current reading of its beacon is at its proximity or nearer. Without a proximity
 * any reading of the beacon passes.
 */
public class BeaconFilter extends CriterionFilter<Set<BeaconSensorReading>> implements SpatialFilter {
    private Beacon beacon;
    /**
     * Null means any distance; otherwise it is the farthest proximity that still passes.
     */
    private Proximity proximity;

    public Beacon getBeacon() {
        return beacon;
    }

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
    }

    public Proximity getProximity() {
        return proximity;
    }

    public void setProximity(Proximity proximity) {
        this.proximity = proximity;
    }

    @Override
    public ISpatialObject getSpatialObject() {
        return beacon;
    }

    @Override
    protected boolean evaluateInternal(Context context, Set<BeaconSensorReading> readings) {
        // Stops at the first qualifying reading; an empty set fails. Proximity ordinals run
        // nearest first, so with Near (1) a reading of Immediate (0) or Near (1) passes and Far
        // (2) or Unknown (3) does not.
        for (BeaconSensorReading reading : readings) {
            // Beacon equality covers every field, so a reading's beacon must match this one in
            // full, not just by id.
            if (reading.getBeacon().equals(beacon)
                    && (proximity == null || reading.getProximity().ordinal() <= proximity.ordinal())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getCriterionProviderKey() {
        return CriterionKeys.Beacons.name();
    }

    @Override
    public boolean equals(Object o) {
        // Equal filters need the same beacon and proximity on top of whatever the superclass
        // compares.
        if (!super.equals(o))
            return false;
        BeaconFilter that = (BeaconFilter) o;
        return Objects.equals(beacon, that.beacon) && proximity == that.proximity;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), beacon, proximity);
    }
}
