/*
 * Reports an invalid tempo destination ID with a fixed message; the error is not fatal.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class TempoInvalidDestinationIdError extends BDError {
    public TempoInvalidDestinationIdError() {
        super("Tempo destination ID is invalid", false);
    }
}
