/*
 * Single-method callback that delivers a Tempo result as a BDError.
 */
package au.com.melmeren.point.net.engine;

public interface TempoServiceStatusListener {
    void onTempoResult(BDError error);
}
