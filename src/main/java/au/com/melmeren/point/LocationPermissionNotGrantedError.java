/*
 * Reports that location permission was not granted, with a fixed message and always as a fatal
 * error.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class LocationPermissionNotGrantedError extends BDError {
    public LocationPermissionNotGrantedError() {
        super("Location permission is not granted", true);
    }
}
