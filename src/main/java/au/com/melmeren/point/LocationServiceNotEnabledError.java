/*
 * Reports that location services are switched off. The caller decides whether the error is fatal,
 * and the one-argument constructor supplies a default message.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class LocationServiceNotEnabledError extends BDError {
    public LocationServiceNotEnabledError(boolean fatal) {
        this("Location services are not enabled", fatal);
    }

    public LocationServiceNotEnabledError(String reason, boolean fatal) {
        super(reason, fatal);
    }
}
