/*
 * Pairs a beacon with the RSSI it was heard at and turns that strength into a coarse Proximity
 * band. Equality and hashing use both the beacon and the RSSI, so two hearings of one beacon at
 * different strengths are distinct readings.
 */
package au.com.melmeren.application.model.indoor;

import au.com.melmeren.application.model.Proximity;

import java.util.Objects;

/**
 * One scan result: a beacon heard at a signal strength (RSSI, dBm).
 */
public class BeaconSensorReading {
    private final Beacon beacon;
    private final int rssi;

    public BeaconSensorReading(Beacon beacon, int rssi) {
        this.beacon = beacon;
        this.rssi = rssi;
    }

    public Beacon getBeacon() {
        return beacon;
    }

    /**
     * The distance is estimated from the loss between the beacon's one-metre power and the RSSI, in
     * free space: under half a metre is Immediate, under four metres Near, further Far. An RSSI of
     * 0 means no signal, and gives Unknown.
     */
    public Proximity getProximity() {
        if (rssi == 0)
            return Proximity.Unknown;
        // Uses a path-loss exponent of 2, so every 20 dB of loss is a tenfold distance. For
        // example, a one-metre power of -59 with an RSSI of -65 gives a 6 dB loss, so 10^0.3 is
        // about 2.0 m, which is Near. An RSSI of -53 gives exactly 0.5 m, which is not under 0.5,
        // so it is Near as well.
        double metres = Math.pow(10, (beacon.getTxPower() - rssi) / 20.0);
        if (metres < 0.5)
            return Proximity.Immediate;
        return metres < 4 ? Proximity.Near : Proximity.Far;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BeaconSensorReading))
            return false;
        BeaconSensorReading that = (BeaconSensorReading) o;
        return rssi == that.rssi && Objects.equals(beacon, that.beacon);
    }

    @Override
    public int hashCode() {
        return 31 * Objects.hashCode(beacon) + rssi;
    }
}
