/*
 * Callback run when a reset finishes, handing over its result as a BDError.
 */
package au.com.melmeren.point.net.engine;

public interface ResetResultReceiver {
    void onResetFinished(BDError error);
}
