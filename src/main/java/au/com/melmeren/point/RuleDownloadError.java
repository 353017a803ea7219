/*
 * A rule download failure that carries the caller's reason and is never marked fatal.
 */
package au.com.melmeren.point;

import au.com.melmeren.point.net.engine.BDError;

public class RuleDownloadError extends BDError {
    public RuleDownloadError(String reason) {
        super(reason, false);
    }
}
