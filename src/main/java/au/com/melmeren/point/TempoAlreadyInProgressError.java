/*
 * Reports an attempt to start tempo while one is already running; the message is fixed and the
 * error is not fatal.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class TempoAlreadyInProgressError extends BDError {
    public TempoAlreadyInProgressError() {
        super("Tempo is already in progress", false);
    }
}
