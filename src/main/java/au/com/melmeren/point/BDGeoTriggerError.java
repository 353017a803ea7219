/*
 * A geo-triggering error that carries the caller's reason; its fatal flag is always false.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class BDGeoTriggerError extends BDError {
    public BDGeoTriggerError(String reason) {
        super(reason, false);
    }
}
