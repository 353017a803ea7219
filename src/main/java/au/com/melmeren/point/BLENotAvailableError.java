/*
 * Reports a device without Bluetooth LE, with a fixed message and the fatal flag off.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class BLENotAvailableError extends BDError {
    public BLENotAvailableError() {
        super("Bluetooth LE is not available on this device", false);
    }
}
