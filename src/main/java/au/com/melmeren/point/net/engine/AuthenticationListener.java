/*
 * Receives authenticate's single outcome: success, unknown project ID, or any other error.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.point.BDAuthenticationError;

public interface AuthenticationListener {
    void onSuccess();

    void onFailure(BDAuthenticationError error);

    void onError(BDAuthenticationError error);
}
