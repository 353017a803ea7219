/*
 * A remote-config error that carries the caller's reason and is never marked fatal.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class BDRemoteConfigError extends BDError {
    public BDRemoteConfigError(String reason) {
        super(reason, false);
    }
}
