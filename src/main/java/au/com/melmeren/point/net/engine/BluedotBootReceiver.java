/*
 * Handles only the boot-completed broadcast by restarting geo-triggering with the notification id
 * and notification that ServiceManager holds, logging any failure.
 */
package au.com.melmeren.point.net.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts geo-triggering after the device boots. The SDK enables this receiver when geo-triggering
 * starts with the boot receiver wanted, and disables it when geo-triggering stops.
 */
public class BluedotBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            return;
        }
        // The application context outlives this receiver, so the manager and the callback hold
        // that instead.
        final Context appContext = context.getApplicationContext();
        ServiceManager serviceManager = ServiceManager.getInstance(appContext);
        serviceManager.startGeoTriggering(serviceManager.getGeoNotificationId(), serviceManager.getNotification(),
                error -> {
                    // A null error means the restart worked and is not logged.
                    if (error != null) {
                        SdkLogger.log("Geo-triggering not restarted after boot: " + error.getReason(), appContext, true, true);
                    }
                });
    }
}
