/*
 * A tempo error that carries the caller's reason and is never marked fatal.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class BDTempoError extends BDError {
    public BDTempoError(String reason) {
        super(reason, false);
    }
}
