/*
 * An authentication error that carries the caller's reason and is always created with the fatal
 * flag set.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class BDAuthenticationError extends BDError {
    public BDAuthenticationError(String reason) {
        super(reason, true);
    }
}
