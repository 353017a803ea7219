/*
 * A network error whose reason and fatal flag both come from the caller.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class BDNetworkError extends BDError {
    public BDNetworkError(String reason, boolean fatal) {
        super(reason, fatal);
    }
}
