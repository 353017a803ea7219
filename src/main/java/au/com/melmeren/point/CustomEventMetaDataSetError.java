/*
 * Reports custom event metadata that goes over its 20-entry limit; the message is fixed and the
 * error is not fatal.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class CustomEventMetaDataSetError extends BDError {
    public CustomEventMetaDataSetError() {
        super("Custom event metadata can hold at most 20 entries", false);
    }
}
