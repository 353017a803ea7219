/*
 * Callback run when initialization finishes, handing over its result as a BDError.
 */
package au.com.melmeren.point.net.engine;

public interface InitializationResultListener {
    void onInitializationFinished(BDError error);
}
